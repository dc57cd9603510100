/*
 * Converts dp and sp values to pixels with the display metrics of the context; the int forms
 * truncate the float result toward zero.
 */
package zenratro.uiutils;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtils {
    public static int applyDP(Context context, float value) {
        // For example, 3 dp at density 1.5 gives 4.5 px, returned here as 4.
        return (int) applyDPFloat(context, value);
    }

    public static float applyDPFloat(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public static int applySP(Context context, float value) {
        return (int) applySPFloat(context, value);
    }

    public static float applySPFloat(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics());
    }
}
