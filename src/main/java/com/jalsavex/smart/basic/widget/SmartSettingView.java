/*
 * Builds a settings row with an optional icon, a title, a value, an optional description line, an
 * optional trailing arrow and a divider. init reads all attributes into fields, inflates the row
 * layout, looks up every child once, then applies sizes, text and visibility through bindIcon,
 * bindText and bindDivider, which use both the fields and the found views. After construction the
 * public setters change text, value color, icon and arrow on the same views, and setIcon and
 * setArrowShow reuse the visibility rules applied at startup.
 */
package com.jalsavex.smart.basic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavex.smart.basic.R;

/**
 *simple:setting item。icon(可选)+标题+值+跳转箭头(可选)</br>
 */
public class SmartSettingView extends LinearLayout {

    /**
     * Fallback resources resolved in readAttributes when an attribute is absent; the arrow
     * drawable id is passed as the default id unchanged, so an arrow appears unless turned off.
     */
    private final static int defaultIconSize = R.dimen.smart_setting_item_icon_size;
    private final static int defaultIconLeft = R.dimen.smart_setting_item_icon_left;
    private final static int defaultTitleSize = R.dimen.smart_setting_item_title_textSize;
    private final static int defaultTitleColor = R.color.smart_setting_primary_textColor;
    private final static int defaultValueSize = R.dimen.smart_setting_item_value_textSize;
    private final static int defaultValueColor = R.color.smart_setting_primary_textColor;
    private final static int defaultDesSize = R.dimen.smart_setting_item_des_textSize;
    private final static int defaultDesMarginTop = R.dimen.smart_setting_item_des_marginTop;
    private final static int defaultDesColor = R.color.smart_setting_gray_textColor;
    private final static int defaultArrowRes = R.drawable.smart_icon_arrow_next_normal;
    private final static int defaultArrowSize = R.dimen.smart_setting_item_arrow_size;
    private final static int defaultArrowRight = R.dimen.smart_setting_item_arrow_marginRight;
    private final static int defaultContentMarginLeft = R.dimen.smart_setting_item_content_marginLeft;
    private final static int defaultContentMarginRight = R.dimen.smart_setting_item_content_marginRight;
    private final static int defaultDividerColor = R.color.smart_divider_color;
    private final static int defaultDividerSize = R.dimen.smart_divider_size;

    private TextView titleView;
    private TextView valueView;
    private TextView desView;
    private ImageView iconView;
    private ImageView arrowView;
    private View dividerView;
    private RelativeLayout contentContainer;

    /**
     * Boxed id, zero when absent; setIcon keeps the last non-zero id here so it can be shown again
     * later.
     */
    @DrawableRes
    private Integer iconResId;
    private float iconSize;
    /**
     * Zero means unset: bindIcon then copies iconSize into it, giving a square icon. arrowHeight
     * below follows the same rule with arrowSize.
     */
    private float iconHeight;
    private float iconLeft;
    private boolean iconShow;
    private String title;
    @ColorInt private int titleColor;
    private float titleSize;
    private String value;
    @ColorInt private int valueColor;
    private float valueSize;
    private String des;
    @ColorInt private int desColor;
    private float desSize;
    private float desMarginTop;
    private boolean desShow;
    @DrawableRes private int arrowRes;
    private float arrowSize;
    private float arrowHeight;
    private boolean arrowShow;
    private float arrowRightMargin;
    private float contentMarginLeft;
    private float contentMarginRight;

    @ColorInt private int dividerColor;
    private int dividerHeight;
    private boolean dividerShow;

    /**
     * The one- and two-argument constructors pass null attributes and a zero default style to the
     * three-argument form, which is the only one that runs init.
     */
    public SmartSettingView(Context context) {
        this(context,null);
    }

    public SmartSettingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SmartSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        readAttributes(context, attrs, defStyleAttr);
        // Inflation must follow readAttributes and come before the lookups below.
        LayoutInflater.from(context).inflate(R.layout.smart_setting_layout,this,true);
        titleView = (TextView) findViewById(R.id.tv_title);
        valueView = (TextView) findViewById(R.id.tv_value);
        desView = (TextView) findViewById(R.id.tv_des);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        dividerView = findViewById(R.id.settingDivider);
        contentContainer = (RelativeLayout) findViewById(R.id.content_container);
        bindIcon();
        bindText();
        bindDivider();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Every dimension arrives in pixels; text sizes are later applied with COMPLEX_UNIT_PX so
        // they are not scaled twice.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.SmartSettingItemAttr,defStyleAttr,0);
        iconResId = typedArray.getResourceId(R.styleable.SmartSettingItemAttr_smart_setting_icon,0);
        iconSize = typedArray.getDimension(R.styleable.SmartSettingItemAttr_smart_setting_icon_size,getResources().getDimension(defaultIconSize));
        // Default zero marks the height as unset rather than a real size; see bindIcon.
        iconHeight = typedArray.getDimension(R.styleable.SmartSettingItemAttr_smart_setting_icon_height,0f);
        iconLeft = typedArray.getDimension(R.styleable.SmartSettingItemAttr_smart_setting_icon_left,getResources().getDimension(defaultIconLeft));
        iconShow = typedArray.getBoolean(R.styleable.SmartSettingItemAttr_smart_setting_icon_show,true);
        title = typedArray.getString(R.styleable.SmartSettingItemAttr_smart_setting_title);
        titleSize = typedArray.getDimension(R.styleable.SmartSettingItemAttr_smart_setting_title_textSize,getResources().getDimension(defaultTitleSize));
        titleColor = typedArray.getColor(R.styleable.SmartSettingItemAttr_smart_setting_title_textColor,getResources().getColor(defaultTitleColor));
        value = typedArray.getString(R.styleable.SmartSettingItemAttr_smart_setting_value);
        valueSize = typedArray.getDimension(R.styleable.SmartSettingItemAttr_smart_setting_value_textSize,getResources().getDimension(defaultValueSize));
        valueColor = typedArray.getColor(R.styleable.SmartSettingItemAttr_smart_setting_value_color,getResources().getColor(defaultValueColor));
        des = typedArray.getString(R.styleable.SmartSettingItemAttr_smart_setting_des);
        desSize = typedArray.getDimension(R.styleable.SmartSettingItemAttr_smart_setting_des_textSize,getResources().getDimension(defaultDesSize));
        desColor = typedArray.getColor(R.styleable.SmartSettingItemAttr_smart_setting_des_textColor,getResources().getColor(defaultDesColor));
        desShow = typedArray.getBoolean(R.styleable.SmartSettingItemAttr_smart_setting_des_show,true);
        desMarginTop = typedArray.getDimension(R.styleable.SmartSettingItemAttr_smart_setting_des_marginTop,getResources().getDimension(defaultDesMarginTop));
        // Uses the built-in arrow drawable unless another resource is given, so arrowRes is
        // non-zero by default.
        arrowRes = typedArray.getResourceId(R.styleable.SmartSettingItemAttr_smart_setting_arrow,defaultArrowRes);
        arrowSize = typedArray.getDimension(R.styleable.SmartSettingItemAttr_smart_setting_arrow_size,getResources().getDimension(defaultArrowSize));
        arrowHeight = typedArray.getDimension(R.styleable.SmartSettingItemAttr_smart_setting_arrow_height,0f);
        arrowShow = typedArray.getBoolean(R.styleable.SmartSettingItemAttr_smart_setting_arrow_show,true);
        arrowRightMargin = typedArray.getDimension(R.styleable.SmartSettingItemAttr_smart_setting_arrow_right,getResources().getDimension(defaultArrowRight));
        contentMarginLeft = typedArray.getDimension(R.styleable.SmartSettingItemAttr_smart_setting_content_container_marginLeft,getResources().getDimension(defaultContentMarginLeft));
        contentMarginRight = typedArray.getDimension(R.styleable.SmartSettingItemAttr_smart_setting_content_container_marginRight,getResources().getDimension(defaultContentMarginRight));
        dividerShow = typedArray.getBoolean(R.styleable.SmartSettingItemAttr_smart_setting_divider_show, true);
        dividerColor = typedArray.getColor(R.styleable.SmartSettingItemAttr_smart_setting_divider_color, getResources().getColor(defaultDividerColor));
        dividerHeight = (int) typedArray.getDimension(R.styleable.SmartSettingItemAttr_smart_setting_divider_size, getResources().getDimension(defaultDividerSize));
        typedArray.recycle();
    }

    private void bindIcon(){
        // The casts here assume both the icon and the arrow are children of a RelativeLayout.
        // Example: iconSize 36px with no height attribute gives a 36x36 icon, with iconLeft as its
        // left margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        layoutParams.width = (int) iconSize;
        if(iconHeight == 0f)
            iconHeight = iconSize;
        layoutParams.height = (int) iconHeight;
        layoutParams.leftMargin = (int) iconLeft;
        iconView.setLayoutParams(layoutParams);
        // Goes through setIcon so startup and later updates share one visibility rule.
        setIcon(iconResId);

        RelativeLayout.LayoutParams arrowLayoutParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        if(arrowHeight == 0f)
            arrowHeight = arrowSize;
        arrowLayoutParams.width = (int) arrowSize;
        arrowLayoutParams.height = (int) arrowHeight;
        arrowLayoutParams.rightMargin = (int) arrowRightMargin;
        arrowView.setLayoutParams(arrowLayoutParams);
        // Likewise the arrow is shown only when arrowShow is true and a drawable id exists.
        setArrowShow(arrowShow);
    }

    private void bindText(){
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
        valueView.setText(value);
        valueView.setTextColor(valueColor);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,valueSize);
        desView.setText(des);
        desView.setTextSize(TypedValue.COMPLEX_UNIT_PX,desSize);
        desView.setTextColor(desColor);
        RelativeLayout.LayoutParams desLayoutParams = (RelativeLayout.LayoutParams) desView.getLayoutParams();
        desLayoutParams.topMargin = (int) desMarginTop;
        desView.setLayoutParams(desLayoutParams);
        // A hidden description is GONE, so it takes no layout space.
        if(desShow)
            desView.setVisibility(VISIBLE);
        else
            desView.setVisibility(GONE);
        // This cast assumes the content container itself sits in a RelativeLayout.
        RelativeLayout.LayoutParams contentContainerLayoutParams = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
        contentContainerLayoutParams.leftMargin = (int) contentMarginLeft;
        contentContainerLayoutParams.rightMargin = (int) contentMarginRight;
        contentContainer.setLayoutParams(contentContainerLayoutParams);
    }

    /**
     * A height of zero or less keeps the layout's own height, and the color is applied whether or
     * not the divider shows.
     */
    private void bindDivider(){
        if(dividerShow){
            dividerView.setVisibility(VISIBLE);
            if(dividerHeight > 0)
                dividerView.getLayoutParams().height = dividerHeight;
        }else{
            dividerView.setVisibility(GONE);
        }
        dividerView.setBackgroundColor(dividerColor);
    }

    /**
     * Returns the live title view, so callers can change anything bindText set on it.
     */
    public TextView getTitleTv(){
        return titleView;
    }

    public TextView getValueTv(){
        return valueView;
    }

    /**
     * Only the view text changes; the title field read from attributes keeps its old value.
     */
    public void setTitle(String title){
        this.titleView.setText(title);
    }

    public void setTitle(Spanned title){
        this.titleView.setText(title);
    }

    public void setValue(Spanned value){
        this.valueView.setText(value);
    }

    public void setValue(String value){
        this.valueView.setText(value);
    }

    /**
     * Takes a color resource id, not a color value; zero is ignored and keeps the current color.
     * The resolved color is also stored in valueColor.
     */
    public void setValueTextColor(int colorResId){
        if(colorResId == 0)
            return;
        valueColor = getResources().getColor(colorResId);
        valueView.setTextColor(valueColor);
    }

    /**
     * Records the flag, then shows the stored id or hides the view; the flag also governs later
     * setIcon calls.
     */
    public void setIconShow(boolean show){
        this.iconShow = show;
        if(iconShow) {
            iconView.setImageResource(iconResId);
            iconView.setVisibility(VISIBLE);
        } else
            iconView.setVisibility(GONE);
    }

    /**
     * A zero argument keeps the previous id, so setIcon(0) only reapplies the visibility rule.
     * Example: with id A stored and iconShow true, setIcon(0) still shows A; with no id ever set,
     * the view stays GONE.
     */
    public void setIcon(@DrawableRes int iconResId){
        if(iconResId != 0)
            this.iconResId = iconResId;
        if(iconShow && this.iconResId!=0){
            iconView.setImageResource(this.iconResId);
            iconView.setVisibility(VISIBLE);
        }else{
            iconView.setVisibility(GONE);
        }

    }

    /**
     * Stores the flag so that it reflects the last boolean call.
     */
    public void setArrowShow(boolean show){
        this.arrowShow = show;
        if(arrowShow && arrowRes!=0){
            arrowView.setImageResource(arrowRes);
            arrowView.setVisibility(VISIBLE);
        }else{
            arrowView.setVisibility(GONE);
        }
    }

    /**
     * Sets the arrow's visibility directly; values other than VISIBLE, GONE or INVISIBLE are
     * ignored, and arrowShow is left unchanged, so it may differ from what is shown.
     */
    public void setArrowShow(int visibility){
        if(visibility == VISIBLE || visibility == GONE || visibility == INVISIBLE)
            arrowView.setVisibility(visibility);
    }

}
