/*
 * Creates a bare TextView and gives it the single id in tos, so it can be looked up later.
 */
package zenratro.autolist.viewfactory.simple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import zenratro.autolist.viewfactory.ViewFactory;

public class TextViewFactory implements ViewFactory{

    /**
     * Index 0 is the only entry and becomes the text view's id.
     */
    public static int[] tos = new int[]{
        1,
    };
    
    @SuppressLint("NewApi")
    @Override
    public View createView(Context context) {
        TextView tv = new TextView(context);
        tv.setId(tos[0]);
        return tv;
    }
    
}
