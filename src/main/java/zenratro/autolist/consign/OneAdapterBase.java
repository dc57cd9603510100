/*
 * Default implementation of every OneAdapter method, so a subclass overrides only the parts it
 * uses. By default the flat and group counts are zero, there is one view type, all rows are
 * enabled, and views return null. Observer registration and both notify calls go through one
 * DataSetObservable, so observers registered on either the list or the expandable contract hear
 * every change.
 */
package zenratro.autolist.consign;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zenratro.uiutils.UiScale;

public abstract class OneAdapterBase implements OneAdapter
{

  private final DataSetObservable dataSetObservable = new DataSetObservable();
  
  public static View inflate(LayoutInflater layoutInflater, int resId, ViewGroup root, boolean attachToRoot)
  {
    // With attachToRoot set and a non-null root, LayoutInflater returns the root, so the scaling
    // is then applied to the root.
    View view = layoutInflater.inflate(resId, root, attachToRoot);
    UiScale.getInstance(layoutInflater.getContext()).scaleView(view);
    return view;
  }
  
  @Override
  public void registerDataSetObserver(DataSetObserver observer)
  {
    dataSetObservable.registerObserver(observer);
  }
  
  @Override
  public void unregisterDataSetObserver(DataSetObserver observer)
  {
    dataSetObservable.unregisterObserver(observer);
  }

  public void notifyDataSetInvalidated()
  {
    // Invalidated tells observers the data is no longer valid, while notifyDataSetChanged below
    // reports a change to valid data.
    dataSetObservable.notifyInvalidated();
  }
  
  public void notifyDataSetChanged()
  {
    dataSetObservable.notifyChanged();
  }
  
  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent)
  {
    // The drop-down uses the same view as the list row.
    return getView(position, convertView, parent);
  }
  
  @Override
  public boolean areAllItemsEnabled()
  {
    return true;
  }
  
  @Override
  public boolean isEnabled(int position)
  {
    return true;
  }
  
  @Override
  public int getCount()
  {
    return 0;
  }
  
  @Override
  public Object getItem(int position)
  {
    return null;
  }
  
  @Override
  public long getItemId(int position)
  {
    return 0;
  }
  
  @Override
  public boolean hasStableIds()
  {
    return false;
  }
  
  @Override
  public int getItemViewType(int position)
  {
    return 0;
  }
  
  @Override
  public int getViewTypeCount()
  {
    return 1;
  }
  
  @Override
  public boolean isEmpty()
  {
    // Counts as empty only when both the flat count and the group count are zero.
    return getCount() == 0 && getGroupCount() == 0;
  }
  
  @Override
  public Object getChild(int groupPosition, int childPosition)
  {
    return null;
  }
  
  @Override
  public long getChildId(int groupPosition, int childPosition)
  {
    return 0;
  }
  
  @Override
  public int getChildType(int groupPosition, int childPosition)
  {
    return 0;
  }
  
  @Override
  public int getChildTypeCount()
  {
    return 1;
  }
  
  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
  {
    return null;
  }
  
  @Override
  public int getChildrenCount(int groupPosition)
  {
    return 0;
  }
  
  @Override
  public long getCombinedChildId(long groupId, long childId)
  {
    // Sets the top bit to mark a child and places the group id above bit 32; for example, group 3
    // with child 5 gives 0x8000000300000005.
    return 0x8000000000000000L | ((groupId & 0x7FFFFFFF) << 32) | (childId & 0xFFFFFFFF);
  }
  
  @Override
  public long getCombinedGroupId(long groupId)
  {
    // The top bit stays clear, so group ids never collide with child ids; group 3 gives
    // 0x0000000300000000.
    return (groupId & 0x7FFFFFFF) << 32;
  }
  
  @Override
  public Object getGroup(int groupPosition)
  {
    return null;
  }
  
  @Override
  public int getGroupCount()
  {
    return 0;
  }
  
  @Override
  public long getGroupId(int groupPosition)
  {
    return 0;
  }
  
  @Override
  public int getGroupType(int groupPosition)
  {
    return 0;
  }
  
  @Override
  public int getGroupTypeCount()
  {
    return 1;
  }
  
  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
  {
    // Like getView and getChildView, this returns null until a subclass overrides it.
    return null;
  }
  
  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition)
  {
    return true;
  }
  
  @Override
  public void onGroupCollapsed(int groupPosition)
  {
  }
  
  @Override
  public void onGroupExpanded(int groupPosition)
  {
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    return null;
  }
  
}
