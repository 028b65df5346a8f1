// Stand-in for the ControlP5 GUI library, written from the room-scan sketch's calls alone: a line
// of text that takes no clicks.
package controlP5;

import processing.core.PApplet;

public class Textlabel extends Controller {
  Textlabel(ControlP5 cp5, String name, String text, float x, float y) {
    super(cp5, name, 0, 0, 0, x, y, 0, 0);
    label = text;
  }

  void draw(PApplet p, float ax, float ay) {
    p.fill(TEXT);
    p.text(label, ax, ay + 10);
  }
}
