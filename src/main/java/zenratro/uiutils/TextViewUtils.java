/*
 * Switches a TextView between bold and normal weight; a null view is only logged.
 */
package zenratro.uiutils;

import android.graphics.Typeface;
import android.widget.TextView;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class TextViewUtils {
    public static void boldText(TextView textView) {
        if (textView == null) {
            if (LibDebug.isLogOn) {
                LogUtils.log("TextViewUtils", "boldText(view)", "view == null");
            }
            return;
        }

        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // Fake bold is also set, so the text is drawn bold even when the default typeface has no
        // real bold face; normText clears it again.
        textView.getPaint().setFakeBoldText(true);
    }

    public static void normText(TextView textView) {
        if (textView == null) {
            if (LibDebug.isLogOn) {
                LogUtils.log("TextViewUtils", "normText(view)", "view == null");
            }
            return;
        }

        textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        textView.getPaint().setFakeBoldText(false);
    }

}
