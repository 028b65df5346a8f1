// Stand-in for the ControlP5 GUI library, written from the room-scan sketch's calls alone: only the
// classes and members the sketch uses, drawn in the sketch's window and driven by its mouse events.
package controlP5;

import java.awt.EventQueue;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import processing.core.PApplet;
import processing.event.MouseEvent;

public class ControlP5 {
  final PApplet papplet;
  final List<ControlGroup> groups = new ArrayList<ControlGroup>();
  final Map<String, Controller> controllers = new LinkedHashMap<String, Controller>();
  Controller active; //Controller under a pressed mouse button

  public ControlP5(PApplet theParent) {
    papplet = theParent;
    papplet.registerMethod("mouseEvent", this);
    papplet.registerMethod("draw", this); //Auto-draw after each frame until setAutoDraw(false)
  }

  public void setAutoDraw(boolean on) {
    if (on) papplet.registerMethod("draw", this);
    else papplet.unregisterMethod("draw", this);
  }

  public ControlGroup addGroup(String name, int x, int y) {
    ControlGroup g = new ControlGroup(name, x, y);
    groups.add(g);
    return g;
  }

  public Controller addToggle(String name, boolean value, int x, int y, int w, int h) {
    return add(new Toggle(this, name, value, x, y, w, h));
  }

  public Slider addSlider(String name, float min, float max, float value, int x, int y, int w, int h) {
    return add(new Slider(this, name, min, max, value, x, y, w, h));
  }

  public Controller addButton(String name, float value, int x, int y, int w, int h) {
    return add(new Button(this, name, value, x, y, w, h));
  }

  public Slider2D addSlider2D(String name, float minX, float maxX, float minY, float maxY,
                              float x0, float y0, int x, int y, int w, int h) {
    return add(new Slider2D(this, name, minX, maxX, minY, maxY, x0, y0, x, y, w, h));
  }

  public ColorPicker addColorPicker(String name, int x, int y, int w, int h) {
    return add(new ColorPicker(this, name, x, y, w, h));
  }

  public Controller addTextlabel(String name, String text, int x, int y) {
    return add(new Textlabel(this, name, text, x, y));
  }

  public Controller controller(String name) {
    return controllers.get(name);
  }

  <C extends Controller> C add(C c) {
    controllers.put(c.name, c);
    return c;
  }

  //Hands a change of value to the sketch: first its field named like the controller, then controlEvent
  void broadcast(Controller c) {
    try {
      Field f = papplet.getClass().getDeclaredField(c.name);
      f.setAccessible(true);
      if (f.getType() == boolean.class) f.setBoolean(papplet, c.value != 0);
      else f.setFloat(papplet, c.value);
    } catch (NoSuchFieldException e) {
      //No field of that name: the event alone tells the sketch
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
    try {
      Method m = papplet.getClass().getMethod("controlEvent", ControlEvent.class);
      m.invoke(papplet, new ControlEvent(c));
    } catch (NoSuchMethodException e) {
      //The sketch takes no events
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e.getCause());
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  //Processing posts mouse events while the frame is drawn, with the window locked: they are handled
  //on the AWT event thread once it is drawn, so that a control's event may open a dialog
  public void mouseEvent(MouseEvent e) {
    EventQueue.invokeLater(() -> handle(e));
  }

  void handle(MouseEvent e) {
    int mx = e.getX(), my = e.getY();
    if (e.getAction() == MouseEvent.PRESS) {
      active = null;
      for (ControlGroup g : groups) {
        if (g.onBar(mx, my)) {
          g.open = !g.open;
          return;
        }
      }
      for (Controller c : controllers.values()) if (c.inside(mx, my)) active = c; //Last drawn is on top
      if (active != null) active.press(mx, my);
    }
    else if (e.getAction() == MouseEvent.DRAG && active != null) active.drag(mx, my);
    else if (e.getAction() == MouseEvent.RELEASE) active = null;
  }

  //Draws every group and its controllers in screen coordinates
  public void draw() {
    papplet.pushStyle();
    papplet.noLights();
    papplet.textSize(10);
    papplet.textAlign(PApplet.LEFT);
    for (ControlGroup g : groups) g.draw(papplet);
    for (Controller c : controllers.values()) {
      if (c.visible()) c.draw(papplet, c.absX(), c.absY());
    }
    papplet.popStyle();
  }
}
