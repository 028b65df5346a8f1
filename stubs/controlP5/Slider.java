// Stand-in for the ControlP5 GUI library, written from the room-scan sketch's calls alone: a
// horizontal slider whose value follows the mouse's x across its width, held to [min, max].
package controlP5;

import processing.core.PApplet;

public class Slider extends Controller {
  public static final int FLEXIBLE = 1; //Draws a handle rather than a filled bar
  int sliderMode;
  int tickMarks; //Above 1, the value snaps to this many evenly spaced values

  Slider(ControlP5 cp5, String name, float min, float max, float value, float x, float y, float w, float h) {
    super(cp5, name, min, max, value, x, y, w, h);
  }

  public void setSliderMode(int mode) {
    sliderMode = mode;
  }

  public void setNumberOfTickMarks(int n) {
    tickMarks = n;
    value = constrain(value);
  }

  float constrain(float v) {
    v = super.constrain(v);
    if (tickMarks < 2) return v;
    float step = (max - min) / (tickMarks - 1);
    return min + Math.round((v - min) / step) * step;
  }

  void drag(int mx, int my) {
    setValue(min + (mx - absX()) / w * (max - min));
  }

  void draw(PApplet p, float ax, float ay) {
    float pos = (value - min) / (max - min) * w;
    p.noStroke();
    p.fill(BG);
    p.rect(ax, ay, w, h);
    p.fill(FG);
    if (sliderMode == FLEXIBLE) p.rect(ax + PApplet.constrain(pos - 2, 0, w - 4), ay, 4, h);
    else p.rect(ax, ay, pos, h);
    p.fill(TEXT);
    p.text(label + " " + (tickMarks > 1 ? PApplet.str(Math.round(value)) : PApplet.nf(value, 0, 1)), ax + 3, ay + h / 2 + 4);
  }
}
