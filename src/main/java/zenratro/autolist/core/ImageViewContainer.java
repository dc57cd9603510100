/*
 * Keeps ImageViews in a WeakContainer so their drawables can be released together: unbindDrawables
 * sets each drawable to null, logs entries that come back null, then calls Clear().
 */
package zenratro.autolist.core;

import android.util.Log;
import android.widget.ImageView;

import zenratro.container.WeakContainer;

public class ImageViewContainer extends WeakContainer<ImageView>
{
    public ImageViewContainer()
    {
        super(30);
    }

    public ImageViewContainer(int maxSize)
    {
        super(maxSize);
    }

    public void unbindDrawables()
    {
        for(int i = 0; i < size(); i++)
        {
            ImageView temp = poll(i);
            if(temp != null)
            {
                temp.setImageDrawable(null);
            }
            else
            {
                Log.i("BitmapCache", "ImageView has been recycled automatically");
            }
        }
        Clear();
    }
}
