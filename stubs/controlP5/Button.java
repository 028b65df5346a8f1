// Stand-in for the ControlP5 GUI library, written from the room-scan sketch's calls alone: a button
// whose click sends an event with its value.
package controlP5;

import processing.core.PApplet;

public class Button extends Controller {
  Button(ControlP5 cp5, String name, float value, float x, float y, float w, float h) {
    super(cp5, name, value, value, value, x, y, w, h);
  }

  void press(int mx, int my) {
    cp5.broadcast(this);
  }

  void draw(PApplet p, float ax, float ay) {
    p.stroke(0);
    p.fill(BG);
    p.rect(ax, ay, w, h);
    p.fill(TEXT);
    p.text(label, ax + 4, ay + h / 2 + 4);
  }
}
