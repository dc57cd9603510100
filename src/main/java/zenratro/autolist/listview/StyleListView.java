/*
 * ListView whose constructors all clear the background, set a zero cache color hint and turn off
 * both fading edges.
 */
package zenratro.autolist.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class StyleListView extends ListView{

    public StyleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public StyleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StyleListView(Context context) {
        super(context);
        initView();
    }

    private void initView()
    {
        setBackgroundDrawable(null);
        // A zero hint is transparent, so no solid color is painted behind rows while scrolling.
        setCacheColorHint(0);
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
    }
}
