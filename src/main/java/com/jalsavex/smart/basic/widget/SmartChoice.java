/*
 * A clickable row built in code from a title, a content line with a trailing arrow icon, and a
 * thin divider, stacked vertically. The constructor first reads attributes into fields, with
 * resource values as fallbacks. It then adds the title, the content body and the divider as
 * children 0, 1 and 2, each styled from those fields. The children are made non-clickable, so a
 * tap anywhere lands on the row itself. The public methods set and read the content text and show
 * or hide the arrow.
 */
package com.jalsavex.smart.basic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavex.smart.basic.R;

public class SmartChoice extends LinearLayout {
    /**
     * Serves as the fallback for both arrow width and height, so an arrow with neither set is
     * square.
     */
    private static final int ARROW_SIZE_RES = R.dimen.smart_choice_arrow_size;
    private TextView titleView;//标题控件
    private TextView contentView;//内容的控件
    private ImageView arrowView;//选择箭头
    /**
     * Defaults to true; when false, createContent hides the arrow with GONE.
     */
    private boolean arrowShown;//是否显示箭头
    private int arrowIconRes;//箭头的图标资源
    private float arrowWidth, arrowHeight;//箭头的宽高尺寸
    private View dividerView;//分割线的控件
    /*标题相关配置*/
    private String titleText;//设置标题文字信息
    private int titleColor;//设置标题颜色信息
    /**
     * Stored in pixels, as returned by getDimension, and later applied with COMPLEX_UNIT_PX.
     */
    private float titleSize;//设置标题字体大小
    private float titleMarginTop;//标题距离顶部的距离
    /*内容相关配置*/
    private int contentColor;//设置内容文字颜色
    private float contentSize;//设置内容文字大小
    private float contentMarginTop;//设置内容文字的顶部间距
    /*分割线相关配置*/
    private int dividerColor;//分割线的颜色
    private float dividerMarginTop;//分割线距离顶部的距离

    /**
     * 组件构造方法
     * @param context
     */
    public SmartChoice(Context context) {
        this(context, null);
    }

    /**
     * 组件构造方法
     * @param context
     * @param attrs
     */
    public SmartChoice(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 组件构造方法
     * @param context 上下文
     * @param attrs 属性
     * @param defStyleAttr 当前Style attribute
     */
    public SmartChoice(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init reads the attributes before creating the children, and the create methods use those
        // fields. Without attrs the resource defaults are used.
        init(context, attrs, defStyleAttr);
    }

    /**
     * 初始化方法
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        //读取用户配置
        readAttributes(attrs, defStyleAttr);
        //初始化配置
        setGravity(Gravity.CENTER_VERTICAL);
        // Vertical order follows the addView calls: title, content body, divider.
        setOrientation(LinearLayout.VERTICAL);
        //创建标题控件
        createTitle(context,attrs);
        //创建内容控件
        createContent(context,attrs);
        //创建分割线
        createDivider(context,attrs);
        //设置父组件点击属性
        titleView.setClickable(false);
        // Non-clickable children do not consume the touch, so it reaches this layout, which
        // setClickable(true) makes the click target.
        contentView.setClickable(false);
        dividerView.setClickable(false);
        arrowView.setClickable(false);
        //设置当前父组件可以点击
        setClickable(true);
        // Not focusable in touch mode, so the first tap fires the click instead of only taking
        // focus.
        setFocusableInTouchMode(false);
    }

    /**
     * 读取相关属性配置
     * @param attrs
     * @param defStyleAttr
     */
    private void readAttributes(@Nullable AttributeSet attrs, int defStyleAttr) {
        {
            // No null check is needed. With null attrs the style and theme are still consulted,
            // and every read falls back to its default.
            final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs,
                                                R.styleable.SmartChoice, defStyleAttr, 0);
            int tmpTitleColor = getResources().getColor(R.color.smart_choice_title_textColor);
            float tmpTitleSize = getResources().getDimension(R.dimen.smart_choice_title_textSize);
            float tmpTitleMarginTop = getResources().getDimension(R.dimen.smart_choice_title_marginTop);
            int tmpContentColor = getResources().getColor(R.color.smart_choice_content_textColor);
            float tmpContentSize = getResources().getDimension(R.dimen.smart_choice_content_textSize);
            float tmpContentMarginTop = getResources().getDimension(R.dimen.smart_choice_content_marginTop);
            int tmpDividerColor = getResources().getColor(R.color.smart_choice_dividerColor);
            float tmpDividerMarginTop = getResources().getDimension(R.dimen.smart_choice_divider_marginTop);
            // Defaults to the built-in next-arrow drawable when no icon is configured.
            arrowIconRes = styledAttributes.getResourceId(R.styleable.SmartChoice_smart_choice_icon_drawable, R.drawable.smart_icon_arrow_next_normal);
            arrowShown = styledAttributes.getBoolean(R.styleable.SmartChoice_smart_choice_icon_show,true);
            arrowWidth = styledAttributes.getDimension(R.styleable.SmartChoice_smart_choice_arrowSize, getResources().getDimension(ARROW_SIZE_RES));
            arrowHeight = styledAttributes.getDimension(R.styleable.SmartChoice_smart_choice_arrowHeight, getResources().getDimension(ARROW_SIZE_RES));
            titleColor = styledAttributes.getColor(R.styleable.SmartChoice_smart_choice_title_textColor, tmpTitleColor);
            titleMarginTop = styledAttributes.getDimension(R.styleable.SmartChoice_smart_choice_title_marginTop, tmpTitleMarginTop);
            titleSize = styledAttributes.getDimension(R.styleable.SmartChoice_smart_choice_title_textSize, tmpTitleSize);
            // Null when unset. setText(null) then shows an empty title.
            titleText = styledAttributes.getString(R.styleable.SmartChoice_smart_choice_title_text);
            contentColor = styledAttributes.getColor(R.styleable.SmartChoice_smart_choice_content_textColor, tmpContentColor);
            contentSize = styledAttributes.getDimension(R.styleable.SmartChoice_smart_choice_content_textSize, tmpContentSize);
            contentMarginTop = styledAttributes.getDimension(R.styleable.SmartChoice_smart_choice_content_marginTop, tmpContentMarginTop);
            dividerColor = styledAttributes.getColor(R.styleable.SmartChoice_smart_choice_divider_color, tmpDividerColor);
            dividerMarginTop = styledAttributes.getDimension(R.styleable.SmartChoice_smart_choice_divider_marginTop, tmpDividerMarginTop);
            // Recycled only after every attribute has been read, because the TypedArray must not
            // be used afterwards.
            styledAttributes.recycle();
        }
    }

    /**
     * 创建标题控件
     * @param context
     * @param attrs
     */
    private void createTitle(Context context, @Nullable AttributeSet attrs) {
        titleView = new TextView(getContext());
        titleView.setId(R.id.smartChoiceTitleTv);
        titleView.setText(titleText);
        titleView.setTextColor(titleColor);
        // Pixel units are needed because titleSize is already in pixels. The default sp unit would
        // scale it a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // The margin is truncated to whole pixels, so 12.7 becomes 12.
        layoutParams.topMargin = (int) titleMarginTop;
        titleView.setLayoutParams(layoutParams);
        addView(titleView);
    }

    /**
     * 创建内容控件
     * @param context
     * @param attrs
     */
    private void createContent(Context context, @Nullable AttributeSet attrs) {
        // A RelativeLayout lets the arrow pin to the right edge while the content text fills the
        // space to its left.
        RelativeLayout contentBody= new RelativeLayout(context);
        //初始化布局参数
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) contentMarginTop;
        contentBody.setLayoutParams(layoutParams);
        addView(contentBody);
        //初始化箭头图标
        arrowView = new ImageView(context);
        // The content text's LEFT_OF rule refers to this id.
        arrowView.setId(R.id.smartChoiceArrowTv);
        arrowView.setImageResource(arrowIconRes);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // This margin is 10 raw pixels, not scaled by screen density.
        arrowParams.leftMargin = 10;
        // The explicit size overrides the WRAP_CONTENT given above, so the icon is drawn at the
        // configured arrow size.
        arrowParams.width = (int) arrowWidth;
        arrowParams.height = (int) arrowHeight;
        arrowView.setLayoutParams(arrowParams);
        contentBody.addView(arrowView);
        //初始化内容信息控件
        contentView = new TextView(getContext());
        contentView.setId(R.id.smartChoiceContentTv);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,contentSize);
        contentView.setTextColor(contentColor);
        contentView.setGravity(Gravity.LEFT);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        contentParams.addRule(RelativeLayout.LEFT_OF, R.id.smartChoiceArrowTv);
        contentView.setLayoutParams(contentParams);
        contentBody.addView(contentView);
        contentBody.setId(R.id.smartChoiceContentView);
        //按配置隐藏箭头
        if(!arrowShown){
            // GONE rather than INVISIBLE, so the hidden arrow takes no space.
            arrowView.setVisibility(GONE);
        }
    }

    /**
     * 创建分割线
     * @param context
     * @param attrs
     */
    private void createDivider(Context context, @Nullable AttributeSet attrs) {
        // Passing attrs makes the divider read the standard View attributes written on this
        // SmartChoice's tag. The id and background set next overwrite two of them.
        dividerView = new View(getContext(),attrs);
        dividerView.setId(R.id.smartChoiceDivider);
        dividerView.setBackgroundColor(dividerColor);
        // The divider height is a fixed resource dimension, truncated to whole pixels.
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT,(int)getResources().getDimension(R.dimen.smart_choice_dividerSize));
        dividerParams.topMargin = (int) dividerMarginTop;
        dividerView.setLayoutParams(dividerParams);
        addView(dividerView);
    }

    /**
     * 设置内容信息
     * @param content
     */
    public void setContent(String content) {
        // A null argument shows empty text.
        contentView.setText(content);
    }

    /**
     * 获取当前内容
     */
    public String getContent() {
        CharSequence content = contentView.getText();
        if (null == content) {
            return null;
        }
        // Trimmed, so " abc " returns "abc".
        return content.toString().trim();
    }

    /**
     * 显示或隐藏箭头图标
     * @param visible true表示显示，false的话就是不显示
     */
    public void setArrowVisible(boolean visible) {
        // GONE and VISIBLE match what createContent applies from the arrow attribute.
        if(visible){
            arrowView.setVisibility(VISIBLE);
        }else{
            arrowView.setVisibility(GONE);
        }
    }

}
