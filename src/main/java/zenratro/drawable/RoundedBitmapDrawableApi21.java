/*
 * A Lollipop-and-later variant of RoundedBitmapDrawable that gives the view system a rounded
 * outline matching the drawn bitmap. It also hands mipmap handling to the bitmap itself.
 */
package zenratro.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.support.annotation.RequiresApi;
import android.view.Gravity;

/**
 * An implementation of RoundedBitmapDrawable that only works with API21+ (OS 5.0/Lollipop).
 */
@RequiresApi(21)
class RoundedBitmapDrawableApi21 extends RoundedBitmapDrawable
{
    protected RoundedBitmapDrawableApi21(Resources res, Bitmap bitmap)
    {
        super(res, bitmap);
    }

    @Override
    public void getOutline(Outline outline)
    {
        // Refreshes dstRect from the current bounds first, so the outline matches where the bitmap
        // is drawn.
        updateDstRect();
        outline.setRoundRect(dstRect, getCornerRadius());
    }

    @Override
    public void setMipMap(boolean mipMap)
    {
        // With no bitmap, the call is ignored and hasMipMap reports false.
        if (bitmap != null)
        {
            bitmap.setHasMipMap(mipMap);
            invalidateSelf();
        }
    }

    @Override
    public boolean hasMipMap()
    {
        return bitmap != null && bitmap.hasMipMap();
    }

    @Override
    void applyGravity(int gravity, int w, int h, Rect bounds, Rect outRect)
    {
        // The last argument sets the layout direction to 0, which is left-to-right, so START and
        // END gravities resolve as left and right.
        Gravity.apply(gravity, w, h, bounds, outRect, 0);
    }
}
