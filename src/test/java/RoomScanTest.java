/*
 * Drives the room-scan sketch through its public fields and its ControlP5 menu, starting each test
 * from the default scan with every face shown and the menu built. Mouse input goes through
 * postEvent to ControlP5.mouseEvent, which queues the handling on the AWT event thread, so each
 * helper waits on that thread before the test asserts. Key input sets key and keyCode and then
 * calls keyPressed directly. Click coordinates are screen pixels inside the menu's controls.
 */
import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

import processing.core.PConstants;
import processing.event.MouseEvent;

//Drives the sketch as menuSetup() wires it, without opening its window (needs a display: xvfb-run)
public class RoomScanTest {
  _processing__eid300_room_scan sketch;

  @Before
  public void setUp() {
    sketch = new _processing__eid300_room_scan();
    sketch.width = 800;
    sketch.height = 600;
    sketch.noLoop(); //Posted events are then handled at once
    sketch.mesh = sketch.getData("default.txt");
    // The assertions in loadDataReadsTheScanAndCancelKeepsTheMesh show that getData fills
    // distFromCenter, so determineFaces has to run after it.
    sketch.meshBool = sketch.determineFaces(sketch.distFromCenter);
    sketch.menuSetup();
  }

  void mouse(int action, int x, int y) throws Exception {
    sketch.postEvent(new MouseEvent(null, 0, action, 0, x, y, PConstants.LEFT, 1));
    // The empty task runs only after the handle task that mouseEvent queued with invokeLater,
    // because the event queue runs tasks in order.
    EventQueue.invokeAndWait(() -> { }); //The GUI handles mouse events on the AWT event thread
  }

  void click(int x, int y) throws Exception {
    // ControlP5.handle picks the controller under the pointer on PRESS and forgets it on RELEASE,
    // so a toggle flips once for each click.
    mouse(MouseEvent.PRESS, x, y);
    mouse(MouseEvent.RELEASE, x, y);
  }

  @Test
  public void startLoadsTheDefaultScanWithAllFaces() {
    assertEquals(17, sketch.mesh.length); //16 rows and the seam row
    assertEquals(16, sketch.mesh[0].length);
    assertEquals(15, sketch.meshBool.length);
    for (boolean[] row : sketch.meshBool) for (boolean face : row) assertTrue(face);
  }

  //A 3x3 scan; row 1 is listed in reverse column order, as the scanner sweeps back
  static String scan() throws Exception {
    File scan = File.createTempFile("scan", ".txt");
    scan.deleteOnExit();
    Files.write(scan.toPath(), "0,0,10\n0,90,11\n0,180,12\n90,180,23\n90,90,22\n90,0,21\n180,0,30\n180,90,31\n180,180,32\n".getBytes());
    return scan.getAbsolutePath();
  }

  @Test
  public void loadDataReadsTheScanAndCancelKeepsTheMesh() throws Exception {
    float[][][] loaded = sketch.getData(scan());
    // Three scanned rows give four mesh rows, one extra as with the default scan's seam row.
    assertEquals(4, loaded.length);
    assertEquals(3, loaded[0].length);
    // Row 1 was written in reverse, so column 0 holding 21 and column 2 holding 23 shows that the
    // reader puts columns back in order.
    assertEquals(21, sketch.distFromCenter[1][0], 0);
    assertEquals(23, sketch.distFromCenter[1][2], 0);
    sketch.mesh = loaded;
    // With a null path, getData returns the current mesh object itself.
    assertSame(loaded, sketch.getData(null));
  }

  @Test
  public void wheelAndUpDownKeysZoomWithinRangeAndMoveTheSlider() throws Exception {
    sketch.postEvent(new MouseEvent(null, 0, MouseEvent.WHEEL, 0, 400, 300, 0, 1)); //One notch down
    assertEquals(3.3f, sketch.zoomScale, 1e-4);
    sketch.key = PConstants.CODED;
    sketch.keyCode = PConstants.DOWN;
    for (int i = 0; i < 20; i++) sketch.keyPressed();
    // Twenty DOWN presses stop at 0.2, so zoom is held to a lower bound, and the Zoom slider
    // follows the key.
    assertEquals(0.2f, sketch.zoomScale, 1e-6);
    assertEquals(0.2f, sketch.controlP5.controller("Zoom").value(), 1e-6);
  }

  @Test
  public void leftRightKeysMoveDepthAndTheDepthSliderMovesIt() throws Exception {
    sketch.key = PConstants.CODED;
    sketch.keyCode = PConstants.RIGHT;
    sketch.keyPressed();
    assertEquals(5, sketch.depthTrans);
    assertEquals(5, sketch.controlP5.controller("Depth").value(), 0);
    // Slider.drag maps x linearly: value = min + (mx - absX) / w * (max - min).
    click(50, 262); //Middle of the Depth slider
    assertEquals(205, sketch.depthTrans);
  }

  @Test
  public void togglesSwitchTheSketchFields() throws Exception {
    click(37, 30);
    assertTrue(sketch.wireframe);
    click(37, 130);
    assertFalse(sketch.showAxes);
  }

  @Test
  public void thresholdDropsFarFaces() throws Exception {
    mouse(MouseEvent.PRESS, 90, 232);
    // The drag still reaches the slider because handle keeps the controller chosen on PRESS until
    // RELEASE.
    mouse(MouseEvent.DRAG, 25, 232);
    assertEquals(75, sketch.maximumR, 0.01);
    assertFalse(sketch.meshBool[0][0]); //The walls lie farther than 75
    sketch.distFromCenter[15][5] = 300; //Far points in the last row and the last column
    sketch.distFromCenter[5][15] = 300;
    sketch.maximumR = 255;
    boolean[][] faces = sketch.determineFaces(sketch.distFromCenter);
    // A face at [i][j] uses points i..i+1 and j..j+1, so one far point removes the faces on both
    // sides of it.
    assertFalse(faces[14][5] || faces[14][4] || faces[5][14] || faces[4][14]);
    assertTrue(faces[13][5] && faces[6][14]);
  }

  @Test
  public void smoothingAgainToTheLoadedCountGivesTheLoadedMesh() throws Exception {
    float[][][] copy = new float[17][16][]; //The mesh as loaded with 2 passes
    // Each point is cloned because changing Smoothing rebuilds sketch.mesh.
    for (int i = 0; i < 17; i++) for (int j = 0; j < 16; j++) copy[i][j] = sketch.mesh[i][j].clone();
    sketch.controlP5.controller("Smoothing").setValue(7);
    assertEquals(7, sketch.smoothingIterations);
    sketch.controlP5.controller("Smoothing").setValue(2);
    for (int i = 0; i < copy.length; i++) {
      for (int j = 0; j < copy[i].length; j++) {
        // The 0.5 tolerance allows smoothing back down to 2 passes to differ slightly from the
        // mesh as loaded.
        for (int k = 0; k < 3; k++) assertEquals(copy[i][j][k], sketch.mesh[i][j][k], 0.5f);
      }
    }
    String scan = scan();
    sketch.smoothingIterations = 0;
    float[][][] raw = sketch.getData(scan);
    sketch.smoothingIterations = 2;
    sketch.mesh = sketch.getData(scan);
    sketch.controlP5.controller("Smoothing").setValue(0); //Back to the scan as read
    for (int i = 0; i < raw.length; i++) {
      for (int j = 0; j < raw[i].length; j++) assertArrayEquals(raw[i][j], sketch.mesh[i][j], 0);
    }
  }

  @Test
  public void shapeSliderPicksThePrimitiveInWholeSteps() throws Exception {
    click(2, 345);
    assertEquals(PConstants.POINTS, sketch.whichShape);
    // Slider.constrain rounds to the nearest of tickMarks evenly spaced values.
    click(45, 345); //Snaps to 3 of 1..6
    assertEquals(PConstants.TRIANGLES, sketch.whichShape);
  }

  @Test
  public void yzPadMovesTheCentre() throws Exception {
    click(50, 535);
    assertArrayEquals(new float[] {0, 0}, sketch.yzTrans.arrayValue(), 0);
  }

  @Test
  public void colorPickerSetsAChannel() throws Exception {
    click(700, 108); //Red bar of Fill, at its left end
    // The row of the click picks the bar: (my - absY) / (barHeight + 1). Only red is set to 0, and
    // the other channels keep their values.
    assertEquals(0xff00ffff, sketch.color3.getColorValue());
  }

  @Test
  public void closedPanelHidesItsControls() throws Exception {
    click(50, 5); //Menu title bar
    assertFalse(sketch.menu.isOpen());
    // Controller.inside requires the control to be visible, so with the panel closed this click
    // hits nothing.
    click(37, 30);
    assertFalse(sketch.wireframe);
    click(50, 5);
    assertTrue(sketch.menu.isOpen());
  }
}
