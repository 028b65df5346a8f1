// Stand-in for the ControlP5 GUI library, written from the room-scan sketch's calls alone: a box
// that flips between 0 and 1 on a click.
package controlP5;

import processing.core.PApplet;

public class Toggle extends Controller {
  Toggle(ControlP5 cp5, String name, boolean value, float x, float y, float w, float h) {
    super(cp5, name, 0, 1, value ? 1 : 0, x, y, w, h);
  }

  void press(int mx, int my) {
    setValue(value == 0 ? 1 : 0);
  }

  void draw(PApplet p, float ax, float ay) {
    p.noStroke();
    p.fill(value == 0 ? BG : FG);
    p.rect(ax, ay, w, h);
    p.fill(TEXT);
    p.text(label, ax, ay + h + 12);
  }
}
