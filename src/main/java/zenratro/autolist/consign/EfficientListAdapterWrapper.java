/*
 * Adapter over a list of EfficientListAdapters that turns every count, type, item, id and view
 * query into an Operator call with an OperatorType and its arguments, then casts the result back.
 * Operator must therefore return an Integer for counts and types, a Long for ItemId and a View for
 * View. unBindDrawables is forwarded to each adapter.
 */
package zenratro.autolist.consign;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import zenratro.autolist.adapter.api.EfficientListAdapter;
import zenratro.autolist.basic.BaseAdapter;

public abstract class EfficientListAdapterWrapper extends BaseAdapter
{
  protected List<EfficientListAdapter> mAdapters;
  
  public EfficientListAdapterWrapper(List<EfficientListAdapter> adapters)
  {
    this.mAdapters = adapters;
  }
  
  @Override
  public int getCount()
  {
    return (Integer) Operator(OperatorType.Count);
  }
  
  @Override
  public int getViewTypeCount()
  {
    return (Integer) Operator(OperatorType.ViewTypeCount);
  }
  
  @Override
  public int getItemViewType(int position)
  {
    return (Integer) Operator(OperatorType.ItemViewType, position);
  }
  
  @Override
  public Object getItem(int position)
  {
    return Operator(OperatorType.Item, position);
  }
  
  @Override
  public long getItemId(int position)
  {
    return (Long) Operator(OperatorType.ItemId, position);
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    return (View) Operator(OperatorType.View, position, convertView, parent);
  }
  
  @Override
  public void unBindDrawables()
  {
    for (EfficientListAdapter adapter : mAdapters)
    {
      adapter.unBindDrawables();
    }
  }
  
  protected abstract Object Operator(OperatorType type, Object... params);
  
  /**
   * Protected here, so only subclasses and the package can name the query types.
   */
  protected enum OperatorType
  {
    Count, ViewTypeCount, ItemViewType, Item, View, ItemId
  }
}
