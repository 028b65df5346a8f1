// Stand-in for the ControlP5 GUI library, written from the room-scan sketch's calls alone: a pad
// whose two values follow the mouse's x and y, each held to its range.
package controlP5;

import processing.core.PApplet;

public class Slider2D extends Controller {
  float minY, maxY, valueY;

  Slider2D(ControlP5 cp5, String name, float minX, float maxX, float minY, float maxY,
           float x0, float y0, float x, float y, float w, float h) {
    super(cp5, name, minX, maxX, x0, x, y, w, h);
    this.minY = minY;
    this.maxY = maxY;
    valueY = PApplet.constrain(y0, minY, maxY);
  }

  public float[] arrayValue() {
    return new float[] {value, valueY};
  }

  void drag(int mx, int my) {
    value = constrain(min + (mx - absX()) / w * (max - min));
    valueY = PApplet.constrain(minY + (my - absY()) / h * (maxY - minY), minY, maxY);
    cp5.broadcast(this);
  }

  void draw(PApplet p, float ax, float ay) {
    float hx = ax + (value - min) / (max - min) * w;
    float hy = ay + (valueY - minY) / (maxY - minY) * h;
    p.noStroke();
    p.fill(BG);
    p.rect(ax, ay, w, h);
    p.stroke(FG);
    p.line(hx, ay, hx, ay + h);
    p.line(ax, hy, ax + w, hy);
    p.fill(TEXT);
    p.text(label, ax, ay + h + 11);
  }
}
