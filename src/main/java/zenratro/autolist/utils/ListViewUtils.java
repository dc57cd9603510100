/*
 * Sets a ListView's layout height to the sum of its measured rows plus dividers, optionally
 * counting only the first rows.
 */
package zenratro.autolist.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtils
{
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        setListViewHeightBasedOnChildren(listView,Integer.MAX_VALUE);
    }
    public static void setListViewHeightBasedOnChildren(ListView listView,int maxCount)
    {
        ListAdapter listAdapter = listView.getAdapter();
        // No adapter or a negative limit leaves the height untouched; with maxCount 5 and 8 rows,
        // only 5 are measured.
        if (listAdapter == null || maxCount < 0) {
            return;
        }
        int count = Math.min(maxCount,listAdapter.getCount());
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            // Passing null asks the adapter for a fresh row at each position instead of a recycled
            // one.
            View listItem = listAdapter.getView(i, null, listView);
            if(listItem instanceof ViewGroup) {
                listItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
            }
            // Width is capped at the list width once the list has been laid out and is otherwise
            // unconstrained. Height is unconstrained, so each row reports its full natural height.
            listItem.measure(listView.getWidth() > 0
                            ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                            : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params;
        ViewParent parent = listView.getParent();
        if(parent instanceof AdapterView) {
            params = listView.getLayoutParams();
            // Dividers sit only between rows: 3 rows of 40 px with a 1 px divider give 120 + 2 =
            // 122. If the parent is not a ViewGroup, no height is set.
            int j = (totalHeight + (listView.getDividerHeight() * Math.max(count - 1, 0)));
            params.height = j;
        } else if(parent instanceof ViewGroup){
            params = listView.getLayoutParams();
            int j =  (totalHeight
                    + (listView.getDividerHeight()
                    * Math.max(count - 1, 0)));
            params.height = j;
        }
    }
}
