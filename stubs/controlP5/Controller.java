// Stand-in for the ControlP5 GUI library, written from the room-scan sketch's calls alone: the part
// that every control shares (name, label, id, value, place in its group).
package controlP5;

import processing.core.PApplet;

public class Controller {
  static final int BG = 0xff1c2c44, FG = 0xff2e86d8, TEXT = 0xffffffff; //Colors of every control
  final ControlP5 cp5;
  final String name;
  String label;
  int id = -1; //No id: the sketch's switch ignores it
  float min, max, value;
  float x, y, w, h; //Place relative to the group
  ControlGroup group;

  Controller(ControlP5 cp5, String name, float min, float max, float value, float x, float y, float w, float h) {
    this.cp5 = cp5;
    this.name = name;
    this.label = name;
    this.min = min;
    this.max = max;
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
    this.value = constrain(value);
  }

  public void setId(int id) {
    this.id = id;
  }

  public int id() {
    return id;
  }

  public float value() {
    return value;
  }

  public void setValue(float v) {
    value = constrain(v);
    cp5.broadcast(this);
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setGroup(ControlGroup group) {
    this.group = group;
  }

  float constrain(float v) {
    return PApplet.constrain(v, min, max);
  }

  float absX() {
    return group == null ? x : group.x + x;
  }

  float absY() {
    return group == null ? y : group.y + y;
  }

  boolean visible() {
    return group == null || group.open;
  }

  boolean inside(int mx, int my) {
    return visible() && mx >= absX() && mx < absX() + w && my >= absY() && my < absY() + h;
  }

  void press(int mx, int my) { //A press acts as the start of a drag
    drag(mx, my);
  }

  void drag(int mx, int my) {
  }

  void draw(PApplet p, float ax, float ay) {
  }
}
