/*
 * Combines the list, expandable-list, heterogeneous-expandable and spinner adapter contracts into
 * one type, with a hook for releasing drawables.
 */
package zenratro.autolist.consign;

import android.widget.ExpandableListAdapter;
import android.widget.HeterogeneousExpandableList;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

public interface OneAdapter extends ExpandableListAdapter, HeterogeneousExpandableList, ListAdapter, SpinnerAdapter
{
  /**
   * 在停止使用Adapter前，最好调用此方法
   */
  public void unBindDrawables();
}
