/*
 * Puts newView in oldView's place within the same parent and copies its id and layout params; it
 * returns without change if oldView is null or has no parent.
 */
package zenratro.uiutils;

import android.view.View;
import android.view.ViewGroup;

/** 用newView替换oldView，沿用其id、布局参数和在父容器中的位置 */
public class ViewSwitcher {

    public static void switchView(View oldView, View newView) {
        if (oldView == null) {
            System.out.println("ViewSwitcherA == null");
            return;
        }

        ViewGroup parent = (ViewGroup) oldView.getParent();
        if (parent == null) {
            System.out.println("ViewSwitcherparent == null");
            return;
        }

        newView.setId(oldView.getId());
        newView.setLayoutParams(oldView.getLayoutParams());
        // The index is read before removal, because removing oldView shifts the later children
        // down.
        int index = parent.indexOfChild(oldView);
        parent.removeView(oldView);
        parent.addView(newView, index);
    }

}
