/*
 * A labelled input field. It inflates smart_input_layout into itself, then styles the title, edit
 * box and divider found there using attributes, with resource defaults as fallbacks. The binders
 * expect the inflated root, child 0, to be a LinearLayout holding the title TextView, the EditText
 * and the divider at indexes 0, 1 and 2. Any other arrangement fails with a ClassCastException or
 * a NullPointerException. Public methods set the title and content, return the trimmed content,
 * expose the EditText and toggle the divider.
 */
package com.jalsavex.smart.basic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavex.smart.basic.R;

public class SmartInput extends LinearLayout {
    /*描述信息的控件*/
    private TextView titleView;
    /*编辑控件*/
    private EditText editText;
    /*分割线*/
    private View dividerView;
    /*标题显示信息相关信息*/
    private int titleColor;
    /**
     * All size and margin fields hold pixels from getDimension and are truncated to int when
     * applied.
     */
    private float titleSize;
    private float titleMarginTop;
    private String titleText;
    /*EDITTEXT 相关属性*/
    private int editTextColor;
    private float editTextSize;
    private float editPaddingTop;
    private float editPaddingBottom;
    /**
     * Null when unset, which leaves the edit box without a hint.
     */
    private String hintText;
    private int hintColor;
    private float editMinHeight;
    /*Divider 相关属性*/
    private int dividerColor;
    private float dividerSize;
    private float dividerMarginTop;
    /**
     * Unlike the other dimensions, these have no resource default and fall back to 0.
     */
    private float dividerMarginLeft;
    private float dividerMarginRight;

    /**
     * 组件构造方法
     * @param context
     */
    public SmartInput(Context context) {
        this(context, null);
    }

    /**
     * 组件构造方法
     * @param context 上下文对象
     * @param attrs 属性
     */
    public SmartInput(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 组件构造方法
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public SmartInput(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters: attributes are read, the layout is inflated, then the binders apply the
        // fields. Without attrs the resource defaults apply, and title and hint are null.
        init(context, attrs, defStyleAttr);
    }

    /**
     * 组件初始化方法
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        //读取相关属性信息
        readAttributes(attrs, defStyleAttr);
        //加载布局
        LayoutInflater.from(context).inflate(R.layout.smart_input_layout,this, true);
        //初始化标题控件
        bindTitle(context);
        //初始化编辑控件
        bindEditText(context);
        //初始化分割线
        bindDivider(context);
    }

    /**
     * 利用AttributeSet来读取用户配置信息，一旦自定义属性中配置某一属性，按照用户配置的颜色来执行
     * @param attrs
     * @param defStyleAttr
     */
    private void readAttributes(@Nullable AttributeSet attrs, int defStyleAttr) {
        {
            // Null attrs are accepted here, and every read then returns its default.
            final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs,
                        R.styleable.SmartInput, defStyleAttr,0);
            int titleDefColor = getResources().getColor(R.color.smart_input_title_textColor);
            float titleDefSize = getResources().getDimension(R.dimen.smart_input_title_textSize);
            float titleDefMarginTop = getResources().getDimension(R.dimen.smart_input_title_marginTop);
            int editDefColor = getResources().getColor(R.color.smart_input_edit_textColor);
            int editHintDefColor = getResources().getColor(R.color.smart_input_editHint_textColor);
            float editDefSize = getResources().getDimension(R.dimen.smart_input_edit_textSize);
            float editDefPaddingTop = getResources().getDimension(R.dimen.smart_input_edit_paddingTop);
            float editDefPaddingBottom = getResources().getDimension(R.dimen.smart_input_edit_paddingBottom);
            float editDefMinHeight = getResources().getDimension(R.dimen.smart_input_edit_minHeight);
            int dividerDefColor = getResources().getColor(R.color.smart_input_dividerColor);
            float dividerDefSize = getResources().getDimension(R.dimen.smart_input_dividerSize);
            float dividerDefMarginTop = getResources().getDimension(R.dimen.smart_input_divider_marginTop);
            //标题相关信息的读取
            this.titleColor = styledAttributes.getColor(R.styleable.SmartInput_smart_input_title_textColor,titleDefColor);
            this.titleSize = styledAttributes.getDimension(R.styleable.SmartInput_smart_input_title_textSize,titleDefSize);
            this.titleMarginTop = styledAttributes.getDimension(R.styleable.SmartInput_smart_input_title_marginTop,titleDefMarginTop);
            //edit控件的配置信息读取
            this.editTextColor = styledAttributes.getColor(R.styleable.SmartInput_smart_input_edit_textColor,editDefColor);
            this.hintColor = styledAttributes.getColor(R.styleable.SmartInput_smart_input_editHint_textColor,editHintDefColor);
            this.editTextSize = styledAttributes.getDimension(R.styleable.SmartInput_smart_input_edit_textSize,editDefSize);
            this.editMinHeight = styledAttributes.getDimension(R.styleable.SmartInput_smart_input_edit_minHeight,editDefMinHeight);
            this.editPaddingTop = styledAttributes.getDimension(R.styleable.SmartInput_smart_input_edit_paddingTop,editDefPaddingTop);
            this.editPaddingBottom = styledAttributes.getDimension(R.styleable.SmartInput_smart_input_edit_paddingBottom,editDefPaddingBottom);
            //divider的配置信息读取
            this.dividerColor = styledAttributes.getColor(R.styleable.SmartInput_smart_input_divider_color,dividerDefColor);
            this.dividerSize = styledAttributes.getDimension(R.styleable.SmartInput_smart_input_divider_size,dividerDefSize);
            this.dividerMarginTop = styledAttributes.getDimension(R.styleable.SmartInput_smart_input_divider_marginTop,dividerDefMarginTop);
            this.dividerMarginLeft = styledAttributes.getDimension(R.styleable.SmartInput_smart_input_divider_marginLeft,0);
            this.dividerMarginRight = styledAttributes.getDimension(R.styleable.SmartInput_smart_input_divider_marginRight,0);
            //描述及提示信息的读取
            this.titleText = styledAttributes.getString(R.styleable.SmartInput_smart_input_title_text);
            this.hintText = styledAttributes.getString(R.styleable.SmartInput_smart_input_editHint_text);
            //释放属性缓存区
            styledAttributes.recycle();
        }
    }

    /**
     * 给标题控件赋值
     * @param context 上下文对象
     */
    private void bindTitle(Context context){
        // inflate with attachToRoot true adds the layout root to this view, which has no other
        // children at that point, so it sits at index 0.
        titleView = (TextView) (((LinearLayout)getChildAt(0)).getChildAt(0));
        titleView.setText(titleText);
        titleView.setTextColor(titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
        // This cast holds only while the title's parent is a LinearLayout. Passing the params back
        // makes the new top margin take effect.
        LayoutParams layoutParams = (LayoutParams) titleView.getLayoutParams();
        layoutParams.topMargin = (int) titleMarginTop;
        titleView.setLayoutParams(layoutParams);
    }

    /**
     * 给编辑控件赋值
     * @param context 上下文对象
     */
    private void bindEditText(Context context){
        editText = (EditText) (((LinearLayout)getChildAt(0)).getChildAt(1));
        // Pixel units match editTextSize, which is already in pixels.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,editTextSize);
        editText.setTextColor(editTextColor);
        editText.setHint(hintText);
        editText.setHintTextColor(hintColor);
        // Replaces the EditText's default background, so only the divider below marks the field.
        editText.setBackgroundColor(Color.TRANSPARENT);//去除背景色
        editText.setMinHeight((int)editMinHeight);//最小高度限定
        LayoutParams layoutParams = (LayoutParams) editText.getLayoutParams();
        // The view has not been laid out yet, so getLeft() and getRight() return 0, and left and
        // right padding become 0.
        editText.setPadding(editText.getLeft(),(int)editPaddingTop,editText.getRight(),(int)editPaddingBottom);
        editText.setLayoutParams(layoutParams);
    }

    /**
     * 给分割线赋值
     * @param context 上下文对象
     */
    private void bindDivider(Context context){
        dividerView = (((LinearLayout)getChildAt(0)).getChildAt(2));
        dividerView.setBackgroundColor(dividerColor);
        // Fresh params replace the inflated ones, so the divider's XML size and margins are
        // dropped. Example: a dividerSize of 1.5px gives a height of 1.
        LayoutParams  dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT,(int)dividerSize);
        dividerParams.topMargin = (int)dividerMarginTop;
        dividerParams.leftMargin = (int) dividerMarginLeft;
        dividerParams.rightMargin = (int) dividerMarginRight;
        dividerView.setLayoutParams(dividerParams);
    }

    /**
     * 获取编辑控件
     * @return EditText对象
     */
    public EditText getEditText(){
        // Gives callers direct access for listeners, input types and other EditText settings.
        return editText;
    }

    /**
     * 设置标题信息
     * @param title 标题文本信息
     */
    public void setTitle(String title){
        // Null clears the title.
        titleView.setText(title);
    }

    /**
     * 设置内容输入框输入的内容
     * @param content 输入的文本内容
     */
    public void setContent(String content){
        editText.setText(content);
        if(!TextUtils.isEmpty(content)){
            // Puts the cursor after the text, for example at index 3 for "abc".
            editText.setSelection(content.length());
        }
    }

    /**
     * 获取当前输入的信息
     * @return 返回当前输入框类容
     */
    public String getContent(){
        CharSequence content = editText.getText();
        if(null == content){
            return null;
        }
        // Trimmed, so "  12 " returns "12", and an empty field returns "".
        return content.toString().trim();
    }

    public void setVisibleDivider(boolean isVisible){
        // GONE also removes the divider's margins from the layout.
        if(isVisible){
            //控件可见
            dividerView.setVisibility(VISIBLE);
        }else{
            //控件不可见
            dividerView.setVisibility(GONE);
        }
    }
}
