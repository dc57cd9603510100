/*
 * A Button that paints its own rounded, optionally bordered GradientDrawable background and
 * switches it between a normal and a pressed color on touch. init reads colors, stroke, corner
 * radius, mode and drawable sizes from layout attributes, then applyStyle builds the background
 * and scaleDrawables resizes the compound drawables through UiScale. The drawableBg attribute
 * skips applyStyle entirely, which keeps the layout's own background. The touch listener returns
 * consumeTouch, which decides whether the view's normal touch handling, and so its click, runs;
 * setOnClickListener turns it off. When gravity is not horizontally centered, onDraw shifts the
 * canvas to center the drawable together with the text.
 */
package com.jalsavex.smart.basic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.jalsavex.smart.basic.R;

import zenratro.uiutils.UiScale;

public class SmartButton extends Button {
    /**
     * 0 keeps the attribute colors and text color. 1 and 2 load the light or dark preset colors.
     * Any other non-zero value keeps the attribute colors but sets the dark text color.
     */
    private int buttonType;//设置按钮的模式
    private int normalColor;//普通的颜色
    private int pressedColor;//按下时的颜色
    private int strokeColor;//边框颜色
    private float strokeWidth;//边框的宽度
    private float cornerRadius;//圆角
    /**
     * Passed to UiScale when scaling the drawable size.
     */
    private Context appContext;//上下文对象
    /**
     * This is the return value of the touch listener. True swallows the touch, so no click fires.
     * Any call to setOnClickListener, even with null, sets it to false. A click handler from the
     * layout is set during the super constructor, before this initializer runs.
     */
    boolean consumeTouch = !hasOnClickListeners();//触摸事件是否被消费，设置点击监听后为false
    /**
     * Stays null when drawableBg is true, which is why every setter checks it before use.
     */
    GradientDrawable backgroundDrawable;//设置按钮背景Drawable
    boolean drawableBg = false;//是否使用Drawable背景
    /**
     * Read from the attributes only. When false, scaleDrawables returns at once.
     */
    private boolean drawableScale;//图片是否需要缩放
    /**
     * Both values are scaled in place by scaleDrawables. A zero in either value leaves the
     * drawables' bounds unchanged.
     */
    private float drawableWidth,drawableHeight;//图片的宽高配置

    public SmartButton(Context context) {
        this(context, null);
    }

    public SmartButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init runs after the field initializers. consumeTouch has therefore already been computed
        // from any click handler attached during the super constructor.
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.appContext = context;
        // A button built in code without attrs keeps Java defaults: normal and pressed color 0
        // (fully transparent), no stroke, square corners, mode 0 and no scaling.
        if(null != attrs) {
            final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs,
                    R.styleable.SmartButton, defStyle, 0);
            // These locals shadow the fields and serve only as fallbacks when the color attributes
            // are absent.
            int normalColor = getResources().getColor(R.color.smart_btn_normal_dark_color);
            int pressedColor = getResources().getColor(R.color.smart_btn_pressed_dark_color);
            //背景是否使用Drawable
            drawableBg = styledAttributes.getBoolean(R.styleable.SmartButton_smart_btn_drawableBg, false);
            //正常状态的颜色值
            this.normalColor = styledAttributes.getColor(R.styleable.SmartButton_smart_btn_normal_color, normalColor);
            //按压状态的颜色值
            this.pressedColor = styledAttributes.getColor(R.styleable.SmartButton_smart_btn_press_color, pressedColor);
            //边框宽度
            this.strokeWidth = styledAttributes.getDimension(R.styleable.SmartButton_smart_btn_stroke_width, 0f);
            //边框色值
            this.strokeColor = styledAttributes.getColor(R.styleable.SmartButton_smart_btn_stroke_color, 0);
            //圆角半径
            float cornerDefValue = getResources().getDimension(R.dimen.smart_btn_corner_default);
            this.cornerRadius = styledAttributes.getDimension(R.styleable.SmartButton_smart_btn_corner, cornerDefValue);
            //按钮模式，默认为0
            this.buttonType = styledAttributes.getInt(R.styleable.SmartButton_smart_btn_type, 0);
            //图片缩放配置
            this.drawableScale = styledAttributes.getBoolean(R.styleable.SmartButton_smartBtnDrawableScale, false);
            this.drawableWidth = styledAttributes.getDimension(R.styleable.SmartButton_smartBtnDrawableWidth,0);
            this.drawableHeight = styledAttributes.getDimension(R.styleable.SmartButton_smartBtnDrawableHeight,0);
            // Recycled only after every attribute has been read, because the TypedArray must not
            // be used afterwards.
            styledAttributes.recycle();
        }

        // 设置Button背景样式
        applyStyle();
        //设置图片缩放基础值信息
        scaleDrawables();
    }

    /**
     * 设置button按钮各个状态
     */
    private void applyStyle() {
        //如果用户可以主动使用Drawable做背景，就直接返回
        if (drawableBg) {
            // Leaving here installs no touch listener and no GradientDrawable. Pressed color and
            // consumeTouch then have no effect.
            return;
        }
        //设置按钮文字
        int textColorId = R.color.smart_btn_dark_textColor;
        //按钮模式不为默认值时，使用对应模式的字体及背景颜色
        if(buttonType != 0){
            //设置字体颜色为白色
            setTextColor(Color.WHITE);
            // Example: type 1 replaces both attribute colors with the light presets and uses the
            // light text color. Type 2 forces the dark presets even if the layout set other
            // colors.
            switch (buttonType) {
                case 1:
                    //设置字体颜色
                    textColorId = R.color.smart_btn_light_textColor;
                    normalColor = getResources().getColor(R.color.smart_btn_normal_light_color);
                    pressedColor = getResources().getColor(R.color.smart_btn_pressed_light_color);
                    break;
                case 2:
                    //set text color
                    textColorId = R.color.smart_btn_dark_textColor;
                    normalColor = getResources().getColor(R.color.smart_btn_normal_dark_color);
                    pressedColor = getResources().getColor(R.color.smart_btn_pressed_dark_color);
                    break;
            }
            //set color for text
            setTextColor(getResources().getColor(textColorId));
        }
        //垂直并且水平居中
        setGravity(Gravity.CENTER);
        // prepare background drawable that will be added to button
        backgroundDrawable = new GradientDrawable();
        // set background color
        backgroundDrawable.setColor(normalColor);
        // set border
        backgroundDrawable.setStroke((int) strokeWidth, strokeColor);
        // set background corner
        backgroundDrawable.setCornerRadius(cornerRadius);
        // The touch listener runs before the view's own onTouchEvent. A true return stops that
        // handler, so neither the click nor the framework pressed state happens.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Re-setting the background on every touch event puts this drawable back even if a
                // caller replaced the background after construction.
                setBackgroundDrawable(backgroundDrawable);
                // The color changes before the return value is used, so the pressed feedback shows
                // whether or not the touch is consumed.
                return updateColorForAction(event.getAction());
            }
        });
        setBackgroundDrawable(backgroundDrawable);
    }

    /**
     * 图片缩放配置
     */
    private void scaleDrawables(){
        // Runs once from init, so drawables set later are not resized.
        if (!drawableScale) return;
        // The fields are overwritten with the scaled values, which setDrawableBounds then reads.
        drawableWidth = UiScale.getInstance(appContext).scale(drawableWidth);
        drawableHeight = UiScale.getInstance(appContext).scale(drawableHeight);
        // The existing drawable padding is converted the same way and reapplied below.
        int paddingSpace = UiScale.getInstance(this.getContext()).scale2Int(this.getCompoundDrawablePadding());

        Drawable[] drawables = this.getCompoundDrawables();
        // getCompoundDrawables returns four slots in the order left, top, right, bottom. Empty
        // slots are null and are skipped by setDrawableBounds.
        if (null != drawables && drawables.length > 0) {
            Drawable leftDrawable = drawables[0];
            Drawable topDrawable = drawables[1];
            Drawable rightDrawable = drawables[2];
            Drawable bottomDrawable = drawables[3];
            setDrawableBounds(leftDrawable);
            setDrawableBounds(topDrawable);
            setDrawableBounds(rightDrawable);
            setDrawableBounds(bottomDrawable);
            // setCompoundDrawables uses each drawable's current bounds rather than its intrinsic
            // size. A drawable that setDrawableBounds skipped keeps the bounds it already had.
            setCompoundDrawables(leftDrawable,topDrawable,rightDrawable,bottomDrawable);
            setCompoundDrawablePadding(paddingSpace);
        }
    }

    private void setDrawableBounds(Drawable drawable){
        // Example: a width of 24dp with no height attribute leaves every drawable as it was.
        if (null != drawable && drawableWidth != 0 && drawableHeight != 0) {
            // The float size is truncated, so 36.8px becomes 36px.
            drawable.setBounds(0, 0, (int) drawableWidth, (int) drawableHeight);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Any call, even with null, makes touches fall through to the view's own handling, which
        // delivers the click. The pressed color still changes because the listener runs first.
        consumeTouch = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //重写onDraw方法,调整辅助图与文字的距离
        Drawable[] drawables = getCompoundDrawables();
        // Content that the gravity already centers horizontally is not shifted again.
        if (drawables == null || drawables.length == 0
                || (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            // applyStyle sets CENTER gravity, so the shift below only runs for drawableBg buttons
            // or after the gravity has been changed.
            super.onDraw(canvas);
            return;
        }
        Drawable drawableLeft = drawables[0];
        Drawable drawableTop = drawables[1];
        Drawable drawableRight = drawables[2];
        Drawable drawableBottom = drawables[3];
        // Each call shifts the canvas horizontally before the text is drawn by super.onDraw; the
        // shifts are undone afterwards, so the rest of the view's drawing is not moved.
        int saveCount = canvas.getSaveCount();
        drawCompoundDrawable(canvas, drawableLeft);
        drawCompoundDrawable(canvas, drawableRight);
        drawCompoundDrawable(canvas, drawableTop);
        drawCompoundDrawable(canvas, drawableBottom);
        super.onDraw(canvas);
        // Pops every save made by drawCompoundDrawable, so the translations do not leak into later
        // drawing.
        canvas.restoreToCount(saveCount);
    }

    /**
     * Centers the drawable, the padding and the trimmed text as one block within the view's width.
     */
    private void drawCompoundDrawable(Canvas canvas, Drawable drawable) {
        if (drawable == null) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawablePadding = getCompoundDrawablePadding();
        int textWidth = (int) getPaint().measureText(getText().toString().trim());
        // Example: width 300, drawable 24, padding 8 and text 100 give a body of 132, so the shift
        // is (300-132)/2 = 84px by integer division.
        int bodyWidth = drawableWidth + drawablePadding + textWidth;
        // Sets left padding to 0 and right padding to the drawable padding, replacing any
        // horizontal padding from the layout.
        setPadding(0, getPaddingTop(), drawablePadding, getPaddingBottom());
        // Saved before translating so that restoreToCount in onDraw undoes the shift.
        canvas.save();
        canvas.translate((getWidth() - bodyWidth) / 2, 0);
    }

    private boolean updateColorForAction(int action) {
        // getAction is not masked, so only these three plain actions change the color. MOVE and
        // other actions keep the current color.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                backgroundDrawable.setColor(pressedColor);
                break;
            case MotionEvent.ACTION_CANCEL:
                backgroundDrawable.setColor(normalColor);
                break;
            // The normal color comes back on release even if the finger has moved outside the
            // view.
            case MotionEvent.ACTION_UP:
                backgroundDrawable.setColor(normalColor);
                break;
            default:
                break;
        }
        // The same value is returned for every action, so consuming is all or nothing for a
        // gesture.
        return consumeTouch;
    }

    // external methods
    public int getPressedColor() {
        return pressedColor;
    }

    public void setPressedColor(int pressedColor) {
        // Takes a color resource id, not a color value. The drawable is untouched because the
        // pressed color is only used on the next ACTION_DOWN.
        this.pressedColor = getResources().getColor(pressedColor);
    }

    public void setPressedColor(String pressedColor) {
        // Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException for
        // unknown strings.
        this.pressedColor = Color.parseColor(pressedColor);
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        // Takes a color resource id. A raw ARGB value such as 0xFFFF0000 is not a valid id and
        // makes getColor throw.
        this.normalColor = getResources().getColor(normalColor);
        // The background updates immediately; with drawableBg only the field changes.
        if (backgroundDrawable != null) {
            backgroundDrawable.setColor(this.normalColor);
        }
    }

    public void setNormalColor(String normalColor) {
        this.normalColor = Color.parseColor(normalColor);
        if (backgroundDrawable != null) {
            backgroundDrawable.setColor(this.normalColor);
        }
    }

    public float getCurrCorner() {
        return cornerRadius;
    }

    public void setCurrCorner(float cornerRadius) {
        // The value is in pixels and goes straight to the drawable.
        this.cornerRadius = cornerRadius;
        if (backgroundDrawable != null) {
            backgroundDrawable.setCornerRadius(cornerRadius);
        }
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        if (backgroundDrawable != null) {
            // The width is truncated to whole pixels, so 1.5 becomes 1.
            backgroundDrawable.setStroke((int) strokeWidth, strokeColor);
        }
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        // Takes a resource id, and the stroke is reapplied with the current width.
        this.strokeColor = getResources().getColor(strokeColor);
        if (backgroundDrawable != null) {
            backgroundDrawable.setStroke((int) strokeWidth, this.strokeColor);
        }
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = Color.parseColor(strokeColor);
        if (backgroundDrawable != null) {
            backgroundDrawable.setStroke((int) strokeWidth, this.strokeColor);
        }
    }
}
