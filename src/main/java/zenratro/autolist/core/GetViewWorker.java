/*
 * Builds and binds list rows. getView asks for a row type and creates a row only when the recycled
 * view is missing or is a ListLoadingView. It then passes bindData an array of that row's child
 * views, chosen by the per-type ids from setViewIDs. Each ImageView among them is registered so
 * that unBindDrawables can clear its drawable later.
 */
package zenratro.autolist.core;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import zenratro.autolist.view.ListLoadingView;

public abstract class GetViewWorker
{
    public static class ViewHolder
    {
        public View[] vHolder;
        public ImageView[] ivHolder;
    }

    private ImageViewContainer imageViewContainer = new ImageViewContainer();
    /**
     * Indexed by view type; each inner array holds the child ids looked up in rows of that type,
     * in the order bindData receives them.
     */
    protected int[][] mTos;

    public void setViewIDs(int[][] ids)
    {
        mTos = ids;
    }

    /**
     * Slot 0 is always the row root and slot i+1 holds the view for mTos[type][i], so ids {a, b}
     * give a holder of length 3. A type without ids gets just the root, and a missing id throws
     * Resources.NotFoundException.
     */
    private View newViewAndExtractor(int type, boolean isHeader, ViewGroup parent) {
        View result = newView(type, parent, isHeader);
        View[] holder;
        if(mTos != null && type < mTos.length && mTos[type] != null)
        {
            holder = new View[mTos[type].length + 1];
            holder[0] = result;
            for(int i = 0;i < mTos[type].length; i++)
            {
                View temp = result.findViewById(mTos[type][i]);
                if(temp == null)
                {

                    throw new Resources.NotFoundException("寻找第" + i + "个View时出错，View id：" + mTos[type][i] + "不存在！");
                }
                if(temp instanceof ImageView)
                {
                    imageViewContainer.RegisterItem((ImageView) temp);
                }
                holder[i+1] = temp;
            }
        }
        else
        {
            holder = new View[]{result};
        }

        ViewHolder vh = new ViewHolder();

        vh.vHolder = holder;
        result.setTag(vh);
        return result;
    }

    public View getView(boolean isHeader, int groupPosition, int childPosition, View convertView, ViewGroup parent)
    {
        int viewType = viewType(groupPosition,childPosition,isHeader);
        View view = convertView;
        View[] viewHolder;
        // A recycled ListLoadingView is never reused as an item row; any other convertView must
        // carry the tag set by newViewAndExtractor or the cast below fails.
        if (view == null || view instanceof ListLoadingView) {
            view = newViewAndExtractor(viewType, isHeader, parent);
        }
        viewHolder = ((ViewHolder) view.getTag()).vHolder;
        bindData(viewType, groupPosition, childPosition,viewHolder, isHeader);
        return view;
    }

    protected abstract View newView(int viewType, ViewGroup parent, boolean isHeader);
    protected abstract void bindData(int type, int groupPosition, int childPosition, View[] viewHolder, boolean isHeader);
    protected abstract int viewType(int groupPosition, int childPosition, boolean isHeader);
    public void unBindDrawables()
    {
        imageViewContainer.unbindDrawables();
    }
}
