import controlP5.ColorPicker;
import controlP5.ControlEvent;
import controlP5.ControlGroup;
import controlP5.ControlP5;
import controlP5.Slider;
import controlP5.Slider2D;

import java.awt.FileDialog;
import java.io.File;

import processing.core.PApplet;
import processing.core.PImage;
import processing.event.MouseEvent;

public class _processing__eid300_room_scan extends PApplet {

float[] currentRotation = {PI/2, PI}; //Current rotation (Window initialized with Y-axis up)
//Booleans for drawing
boolean wireframe = false;
boolean showLines = false;
boolean useTexture = false;
boolean showAxes = true;
boolean plotLinear = false;
//Strings for texture path
String imgLocation;
//Colors, fill
int fillColor = color(255);
int lineColor = color(255);
int bgColor = color(0);
//Scale
float zoomScale = 3;
int depthTrans = 0;
int depthTransRate = 5; //In pixels
//Vertex arrays
float[][][] originalMesh;
float[][][] mesh;
float[][] distFromCenter;
boolean[][] meshBool;
//Processing variables
int smoothingIterations = 2;
int whichShape = QUAD_STRIP;
float maximumR = 255;
PImage img; //Texture
float u; //Texture coordinates
float v;
//ControlP5 variables
ControlP5 controlP5;
ColorPicker color1;
ColorPicker color2;
ColorPicker color3;
Slider2D yzTrans;
ControlGroup menu; //Menu
ControlGroup colors; //Colors menu
 
/************************
 * RUNTIME FUNCTIONS
 ***********************/
 
public void setup() {
  size(800, 600, OPENGL);
  img = loadImage("default.png"); //Default texture
  mesh = getData("default.txt"); //Loads default data
  meshBool = determineFaces(distFromCenter); //Faces to draw
  textureMode(NORMAL); //Normalized coordinates (0-1) for textures
  menuSetup();  
}
 
public void draw() {
  //Color swatches
  bgColor = color1.getColorValue();
  lineColor = color2.getColorValue();
  fillColor = color3.getColorValue();
  
  background(bgColor); //Clears the frame
  pushMatrix();
  lights(); 
  translate(width/2 - yzTrans.arrayValue()[0], 
            height/2 - yzTrans.arrayValue()[1], 
            depthTrans); //Moves to appropriate center
  rotateCamera(); //Performs rotations
  drawProperties(); //Chooses colors, style, etc.
  drawMesh(mesh); //Converts the array to triangles
  popMatrix();
  // controlP5 is drawn by hand after popMatrix, in screen space, with depth testing off so the
  // menus always sit on top of the mesh.
  hint(DISABLE_DEPTH_TEST);
  strokeWeight(1);
  controlP5.draw();
  hint(ENABLE_DEPTH_TEST); 
}

//Zooms with the scroll wheel
public void mouseWheel(MouseEvent event) { 
  // A positive count (scrolling down) zooms in.
  zoom(event.getCount()); 
}
 
//Moves the center point in/out
public void keyPressed(){
  if (key == CODED) {
    switch(keyCode) {
      case UP: //Zoom in
        zoom(1);
        break;
      case DOWN: //Zoom out
        zoom(-1);
        break;
      case LEFT: //Depth translate in
        // The bound is checked before stepping by depthTransRate; the slider is then kept in step
        // with the key.
        if (depthTrans > 0) depthTrans -= depthTransRate;
        controlP5.controller("Depth").setValue(depthTrans);
        break;
      case RIGHT: //Depth translate out
        if (depthTrans < DEPTH_TRANS_MAX) depthTrans += depthTransRate;
        controlP5.controller("Depth").setValue(depthTrans);
        break;
    }
  }
}

/************************
 * ROTATE/ZOOM FUNCTIONS
 ***********************/
 
//Rotates the main object based on mouse drag
final float RCONST = 0.01f;
public void rotateCamera() {
  // Drags over an open menu move its controls, not the model.
  if(mousePressed && (!menu.isOpen() || mouseX >= MENU_XBOUND) &&
                     (!colors.isOpen() || mouseX <= width-MENU_XBOUND || mouseY >= COLORS_MENU_HEIGHT)) {
    // At 0.01 radians per pixel, a 100-pixel drag turns the model about one radian.
    currentRotation[0] += RCONST*(pmouseY - mouseY);
    currentRotation[1] += RCONST*(pmouseX - mouseX);
    // The tilt is held to [0, PI] so the model cannot flip over, while the spin wraps freely.
    if (currentRotation[0] > PI) currentRotation[0] = PI;
    if (currentRotation[0] < 0.0f) currentRotation[0] = 0.0f;
    currentRotation[1] %= TWO_PI;
  }
  rotateX(currentRotation[0]);
  rotateZ(currentRotation[1]);
}

final float ZOOM_RATE = 0.3f;
final float[] ZOOM_RANGE = {0.2f, 50.0f};
//Zoom with digital input
public void zoom(int steps) {
  // Each step changes the scale by 0.3, held to [0.2, 50].
  zoomScale += steps*ZOOM_RATE;
  if (zoomScale < ZOOM_RANGE[0]) zoomScale = ZOOM_RANGE[0];
  if (zoomScale > ZOOM_RANGE[1]) zoomScale = ZOOM_RANGE[1];
  controlP5.controller("Zoom").setValue(zoomScale);
}

/************************
 * DRAWING FUNCTIONS
 ***********************/
final int DEPTH_TRANS_MAX = 410; //Maximum depth translation
final int X_AXIS_COLOR = color(255,0,0);
final int Y_AXIS_COLOR = color(0,255,0);
final int Z_AXIS_COLOR = color(0,0,255);
final int AXIS_LENGTH = 25;
final int AXIS_THICKNESS = 4;
final int LINE_THICKNESS = 2;
final int MENU_XBOUND = 100;
final int MENU_BG_COLOR = color(0, 230);
final int BUTTON_WIDTH = 25;
final int COLORS_MENU_HEIGHT = 230;
//Colors, stats for drawing
public void drawProperties() {
  scale(zoomScale);
  if (showAxes) { //Origin axes
    strokeWeight(AXIS_THICKNESS);
    stroke(X_AXIS_COLOR);
    line(0, 0, 0, AXIS_LENGTH, 0, 0);
    stroke(Y_AXIS_COLOR);
    line(0, 0, 0, 0, AXIS_LENGTH, 0);
    stroke(Z_AXIS_COLOR);
    line(0, 0, 0, 0, 0, AXIS_LENGTH);
  }
  strokeWeight(LINE_THICKNESS);
  if (wireframe) noFill();
  else fill(fillColor);
}

//Used to determine which faces to build triangles between
final int[] SHAPES = {POINTS, LINES, TRIANGLES, TRIANGLE_STRIP, QUADS, QUAD_STRIP};
final int MAX_SMOOTHING = 20;
public boolean[][] determineFaces(float[][] radii) { 
  // Each cell b[i][j] is the quad whose corners are vertices (i,j), (i+1,j), (i,j+1) and
  // (i+1,j+1), so the grid is one smaller than radii in each direction.
  boolean[][] b = new boolean[radii.length-1][radii.length-1];//Vertices are where radius is less than maximum particle range
  for (int i = 0; i < radii.length - 1; i++) {
    for (int j = 0; j < radii.length - 1; j++) b[i][j] = true;
  }
  //Eliminates vertices at the maximum radius
  for (int i = 0; i < radii.length; i++) {
    for (int j = 0; j < radii.length; j++) {
      // A vertex at or beyond maximumR drops every cell that uses it as a corner: its own cell and
      // the ones up, left and diagonal from it. Vertices in the last row or column have no cell of
      // their own.
      if (radii[i][j] >= maximumR) {
        if (i < b.length && j < b.length) b[i][j] = false;
        //Axes edges
        if (i != 0 && j != 0) b[i-1][j-1] = false;
        if (i != 0 && j < b.length) b[i-1][j] = false;
        if (j != 0 && i < b.length) b[i][j-1] = false;
      }
    }
  }
  return b;
}

final int MAIN_WEIGHT = 2;
final int SIDE_WEIGHT = 12;
final int SIDE_WEIGHT2 = 9;
final int DIAG_WEIGHT = 24;
//Mesh smoothing: Weights the vertices in the neighborhood of a given index
public float[][][] smoothMesh(float[][][] m1) {
  // m2 is the same array as m1, so smoothing runs in place and later cells read neighbours that
  // are already smoothed.
  float[][][] m2 = m1;
  //i-1 or j-1 are outside of the array
  for (int i = 0; i < m1.length - 2; i++) { //Reduce length so we don't do the seam twice
    for (int j = 0; j < m1[i].length - 1; j++) {
      for (int l = 0; l < 3; l++) { //Coordinates
        // Weights sum to one: 1/2 for the centre, 4/24 for the diagonals and 4/12 for the sides
        // (0.5 + 0.167 + 0.333). Edges with three side terms use 3/9 to keep the same total.
        m2[i][j][l] = m1[i][j][l]/MAIN_WEIGHT; //Basic weighting
        // Row 0 takes its missing upper neighbours from row length-2 with the column mirrored,
        // which is the far side of the seam.
        if (i == 0) {
          if (j == 0) {
            m2[i][j][l] += (m1[m1.length - 2][m1[i].length - j - 2][l] + m1[i+1][j][l] + 
                m1[m1.length - 2][m1[i].length - j - 1][l] + m1[i+1][j+1][l])/DIAG_WEIGHT;
            m2[i][j][l] += (m1[i][j+1][l] + m1[m1.length - 2][m1[i].length - j - 1][l] + m1[i+1][j][l])/SIDE_WEIGHT2;
          }
          else if (j == m1[i].length-1) {
            m2[i][j][l] += (m1[m1.length - 2][m1[i].length - j - 2][l] + m1[i+1][j-1][l] + 
                m1[m1.length - 2][m1[i].length - j][l] + m1[i+1][j][l])/DIAG_WEIGHT;
            m2[i][j][l] += (m1[i][j-1][l] + m1[i][j][l] + 
                m1[m1.length - 2][m1[i].length - j - 1][l] + m1[i+1][j][l])/SIDE_WEIGHT;
          }
          else {
            m2[i][j][l] += (m1[m1.length - 2][m1[i].length - j - 2][l] + m1[i+1][j-1][l] + 
                m1[m1.length - 2][m1[i].length - j][l] + m1[i+1][j+1][l])/DIAG_WEIGHT;
            m2[i][j][l] += (m1[i][j-1][l] + m1[i][j+1][l] + 
                m1[m1.length - 2][m1[i].length - j - 1][l] + m1[i+1][j][l])/SIDE_WEIGHT;
          }
        }
        //For the edge cases
        else if (j == 0) {
          m2[i][j][l] += (m1[i-1][j][l] + m1[i+1][j][l] + 
              m1[i-1][j+1][l] + m1[i+1][j+1][l])/DIAG_WEIGHT;
          m2[i][j][l] += (m1[i][j+1][l] + m1[i-1][j][l] + m1[i+1][j][l])/SIDE_WEIGHT2;
        }
        else if (j == m1[i].length-1) {
          m2[i][j][l] += (m1[i-1][j-1][l] + m1[i+1][j-1][l] + 
              m1[i-1][j][l] + m1[i+1][j][l])/DIAG_WEIGHT;
          m2[i][j][l] += (m1[i][j-1][l] + m1[i][j][l] + m1[i-1][j][l] + m1[i+1][j][l])/SIDE_WEIGHT;
        }
        else { //For the majority of the time
          m2[i][j][l] += (m1[i-1][j-1][l] + m1[i+1][j-1][l] + 
              m1[i-1][j+1][l] + m1[i+1][j+1][l])/DIAG_WEIGHT;
          m2[i][j][l] += (m1[i][j-1][l] + m1[i][j+1][l] + 
              m1[i-1][j][l] + m1[i+1][j][l])/SIDE_WEIGHT;
        }
      }
    }
  }
  //Fix seam
  for (int j = 0; j < m1[0].length - 1; j++) {
    m2[m1.length-1][j] = m2[0][m1[0].length-1-j];
  }
  return m2;
}

//Repeats smoothMesh to the specified input amount
public void smoothMultiple(int smoothingIterations) {
  // Restarts from originalMesh so each change of the slider smooths the loaded data from scratch;
  // mesh and originalMesh must keep the same dimensions.
  for (int i = 0; i < mesh.length; i++) {
    for (int j = 0; j < mesh[i].length; j++) {
      for (int k = 0; k < 3; k++) mesh[i][j][k] = originalMesh[i][j][k];
    }
  }
  for (int i = 0; i < smoothingIterations; i++) {
    mesh = smoothMesh(mesh);
  }
}

//Converts positional array to mesh
public void drawMesh(float[][][] m) {
  // POINTS and LINES are drawn only by stroke, so they always keep a stroke.
  if (!showLines && !wireframe && whichShape != SHAPES[0] && whichShape != SHAPES[1]) noStroke();
  else stroke(lineColor);
  for (int i = 0; i < meshBool.length; i ++) {
    // Each row i is a strip between rows i and i+1. A dropped cell ends the shape and starts a new
    // one, so no face spans the gap.
    beginShape(whichShape);
    if (useTexture && !wireframe) { //Texture
      texture(img);
      for (int j = 0; j < meshBool.length; j++) {
        if (meshBool[i][j]) {
          // Texture coordinates run 0-1 over the rows. With side 10 there are 11 rows, so row 5
          // gives u = 5/11.
          u = (float)i/m.length;
          v = (float)j/m[i].length; //Texture coordinates
          normal(m[i][j][0], m[i][j][1], m[i][j][2]);
          vertex(m[i][j][0], m[i][j][1], m[i][j][2], u, v);
          u = (float)(i+1)/m.length;
          normal(m[i+1][j][0], m[i+1][j][1], m[i+1][j][2]);
          vertex(m[i+1][j][0], m[i+1][j][1], m[i+1][j][2], u, v);
        }
        else {
          endShape();
          beginShape(whichShape);
          texture(img);
        }
      }
      endShape();
    }
    else { //No texture
      for (int j = 0; j < meshBool.length; j++) {
        if (meshBool[i][j]) {
          vertex(m[i][j][0], m[i][j][1], m[i][j][2]);
          vertex(m[i+1][j][0], m[i+1][j][1], m[i+1][j][2]);
        }
        else {
          endShape();
          beginShape(whichShape);
        }
      }
      endShape();
    }
  }
}


/************************
 * GET DATA
 ***********************/
public float[][][] getData(String s) {
  //Receives the filename as s
  if (s == null) return mesh; //In case no file is found, reuse the last mesh
  String[] data = loadStrings(s);
  // The grid is taken as square. For example, 100 lines give int(sqrt(99)+1) = 10, and 101 lines
  // give 11.
  int side = PApplet.parseInt(sqrt(data.length-1)+1);
  // One extra row past side holds the seam, so the last strip can join back to row 0.
  float[][][] m = new float[side+1][side][3];
  distFromCenter = new float[side][side];
  for (int i = 0; i < data.length; i++) {
    // Each line is "azimuth,elevation,radius"; distFromCenter keeps the raw radius for
    // determineFaces.
    float[] temp = PApplet.parseFloat(split(data[i], ","));
    //For every other row, reverse the indices
    if (!plotLinear && (i/side)%2 != 0) {
      m[i/side][side-(i%side)-1] = toCartesian(temp);
      distFromCenter[i/side][side-(i%side)-1] = temp[2]; //For determining faces
    }
    else {
      m[i/side][i%side] = toCartesian(temp);
      distFromCenter[i/side][i%side] = temp[2];
    }
  }
  originalMesh = new float[side+1][side][3];
  for (int i = 0; i < side; i++) {
    for (int j = 0; j < side; j++) {
      for (int k = 0; k < 3; k++) originalMesh[i][j][k] = m[i][j][k];
    }
  }
  //Extra row is added to complete the seam
  for (int i = 0; i < side; i++) {
    // The seam row is row 0 in reverse column order. It holds the same coordinate arrays as row 0,
    // not copies.
    originalMesh[side][i] = m[0][side-1-i];
    m[side][i] = m[0][side-1-i];
  }
  
  for (int i = 0; i < smoothingIterations; i++) m = smoothMesh(m);
  return m;
}

//Opens a file dialog; returns the chosen file's absolute path, or null when cancelled
public String selectInput() {
  FileDialog dialog = new FileDialog(frame, "Select a file", FileDialog.LOAD);
  dialog.setVisible(true);
  if (dialog.getFile() == null) return null;
  return new File(dialog.getDirectory(), dialog.getFile()).getAbsolutePath();
}

//Converts arrays of polar coordinates to cartesian coordinates
//Receives an array in the format {azimuth, elevation, radius}
public float[] toCartesian(float[] toPlot) {
  float theta = radians(toPlot[0] - 90.0f); //Azimuth angle
  float phi = radians(toPlot[1] - 90.0f); //Elevation angle
  float r = toPlot[2];
  float[] plot = new float[3];
  // Points beyond maximumR collapse to the origin. This uses maximumR as it was at load time, so
  // moving Threshold later only changes meshBool, not these coordinates.
  if (r > maximumR) {
    for (int i = 0; i < 3; i++) {
      plot[i] = 0.0f;
      return plot;
    }
  }
  // Angles are shifted by 90 degrees. For example, azimuth 90 and elevation 90 give theta = phi =
  // 0, which puts the whole radius on index 1 (up). Azimuth 90 and elevation 180 put it on index
  // 0.
  plot[0] = r*cos(theta)*sin(phi); //x
  plot[2] = r*sin(theta)*sin(phi); //y
  plot[1] = r*cos(phi);
  return plot;
}

//Distance between two points in cartesian coordinates
public float distBetween(float[] a, float[] b) {
  float dist = 0.0f;
  for (int i = 0; i < 3; i++) {
    dist += pow(a[i]-b[i], 2);
  }
  return sqrt(dist);
}

/************************
 * CONTROLP5 FUNCTIONS
 ***********************/

//Main menu
public void menuSetup() {
  controlP5 = new ControlP5(this);
  controlP5.setAutoDraw(false);
  //Menu renders the main background properties
  menu = controlP5.addGroup("Menu", 0, 10);
  menu.setBackgroundHeight(height);
  menu.setBackgroundColor(MENU_BG_COLOR);
  menu.setWidth(MENU_XBOUND);
  //Toggle switches
  //Wireframe
  controlP5.addToggle("wireframe", wireframe, 25, 10, BUTTON_WIDTH, BUTTON_WIDTH).setGroup(menu);
  //Use texture
  controlP5.addToggle("useTexture", useTexture, 25, 60, BUTTON_WIDTH, BUTTON_WIDTH).setGroup(menu);
  //Show axes
  controlP5.addToggle("showAxes", showAxes, 25, 110, BUTTON_WIDTH, BUTTON_WIDTH).setGroup(menu);
  //Show lines
  controlP5.addToggle("showLines", showLines, 25, 160, BUTTON_WIDTH, BUTTON_WIDTH).setGroup(menu);
  //Manually styling the toggle labels
  controlP5.controller("useTexture").setLabel("Use Texture");
  controlP5.controller("showAxes").setLabel("Show Axes");
  controlP5.controller("showLines").setLabel("Show Lines");
  //Radius limit
  controlP5.addSlider("Threshold", 0, 300, 300, 0, 210, 100, BUTTON_WIDTH).setId(1);
  controlP5.controller("Threshold").setGroup(menu);
  //Depth translation
  controlP5.addSlider("Depth", 0, DEPTH_TRANS_MAX, 0, 0, 240, 100, BUTTON_WIDTH).setId(2);
  controlP5.controller("Depth").setGroup(menu);
  //Zoom
  controlP5.addSlider("Zoom", ZOOM_RANGE[0], ZOOM_RANGE[1], zoomScale, 0, 270, 100, BUTTON_WIDTH).setId(3);
  controlP5.controller("Zoom").setGroup(menu);
  //Mesh smoothing (positional array)
  Slider smoother = controlP5.addSlider("Smoothing", 0, MAX_SMOOTHING, smoothingIterations, 0, 300, 100, 12);
  smoother.setId(4);
  smoother.setGroup(menu);
  smoother.setSliderMode(Slider.FLEXIBLE);
  smoother.setNumberOfTickMarks(MAX_SMOOTHING+1);
  //Shape
  Slider shapeSelect = controlP5.addSlider("Shape", 1, SHAPES.length, SHAPES.length, 0, 330, 100, 12);
  shapeSelect.setId(5);
  shapeSelect.setGroup(menu);
  shapeSelect.setSliderMode(Slider.FLEXIBLE);
  shapeSelect.setNumberOfTickMarks(SHAPES.length);
  //Buttons
  controlP5.addButton("Load texture", 0, 0, 380, 100, 20).setId(6);
  controlP5.addButton("Load data", 0, 0, 400, 100, 20).setId(7);
  controlP5.controller("Load texture").setGroup(menu);
  controlP5.controller("Load data").setGroup(menu);
  // The range is plus or minus a quarter of the window, centred at the window's quarter point.
  yzTrans = controlP5.addSlider2D("YZ-Translate", -width/4, width/4, -height/4, height/4, width/4, height/4, 0, height-125, 100, 100);
  yzTrans.setGroup(menu);
  
  //Colors menu
  colors = controlP5.addGroup("Colors", width-MENU_XBOUND, 10);
  colors.setBackgroundHeight(COLORS_MENU_HEIGHT);
  colors.setBackgroundColor(MENU_BG_COLOR);
  colors.setWidth(MENU_XBOUND);
  color1 = controlP5.addColorPicker("BG",0,175,100,10);
  color2 = controlP5.addColorPicker("Lines",0,15,100,10);
  color3 = controlP5.addColorPicker("Fill",0,95,100,10);
  color1.setColorValue(bgColor);
  color2.setColorValue(lineColor);
  color3.setColorValue(fillColor);
  color1.setGroup(colors);
  color2.setGroup(colors);
  color3.setGroup(colors);
  
  controlP5.addTextlabel("BGLabel","Background",5,165);
  controlP5.addTextlabel("LinesLabel","Lines",5,5);
  controlP5.addTextlabel("FillLabel","Fill",5,85);
  controlP5.controller("BGLabel").setGroup(colors);
  controlP5.controller("LinesLabel").setGroup(colors);
  controlP5.controller("FillLabel").setGroup(colors);
}

public void controlEvent(ControlEvent theEvent) {
  switch (theEvent.controller().id()) {
  case (1):
    maximumR = theEvent.controller().value(); //Maximum particle radius
    meshBool = determineFaces(distFromCenter);
    break;
  case (2):
    depthTrans = PApplet.parseInt(theEvent.controller().value()); //Depth translation (in pixels)
    break;
  case (3):
    zoomScale = theEvent.controller().value(); //Zoom scalar (multiplied by x, y and z axis)
    break;
  case (4):
    smoothingIterations = PApplet.parseInt(theEvent.controller().value()); //Number of mesh smoothing iterations
    smoothMultiple(smoothingIterations);
    break;
  case (5):
    whichShape = SHAPES[PApplet.parseInt(theEvent.controller().value())-1]; //Shape to be drawn
    break;
  case (6):
    imgLocation = selectInput(); //Prompts the user to select a texture
    if (imgLocation != null) img = loadImage(imgLocation);
    break;
  case (7):
    // When no file is chosen, getData returns the current mesh unchanged.
    mesh = getData(selectInput());
    meshBool = determineFaces(distFromCenter);
    break;
  }
}

static public void main(String[] passedArgs) {
    // The class name given here must match the class so PApplet can start it.
    PApplet.main(new String[] { "--bgcolor=#F0F0F0", "_processing__eid300_room_scan" });
}
}
