/*
 * An EditText that can resize its compound drawables once, at construction. When
 * smartEditDrawableScale is set, init reads the target width and height, converts them and the
 * drawable padding through UiScale, and applies them as bounds to each left, top, right and bottom
 * drawable. Each constructor calls super with the same arguments before init, so drawables from
 * XML already exist when they are scaled.
 */
package com.jalsavex.smart.basic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jalsavex.smart.basic.R;

import zenratro.uiutils.UiScale;

/**
 * 对edittext进行单独封装，支持对组件中的图片进行缩放
 */
public class SmartEditText extends EditText{
    /*上下文对象*/
    private Context context;
    /*组件中的DRAWABLE是否需要进行缩放*/
    private boolean drawableScale;
    /*缩放DRAWABLE的宽高配置*/
    private float drawableWidth,drawableHeight;

    public SmartEditText(Context context) {
        super(context);
        // Without attrs, drawableScale stays false and scaling is skipped.
        init(context,null,0);
    }

    public SmartEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }

    public SmartEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        this.context = context;
        if (null != attrs) {
            final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs,
                    R.styleable.SmartEditText, defStyleAttr, 0);
            //图片缩放配置
            this.drawableScale = styledAttributes.getBoolean(R.styleable.SmartEditText_smartEditDrawableScale, false);
            this.drawableWidth = styledAttributes.getDimension(R.styleable.SmartEditText_smartEditDrawableWidth,0);
            this.drawableHeight = styledAttributes.getDimension(R.styleable.SmartEditText_smartEditDrawableHeight,0);
            styledAttributes.recycle();
        }
        scaleDrawables();
    }

    /**
     * 图片缩放配置
     */
    private void scaleDrawables(){
        // Runs only from init, so drawables set later keep their own size.
        if (!drawableScale) return;
        // The fields are replaced by the scaled values, which setDrawableBounds reads.
        drawableWidth = UiScale.getInstance(context).scale(drawableWidth);
        drawableHeight = UiScale.getInstance(context).scale(drawableHeight);
        int paddingSpace = UiScale.getInstance(this.getContext()).scale2Int(this.getCompoundDrawablePadding());

        Drawable[] drawables = this.getCompoundDrawables();
        // getCompoundDrawables returns four slots in the order left, top, right, bottom. Empty
        // slots are null and are skipped below.
        if (null != drawables) {
            Drawable leftDrawable = drawables[0];
            Drawable topDrawable = drawables[1];
            Drawable rightDrawable = drawables[2];
            Drawable bottomDrawable = drawables[3];
            setDrawableBounds(leftDrawable);
            setDrawableBounds(topDrawable);
            setDrawableBounds(rightDrawable);
            setDrawableBounds(bottomDrawable);
            // setCompoundDrawables keeps the bounds just set instead of resetting to intrinsic
            // size.
            setCompoundDrawables(leftDrawable,topDrawable,rightDrawable,bottomDrawable);
            setCompoundDrawablePadding(paddingSpace);
        }
    }

    private void setDrawableBounds(Drawable drawable){
        // Example: only a width configured means a height of 0, and no drawable changes.
        if (null != drawable && drawableWidth != 0 && drawableHeight != 0) {
            // Float sizes are truncated, so 36.8px becomes 36px.
            drawable.setBounds(0, 0, (int) drawableWidth, (int) drawableHeight);
        }
    }

}
