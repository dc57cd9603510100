/*
 * Builds a settings row made of an optional icon, a title and a toggle switch, sized and colored
 * from XML attributes. Each constructor ends in init, which reads every attribute into fields
 * first and only then inflates the row layout, because the bind methods that follow read those
 * fields to size the icon, style the title, insert the switch and style the divider. The switch is
 * inflated from its own configurable layout and added into a container in the row. Enabled and
 * checked state are read and written on that switch, and its check changes are forwarded to one
 * optional ISwitchListener.
 */
package com.jalsavex.smart.basic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavex.smart.basic.R;
import com.kyleduo.switchbutton.SwitchButton;

/**
 *simple:setting item。icon(可选)+文字+开关</br>
 */
public class SmartSettingSwitch extends LinearLayout {

    /**
     * Fallback resource ids for attributes that are absent; readAttributes resolves each one
     * through getResources(), except the button layout id, which is passed as the default id
     * unchanged.
     */
    private final static int defaultIconSize = R.dimen.smart_setting_switch_icon_size;
    private final static int defaultIconMarginLeft = R.dimen.smart_setting_switch_icon_marginLeft ;
    private final static int defaultTitleTextSize = R.dimen.smart_setting_switch_text_textSize;
    private final static int defaultTitleColor = R.color.smart_switch_textColor;
    private final static int defaultTitleMarginLeft = R.dimen.smart_setting_switch_text_marginLeft;
    private final static int defaultBtnLayout = R.layout.smart_setting_switch_btn;
    private final static int defaultDividerColor = R.color.smart_divider_color;
    private final static int defaultDividerSize = R.dimen.smart_divider_size;

    private ImageView iconView;
    private TextView titleView;
    private LinearLayout container;
    private SwitchButton switchButton;
    private View dividerView;

    /**
     * Zero when no icon attribute is given; bindIcon treats zero as no icon and hides the view.
     */
    @DrawableRes
    private Integer iconResId;
    private float iconSize;
    private float iconMarginLeft;
    private boolean iconShow;
    private String title;
    @ColorInt
    private int titleColor;
    private float titleSize;
    private float titleMarginLeft;
    /**
     * Layout whose root must be a SwitchButton, since bindSwitch casts the inflated root to that
     * type.
     */
    private int btnLayoutRes;
    private float btnMarginRight;
    private boolean initialEnabled;
    private boolean initialChecked;

    @ColorInt
    private int dividerColor;
    private int dividerHeight;
    private boolean dividerShow;

    /**
     * The one- and two-argument constructors pass null attributes and a zero default style to the
     * three-argument form, which is the only one that runs init.
     */
    public SmartSettingSwitch(Context context) {
        this(context,null);
    }

    public SmartSettingSwitch(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SmartSettingSwitch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        readAttributes(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr){
        // Every dimension read here comes back in pixels, so the bind methods apply them directly
        // and the title size is later set with COMPLEX_UNIT_PX to avoid a second scaling.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.SmartSettingSwitchAttr,defStyleAttr,0);
        iconResId = typedArray.getResourceId(R.styleable.SmartSettingSwitchAttr_smart_setting_switch_icon,0);
        iconSize = typedArray.getDimension(R.styleable.SmartSettingSwitchAttr_smart_setting_switch_icon_size,getResources().getDimension(defaultIconSize));
        iconMarginLeft = typedArray.getDimension(R.styleable.SmartSettingSwitchAttr_smart_setting_switch_icon_marginLeft,getResources().getDimension(defaultIconMarginLeft));
        iconShow = typedArray.getBoolean(R.styleable.SmartSettingSwitchAttr_smart_setting_switch_icon_show,true);
        title = typedArray.getString(R.styleable.SmartSettingSwitchAttr_smart_setting_switch_title);
        titleColor = typedArray.getColor(R.styleable.SmartSettingSwitchAttr_smart_setting_switch_title_textColor,getResources().getColor(defaultTitleColor));
        titleSize = typedArray.getDimension(R.styleable.SmartSettingSwitchAttr_smart_setting_switch_title_textSize,getResources().getDimension(defaultTitleTextSize));
        titleMarginLeft = typedArray.getDimension(R.styleable.SmartSettingSwitchAttr_smart_setting_switch_title_marginLeft,getResources().getDimension(defaultTitleMarginLeft));
        btnLayoutRes = typedArray.getResourceId(R.styleable.SmartSettingSwitchAttr_smart_setting_switch_btn_layout,defaultBtnLayout);
        // Unlike the other dimensions this one defaults to zero rather than a resource value, so
        // no right margin is added unless the attribute is set.
        btnMarginRight = typedArray.getLayoutDimension(R.styleable.SmartSettingSwitchAttr_smart_setting_switch_btn_marginRight,0);
        initialEnabled = typedArray.getBoolean(R.styleable.SmartSettingSwitchAttr_smart_setting_switch_enable,true);
        initialChecked = typedArray.getBoolean(R.styleable.SmartSettingSwitchAttr_smart_setting_switch_check,false);
        dividerShow = typedArray.getBoolean(R.styleable.SmartSettingSwitchAttr_smart_setting_switch_divider_show, true);
        dividerColor = typedArray.getColor(R.styleable.SmartSettingSwitchAttr_smart_setting_switch_divider_color, getResources().getColor(defaultDividerColor));
        // Truncated to whole pixels, so 0.5px becomes 0, and a zero height leaves the divider's
        // layout height untouched in bindDivider.
        dividerHeight = (int) typedArray.getDimension(R.styleable.SmartSettingSwitchAttr_smart_setting_switch_divider_size, getResources().getDimension(defaultDividerSize));
        typedArray.recycle();
    }

    private void inflateLayout(Context context){
        // Attaches the row layout to this view so the bind methods below can find its children
        // with findViewById; they must run after this call.
        LayoutInflater.from(context).inflate(R.layout.smart_setting_switch_layout,this,true);
        bindIcon();
        bindTitle();
        bindSwitch();
        bindDivider();

    }

    private void bindIcon(){
        iconView = (ImageView) findViewById(R.id.iv_icon);
        // The cast assumes the icon sits inside a RelativeLayout in the row layout. Example: an
        // icon size of 48.6px becomes a 48x48 box.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        layoutParams.width = (int) iconSize;
        layoutParams.height = (int) iconSize;
        layoutParams.leftMargin = (int) iconMarginLeft;
        iconView.setLayoutParams(layoutParams);
        // The icon shows only when it is enabled and an id was given; if either is missing the
        // view is GONE and takes no space.
        if(iconShow && iconResId!=0){
            iconView.setImageResource(iconResId);
        }else{
            iconView.setVisibility(GONE);
        }
    }

    private void bindTitle(){
        titleView = (TextView) findViewById(R.id.tv_name);
        // When no title attribute is set the value is null, which TextView shows as empty text.
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.leftMargin = (int) titleMarginLeft;
        titleView.setLayoutParams(layoutParams);
    }

    private void bindDivider(){
        dividerView = findViewById(R.id.switch_divider);
        if(dividerShow){
            dividerView.setVisibility(VISIBLE);
            // A height of zero or less keeps whatever height the row layout declares.
            if(dividerHeight > 0)
                dividerView.getLayoutParams().height = dividerHeight;
        }else{
            dividerView.setVisibility(GONE);
        }
        // The color is applied whether or not the divider is visible.
        dividerView.setBackgroundColor(dividerColor);
    }

    private void bindSwitch(){
        container = (LinearLayout) findViewById(R.id.switchContainer);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root's XML layout params, which is why fresh
        // wrap-content params carrying the right margin are built below.
        switchButton = (SwitchButton) layoutInflater.inflate(btnLayoutRes, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = (int) btnMarginRight;
        switchButton.setLayoutParams(layoutParams);
        container.addView(switchButton);
        // These calls dereference switchButton, so they must follow the inflation above; both act
        // on the switch alone.
        setEnabled(initialEnabled);
        setChecked(initialChecked);
        // Forwards each check change of the switch to switchListener; while none is set, as during
        // construction, the change is dropped.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(switchListener == null)
                    return;
                switchListener.onChecked(isChecked);
            }
        });
    }

    /**
     * Acts only on the switch; the row view's own enabled flag is not changed here, and isEnabled
     * below likewise reports the switch.
     */
    @Override
    public void setEnabled(boolean enabled) {
        switchButton.setEnabled(enabled);
    }

    public void setChecked(boolean checked){
        switchButton.setChecked(checked);
    }

    public boolean isChecked(){
        return switchButton.isChecked();
    }

    @Override
    public boolean isEnabled() {
        return switchButton.isEnabled();
    }

    public SwitchButton getSwitchBtn(){
        return switchButton;
    }

    /**
     * Holds one listener; setListener replaces any earlier one, and passing null stops forwarding.
     */
    private ISwitchListener switchListener;

    public void setListener(ISwitchListener listener) {
        this.switchListener = listener;
    }

    public interface ISwitchListener {

        void onChecked(boolean checked);

    }

}
