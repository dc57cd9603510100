/*
 * Base for flat list adapters: ids are reported as unstable, emptiness follows getCount, and the
 * core accessors are declared abstract again so every subclass must supply them.
 */
package zenratro.autolist.basic;

import android.view.View;
import android.view.ViewGroup;

import zenratro.autolist.consign.OneAdapterBase;

/**
 * 列表适配器的基础实现
 */
abstract public class BaseAdapter extends OneAdapterBase {

    /** 
     * @see android.widget.ListAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        // Ids are not promised to stay with an item, which matches position-based ids such as
        // MixListAdapter's.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see zenratro.autolist.consign.OneAdapterBase#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public abstract int getCount();

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    @Override
    public abstract long getItemId(int position);

    @Override
    public abstract Object getItem(int position);
}
