/*
 * Fits the bitmap to its bounds lazily. onBoundsChange marks dstRect dirty, and the next draw runs
 * updateDstRect. That method asks the subclass's applyGravity for the target rectangle and points
 * a clamped BitmapShader at it, and draw then paints a round rect through the shader. Alpha, color
 * filter and corner radius all act on the one shared Paint.
 */
package zenratro.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * Draws a bitmap with rounded corners: the bitmap is placed in the bounds by gravity (FILL by
 * default) into dstRect and painted through a shader into a round rect of getCornerRadius().
 * Subclasses give the platform's gravity and mipmap handling.
 */
public abstract class RoundedBitmapDrawable extends Drawable
{
    final Bitmap bitmap;
    final Rect dstRect = new Rect();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final BitmapShader shader;
    private final Matrix shaderMatrix = new Matrix();
    private final RectF dstRectF = new RectF();
    private final int bitmapWidth;
    private final int bitmapHeight;
    private int gravity = Gravity.FILL;
    private float cornerRadius;
    /**
     * True at first, so the first draw computes dstRect; it is set again only on a bounds change.
     */
    private boolean dstRectDirty = true;

    RoundedBitmapDrawable(Resources res, Bitmap bitmap)
    {
        this.bitmap = bitmap;
        if (bitmap != null)
        {
            // Scales the bitmap's size to the display density when resources are given, otherwise
            // to the bitmap's own density, so intrinsic sizes are in target pixels.
            int density = res != null ? res.getDisplayMetrics().densityDpi : bitmap.getDensity();
            bitmapWidth = bitmap.getScaledWidth(density);
            bitmapHeight = bitmap.getScaledHeight(density);
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        else
        {
            // Without a bitmap, intrinsic width and height are -1 and draw paints nothing.
            bitmapWidth = bitmapHeight = -1;
            shader = null;
        }
    }

    public abstract void setMipMap(boolean mipMap);

    public abstract boolean hasMipMap();

    abstract void applyGravity(int gravity, int w, int h, Rect bounds, Rect outRect);

    public void setCornerRadius(float cornerRadius)
    {
        // An equal radius returns before invalidateSelf, so no redraw is triggered.
        if (this.cornerRadius == cornerRadius) return;
        this.cornerRadius = cornerRadius;
        invalidateSelf();
    }

    public float getCornerRadius()
    {
        return cornerRadius;
    }

    /**
     * Places the bitmap in the current bounds and fits the shader to it, when the bounds or
     * gravity changed since the last call.
     */
    void updateDstRect()
    {
        if (!dstRectDirty) return;
        applyGravity(gravity, bitmapWidth, bitmapHeight, getBounds(), dstRect);
        dstRectF.set(dstRect);
        if (shader != null)
        {
            shaderMatrix.setTranslate(dstRectF.left, dstRectF.top);
            // Maps raw bitmap pixels onto dstRect. A 100x50 bitmap in a 200x100 rect at (10,20) is
            // scaled by 2 and shifted, so its far corner lands on (210,120). The raw getWidth is
            // used here, not the density-scaled size.
            shaderMatrix.preScale(dstRectF.width() / bitmap.getWidth(), dstRectF.height() / bitmap.getHeight());
            shader.setLocalMatrix(shaderMatrix);
            paint.setShader(shader);
        }
        dstRectDirty = false;
    }

    @Override
    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        dstRectDirty = true;
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (bitmap == null) return;
        // The paint receives its shader only inside updateDstRect, so this call must come before
        // drawing.
        updateDstRect();
        canvas.drawRoundRect(dstRectF, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha)
    {
        if (alpha != paint.getAlpha())
        {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha()
    {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth()
    {
        return bitmapWidth;
    }

    @Override
    public int getIntrinsicHeight()
    {
        return bitmapHeight;
    }

    @Override
    public int getOpacity()
    {
        // Opaque only when the bitmap fills the bounds with no transparency and its corners are
        // effectively square (radius up to 0.05).
        if (gravity != Gravity.FILL || bitmap == null || bitmap.hasAlpha() || paint.getAlpha() < 255
                || cornerRadius > 0.05f)
        {
            return PixelFormat.TRANSLUCENT;
        }
        return PixelFormat.OPAQUE;
    }
}
