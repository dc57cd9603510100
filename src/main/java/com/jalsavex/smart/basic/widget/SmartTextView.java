/*
 * Extends TextView to resize its compound drawables from XML attributes and to center a drawable
 * together with the text when gravity is centered. init reads the scale flag and target size, then
 * applyDrawableScale sets each drawable's bounds and the drawable padding once. onDraw, when
 * gravity is exactly CENTER or CENTER_HORIZONTAL, shifts the canvas through drawCompoundDrawable
 * before the normal TextView drawing, so drawable, padding and text move right as one block.
 */
package com.jalsavex.smart.basic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.jalsavex.smart.basic.R;

import zenratro.uiutils.UiScale;

/**
 *simple:TextView scale drawables size</br>
 */
public class SmartTextView extends TextView {

    private Context context;
    private boolean scaleDrawables;
    private float drawableWidth;
    private float drawableHeight;

    public SmartTextView(Context context) {
        this(context,null);
    }

    /**
     * Calls init directly instead of delegating with a zero style, so each attribute constructor
     * runs init once.
     */
    public SmartTextView(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        init(context, attrs,0);
    }

    public SmartTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        this.context = context;
        // Without attributes the flag stays false and applyDrawableScale returns at once.
        if(attrs != null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.SmartTextView,defStyleAttr,0);
            scaleDrawables = typedArray.getBoolean(R.styleable.SmartTextView_smartTextDrawableScale,false);
            drawableWidth = typedArray.getDimension(R.styleable.SmartTextView_smartTextDrawableWidth,0);
            drawableHeight = typedArray.getDimension(R.styleable.SmartTextView_smartTextDrawableHeight,0);
            typedArray.recycle();
        }
        applyDrawableScale();
    }

    private void applyDrawableScale(){
        if(!scaleDrawables)
            return;
        // The stored width and height are overwritten with their UiScale results, so this relies
        // on running once; a second call would scale them again.
        drawableWidth = UiScale.getInstance(context).scale(drawableWidth);
        drawableHeight = UiScale.getInstance(context).scale(drawableHeight);
        int drawablePadding = UiScale.getInstance(getContext()).scale2Int(getCompoundDrawablePadding());
        Drawable[] drawables = getCompoundDrawables();
        // setCompoundDrawables uses each drawable's current bounds, which is why the bounds are
        // set first.
        if(drawables!=null && drawables.length>0){
            Drawable dL = drawables[0];
            Drawable dT = drawables[1];
            Drawable dR = drawables[2];
            Drawable dB = drawables[3];
            setDrawableBounds(dL);
            setDrawableBounds(dT);
            setDrawableBounds(dR);
            setDrawableBounds(dB);
            setCompoundDrawables(dL,dT,dR,dB);
            setCompoundDrawablePadding(drawablePadding);
        }
    }

    private void setDrawableBounds(Drawable drawable){
        // Skips when either target size is zero, so a size given on one axis only leaves every
        // drawable with its original bounds.
        if(drawable==null || drawableWidth==0 || drawableHeight==0)
            return;
        drawable.setBounds(0,0,(int)drawableWidth,(int)drawableHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if(drawables!=null && drawables.length!=0) {
            Drawable dL = drawables[0];
            Drawable dT = drawables[1];
            Drawable dR = drawables[2];
            Drawable dB = drawables[3];
            int gravity = getGravity();
            int saveCount = canvas.save();
            // The exact comparison means combined gravities such as CENTER_HORIZONTAL with TOP do
            // not match. Only the first non-null of left, right, top, bottom is measured; with
            // none set, drawCompoundDrawable gets null and no shift happens.
            if (gravity == Gravity.CENTER_HORIZONTAL || gravity == Gravity.CENTER) {
                if (dL != null)
                    drawCompoundDrawable(canvas, dL);
                else if (dR != null)
                    drawCompoundDrawable(canvas, dR);
                else if (dT != null)
                    drawCompoundDrawable(canvas, dT);
                else
                    drawCompoundDrawable(canvas, dB);
            }
            super.onDraw(canvas);
            // restoreToCount also undoes the extra save made inside drawCompoundDrawable,
            // returning the canvas to its state before this method.
            canvas.restoreToCount(saveCount);
        }else{
            super.onDraw(canvas);
        }
    }

    // Shifts the canvas so that drawable, padding and text are centered together.
    private void drawCompoundDrawable(Canvas canvas, Drawable drawable){
        if(drawable==null)
            return;

        // Example: view width 300, a drawable 40 wide, padding 8 and trimmed text measuring 100
        // give contentWidth 148 and a shift of (300-148)/2 = 76 pixels.
        int contentWidth = drawable.getBounds().width()+getCompoundDrawablePadding()
                +(int)getPaint().measureText(getText().toString().trim());
        canvas.save();
        canvas.translate((getWidth()-contentWidth)/2,0);

    }
}
