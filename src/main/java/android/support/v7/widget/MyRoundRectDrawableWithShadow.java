/*
 * Draws a filled rounded rectangle over a soft shadow built from one quarter-ring corner path and
 * straight gradient strips. The setters and onBoundsChange only record new values and set a dirty
 * flag. The next draw call then rebuilds the card rectangle, the corner path and both gradient
 * shaders from the current bounds, sizes and colours. It paints the shadow shifted down by half
 * the shadow size and then the card on top. getPadding and the size getters are computed from the
 * maximum shadow size and the corner radius, not from the current bounds.
 */
package android.support.v7.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Rounded rectangle in one colour with a soft drop shadow drawn around it, for cards on platforms
 * without elevation. It works like the card view's own shadow drawable, but its shadow start
 * colour can be changed and it reports how much the shadow adds to the width and height of the
 * view it backs (getShadowSizeH / getShadowSizeV).
 */
public class MyRoundRectDrawableWithShadow extends Drawable {

    /**
     * Used by the padding formulas: the midpoint of a corner arc of radius r lies (1 - COS_45) * r
     * in from its box edge on each axis, about 0.293 * r.
     */
    private static final double COS_45 = Math.cos(Math.toRadians(45));
    /** The shadow is offset downwards by half its size, so the bottom edge gets 1.5 times it. */
    private static final float SHADOW_MULTIPLIER = 1.5f;

    private final Paint paint;
    private final Paint cornerShadowPaint;
    private final Paint edgeShadowPaint;
    private final RectF cardBounds = new RectF();

    private float cornerRadius;
    private float shadowSize;
    private float maxShadowSize;
    private int shadowStartColor = 0x37000000;
    private int shadowEndColor = 0x03000000;
    private Path cornerShadowPath;
    private boolean dirty = true;

    public MyRoundRectDrawableWithShadow(Resources resources, int color, float radius,
                                         float shadowSize, float maxShadowSize) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(color);
        cornerShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        cornerShadowPaint.setStyle(Paint.Style.FILL);
        edgeShadowPaint = new Paint(cornerShadowPaint);
        edgeShadowPaint.setAntiAlias(false);
        // Rounded to the nearest whole pixel and kept as a float: 4.4 becomes 4 and 4.6 becomes 5.
        cornerRadius = (int) (radius + .5f);
        setShadowSize(shadowSize, maxShadowSize);
    }

    /**
     * Rounds to the nearest integer, then lowers an odd result by one: 5.0 gives 4, 6.4 gives 6,
     * and 6.6 gives 7 and then 6. Inputs are clamped to zero first, so the odd test never sees a
     * negative remainder.
     */
    private static int toEven(float value) {
        int i = (int) (value + .5f);
        if (i % 2 == 1) {
            return i - 1;
        }
        return i;
    }

    /**
     * Clamps both sizes to zero or more, makes them even, caps the shadow at the maximum, and
     * stores the shadow scaled by SHADOW_MULTIPLIER. Example: shadow 5 and max 8 become 4 and 8,
     * giving shadowSize 6; shadow 10 with max 8 is capped to 8, giving 12.
     */
    private void setShadowSize(float shadow, float maxShadow) {
        if (shadow < 0f) {
            shadow = 0f;
        }
        if (maxShadow < 0f) {
            maxShadow = 0f;
        }
        shadow = toEven(shadow);
        maxShadow = toEven(maxShadow);
        if (shadow > maxShadow) {
            shadow = maxShadow;
        }
        shadowSize = shadow * SHADOW_MULTIPLIER;
        maxShadowSize = maxShadow;
        dirty = true;
        invalidateSelf();
    }

    /**
     * The colours are baked into the gradient shaders, so a change needs the dirty flag to rebuild
     * them on the next draw.
     */
    public void setShadowStartColor(int color) {
        shadowStartColor = color;
        dirty = true;
        invalidateSelf();
    }

    public void setShadowEndColor(int color) {
        shadowEndColor = color;
        dirty = true;
        invalidateSelf();
    }

    /**
     * Only the card fill changes, so no rebuild is needed and dirty is left alone.
     */
    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /** Padding the shadow takes on the left and on the right. */
    private float horizontalPadding() {
        // Example: maxShadowSize 4 and cornerRadius 8 give 4 + 0.293 * 8, about 6.34.
        return maxShadowSize + (float) ((1 - COS_45) * cornerRadius);
    }

    /** Padding the shadow takes at the top and at the bottom. */
    private float verticalPadding() {
        // Same example: 4 * 1.5 + 2.34, about 8.34. The extra half gives room for the shadow that
        // draw shifts downwards.
        return maxShadowSize * SHADOW_MULTIPLIER + (float) ((1 - COS_45) * cornerRadius);
    }

    /** Width the shadow adds to the view: its left and right padding. */
    public int getShadowSizeH() {
        // Rounds each side up before doubling, so the result is twice the per-side value from
        // getPadding; the example above gives 7 * 2 = 14.
        return (int) Math.ceil(horizontalPadding()) * 2;
    }

    /** Height the shadow adds to the view: its top and bottom padding. */
    public int getShadowSizeV() {
        // The same example gives 9 * 2 = 18.
        return (int) Math.ceil(verticalPadding()) * 2;
    }

    /**
     * Rounded up per side: the example gives 7 left and right and 9 top and bottom. Returning true
     * reports that the padding was set.
     */
    @Override
    public boolean getPadding(Rect padding) {
        int vOffset = (int) Math.ceil(verticalPadding());
        int hOffset = (int) Math.ceil(horizontalPadding());
        padding.set(hOffset, vOffset, hOffset, vOffset);
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        dirty = true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        cornerShadowPaint.setAlpha(alpha);
        edgeShadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        if (dirty) {
            buildComponents(getBounds());
            dirty = false;
        }
        canvas.translate(0, shadowSize / 2);
        drawShadow(canvas);
        canvas.translate(0, -shadowSize / 2);
        canvas.drawRoundRect(cardBounds, cornerRadius, cornerRadius, paint);
    }

    /**
     * Draws the same top-left corner path four times by moving the origin to each corner's arc
     * centre and rotating 0, 180, 270 and 90 degrees. Each corner is followed by the edge strip
     * that runs along the card from it. Edge strips are skipped when the card is no longer than 2
     * * inset in that direction, since their length would be zero or negative.
     */
    private void drawShadow(Canvas canvas) {
        final float edgeShadowTop = -cornerRadius - shadowSize;
        final float inset = cornerRadius + shadowSize / 2;
        final boolean drawHorizontalEdges = cardBounds.width() - 2 * inset > 0;
        final boolean drawVerticalEdges = cardBounds.height() - 2 * inset > 0;
        // four corners, each with the edge that follows it
        int saved = canvas.save();
        canvas.translate(cardBounds.left + inset, cardBounds.top + inset);
        canvas.drawPath(cornerShadowPath, cornerShadowPaint);
        if (drawHorizontalEdges) {
            canvas.drawRect(0, edgeShadowTop, cardBounds.width() - 2 * inset, -cornerRadius, edgeShadowPaint);
        }
        canvas.restoreToCount(saved);

        saved = canvas.save();
        canvas.translate(cardBounds.right - inset, cardBounds.bottom - inset);
        canvas.rotate(180f);
        canvas.drawPath(cornerShadowPath, cornerShadowPaint);
        if (drawHorizontalEdges) {
            // The bottom strip reaches shadowSize further toward the card than the other three
            // strips.
            canvas.drawRect(0, edgeShadowTop, cardBounds.width() - 2 * inset, -cornerRadius + shadowSize, edgeShadowPaint);
        }
        canvas.restoreToCount(saved);

        saved = canvas.save();
        canvas.translate(cardBounds.left + inset, cardBounds.bottom - inset);
        canvas.rotate(270f);
        canvas.drawPath(cornerShadowPath, cornerShadowPaint);
        if (drawVerticalEdges) {
            canvas.drawRect(0, edgeShadowTop, cardBounds.height() - 2 * inset, -cornerRadius, edgeShadowPaint);
        }
        canvas.restoreToCount(saved);

        saved = canvas.save();
        canvas.translate(cardBounds.right - inset, cardBounds.top + inset);
        canvas.rotate(90f);
        canvas.drawPath(cornerShadowPath, cornerShadowPaint);
        if (drawVerticalEdges) {
            canvas.drawRect(0, edgeShadowTop, cardBounds.height() - 2 * inset, -cornerRadius, edgeShadowPaint);
        }
        canvas.restoreToCount(saved);
    }

    /**
     * Builds a quarter ring between radius cornerRadius and cornerRadius + shadowSize in the
     * top-left quadrant, centred on the origin. The radial gradient keeps the start colour up to
     * the inner radius and fades to the end colour at the outer one. With radius 8 and shadowSize
     * 6, startRatio is 8 / 14, about 0.57.
     */
    private void buildShadowCorners() {
        RectF innerBounds = new RectF(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius);
        RectF outerBounds = new RectF(innerBounds);
        outerBounds.inset(-shadowSize, -shadowSize);

        // The path object is reused across rebuilds; reset clears the old outline.
        if (cornerShadowPath == null) {
            cornerShadowPath = new Path();
        } else {
            cornerShadowPath.reset();
        }
        cornerShadowPath.setFillType(Path.FillType.EVEN_ODD);
        cornerShadowPath.moveTo(-cornerRadius, 0);
        cornerShadowPath.rLineTo(-shadowSize, 0);
        cornerShadowPath.arcTo(outerBounds, 180f, 90f, false);
        cornerShadowPath.arcTo(innerBounds, 270f, -90f, false);
        cornerShadowPath.close();

        float startRatio = cornerRadius / (cornerRadius + shadowSize);
        cornerShadowPaint.setShader(new RadialGradient(0, 0, cornerRadius + shadowSize,
                new int[]{shadowStartColor, shadowStartColor, shadowEndColor},
                new float[]{0f, startRatio, 1f}, Shader.TileMode.CLAMP));
        // The gradient runs from y = -cornerRadius + shadowSize to -cornerRadius - shadowSize. It
        // holds the start colour over the first half and fades over the outer half, which begins
        // at -cornerRadius where the corner ring starts.
        edgeShadowPaint.setShader(new LinearGradient(0, -cornerRadius + shadowSize, 0,
                -cornerRadius - shadowSize,
                new int[]{shadowStartColor, shadowStartColor, shadowEndColor},
                new float[]{0f, .5f, 1f}, Shader.TileMode.CLAMP));
        edgeShadowPaint.setAntiAlias(false);
    }

    /**
     * Example: bounds 0,0,100,60 with maxShadowSize 4 give a card at 4,6,96,54.
     */
    private void buildComponents(Rect bounds) {
        // The card sits inside the shadow padding; the shadow is drawn into that padding.
        final float verticalOffset = maxShadowSize * SHADOW_MULTIPLIER;
        cardBounds.set(bounds.left + maxShadowSize, bounds.top + verticalOffset,
                bounds.right - maxShadowSize, bounds.bottom - verticalOffset);
        buildShadowCorners();
    }
}
