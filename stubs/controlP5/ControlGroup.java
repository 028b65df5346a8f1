// Stand-in for the ControlP5 GUI library, written from the room-scan sketch's calls alone: a panel
// with a title bar above it that opens or closes it; its controls show only while it is open.
package controlP5;

import processing.core.PApplet;

public class ControlGroup {
  static final int BAR_HEIGHT = 10;
  final String name;
  final float x, y;
  float w = 100, backgroundHeight;
  int backgroundColor;
  boolean open = true;

  ControlGroup(String name, float x, float y) {
    this.name = name;
    this.x = x;
    this.y = y;
  }

  public void setWidth(int w) {
    this.w = w;
  }

  public void setBackgroundHeight(int h) {
    backgroundHeight = h;
  }

  public void setBackgroundColor(int c) {
    backgroundColor = c;
  }

  public boolean isOpen() {
    return open;
  }

  boolean onBar(int mx, int my) {
    return mx >= x && mx < x + w && my >= y - BAR_HEIGHT && my < y;
  }

  void draw(PApplet p) {
    p.noStroke();
    if (open) {
      p.fill(backgroundColor);
      p.rect(x, y, w, backgroundHeight);
    }
    p.fill(Controller.BG);
    p.rect(x, y - BAR_HEIGHT, w, BAR_HEIGHT);
    p.fill(Controller.TEXT);
    p.text(name, x + 3, y - 1);
  }
}
