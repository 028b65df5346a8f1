// Stand-in for the ControlP5 GUI library, written from the room-scan sketch's calls alone: four
// bars setting red, green, blue and alpha (0-255) with the mouse's x, above a swatch of the color.
package controlP5;

import processing.core.PApplet;

public class ColorPicker extends Controller {
  static final int[] CHANNEL_COLORS = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff};
  final float barHeight;
  final int[] channels = {0, 0, 0, 255}; //Red, green, blue, alpha

  ColorPicker(ControlP5 cp5, String name, float x, float y, float w, float h) {
    super(cp5, name, 0, 0, 0, x, y, w, 4 * (h + 1)); //The bars take the clicks
    barHeight = h;
  }

  public int getColorValue() {
    return channels[3] << 24 | channels[0] << 16 | channels[1] << 8 | channels[2];
  }

  public void setColorValue(int argb) {
    channels[0] = argb >> 16 & 0xff;
    channels[1] = argb >> 8 & 0xff;
    channels[2] = argb & 0xff;
    channels[3] = argb >>> 24;
  }

  void drag(int mx, int my) {
    int channel = (int) ((my - absY()) / (barHeight + 1));
    if (channel < 0 || channel > 3) return;
    channels[channel] = PApplet.constrain(Math.round((mx - absX()) / w * 255), 0, 255);
    cp5.broadcast(this);
  }

  void draw(PApplet p, float ax, float ay) {
    p.noStroke();
    for (int i = 0; i < 4; i++) {
      float by = ay + i * (barHeight + 1);
      p.fill(BG);
      p.rect(ax, by, w, barHeight);
      p.fill(CHANNEL_COLORS[i]);
      p.rect(ax, by, channels[i] / 255f * w, barHeight);
    }
    p.fill(getColorValue());
    p.rect(ax, ay + h, w, barHeight);
  }
}
