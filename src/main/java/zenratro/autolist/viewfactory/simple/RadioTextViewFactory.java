/*
 * Builds a row with a radio button on the right and a single-line text view to its left, with both
 * vertically centered and the row padded 10dp above and below. The children take their ids from
 * tos so they can be looked up afterwards.
 */
package zenratro.autolist.viewfactory.simple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zenratro.autolist.viewfactory.ViewFactory;
import zenratro.uiutils.DimenUtils;
import zenratro.uiutils.QuickParams;
import zenratro.utils.VersionUtils;

public class RadioTextViewFactory implements ViewFactory{

    /**
     * Index 0 is the radio button and index 1 is the text view.
     */
    public static int[] tos = new int[]{
        1, 2,
    };
    
    @SuppressLint("NewApi")
    @Override
    public View createView(Context context) {
        RelativeLayout rlRoot = new RelativeLayout(context);
        int dp_10 = DimenUtils.applyDP(context, 10);
        // Only the top and bottom are padded; the left and right stay at zero.
        rlRoot.setPadding(0, dp_10,0,dp_10);
        
        RadioButton rb = new RadioButton(context);
        rb.setId(tos[0]);
        RelativeLayout.LayoutParams lp = new QuickParams.RL().wrap();
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlRoot.addView(rb, lp);

        TextView tv = new TextView(context);
        tv.setId(tos[1]);
        tv.setSingleLine();
        
        // These calls let the text view take focus, even in touch mode, and the repeat limit of 1
        // caps any marquee to a single pass.
        tv.setFocusable(true);
        tv.setFocusableInTouchMode(true);
        tv.setMarqueeRepeatLimit(1);
        
        // setTextIsSelectable exists only from API 11 on, so it sits behind hasHoneycomb, and
        // @SuppressLint("NewApi") on the method silences the lint warning.
        if(VersionUtils.hasHoneycomb()){
            tv.setTextIsSelectable(true);
        }
        RelativeLayout.LayoutParams llp = new QuickParams.RL().wrap();
        llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        llp.addRule(RelativeLayout.CENTER_VERTICAL);
        // LEFT_OF the radio button's id keeps the text from running under the button.
        llp.addRule(RelativeLayout.LEFT_OF, rb.getId());
        rlRoot.addView(tv, llp);

        return rlRoot;
    }
}
