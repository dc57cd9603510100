/*
 * Mixes two ARGB colors channel by channel, and replaces the alpha byte of a color.
 */
package zenratro.uiutils;

import android.graphics.Color;

public class ColorUtils {
    public static int color(int from, int to, float mix) {
        int dA = Color.alpha(to) - Color.alpha(from);
        int dR = Color.red(to) - Color.red(from);
        int dG = Color.green(to) - Color.green(from);
        int dB = Color.blue(to) - Color.blue(from);
        // Each channel is the from value plus mix times the gap, truncated toward zero: alpha 0 to
        // 255 at mix 0.5 gives 0 + (int) 127.5 = 127.
        return Color.argb(Color.alpha(from) + (int) (dA * mix), Color.red(from) + (int) (dR * mix), Color.green(from) + (int) (dG * mix), Color.blue(from) + (int) (dB * mix));
    }

    public static int color(int aa, int color) {
        return aa << 24 | (color & 0x00FFFFFF);
    }
}
