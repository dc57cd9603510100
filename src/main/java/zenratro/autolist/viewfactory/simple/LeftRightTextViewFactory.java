/*
 * Builds a padded RelativeLayout row with a bold text view pinned to the right and a plain text
 * view to its left. Both children take their ids from tos, so they can be found afterwards.
 */
package zenratro.autolist.viewfactory.simple;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zenratro.autolist.viewfactory.ViewFactory;
import zenratro.uiutils.QuickParams;

public class LeftRightTextViewFactory implements ViewFactory{

    /**
     * Index 0 is the bold right-hand view and index 1 is the left-hand view.
     */
    public static int[] tos = new int[]{
        1, 2,
    };
    
    @Override
    public View createView(Context context) {
        RelativeLayout rlRoot = new RelativeLayout(context);
        rlRoot.setPadding(4, 10, 4, 10);

        TextView tvRight = new TextView(context);
        tvRight.setId(tos[0]);
        tvRight.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // Fake bold on the paint draws synthetic bold strokes on top of the bold typeface style.
        tvRight.getPaint().setFakeBoldText(true);
        
        RelativeLayout.LayoutParams lp = new QuickParams.RL().wrap();
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlRoot.addView(tvRight, lp);

        TextView tv = new TextView(context);
        tv.setId(tos[1]);
        RelativeLayout.LayoutParams llp = new QuickParams.RL().wrap();
        llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // LEFT_OF needs the right view's id to be set already. Together with ALIGN_PARENT_LEFT, it
        // keeps the left text between the parent's left edge and the bold view.
        llp.addRule(RelativeLayout.LEFT_OF, tvRight.getId());
        rlRoot.addView(tv, llp);

        return rlRoot;
    }
}
