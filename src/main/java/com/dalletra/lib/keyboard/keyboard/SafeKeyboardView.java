/*
 * A custom on-screen keyboard view that holds a number keyboard and a letter keyboard, switches
 * between them and builds up the typed text. Styled XML attributes set the starting type,
 * visibility, animation and colours. The view then inflates its layout, puts each keyboard in its
 * own container and registers itself as their listener. Key callbacks append to or trim the held
 * value and pass it to an IKeyboardListener through onChange or onConfirm. show and hide toggle
 * the whole view, optionally through enter and exit animations whose end sets the final
 * visibility.
 */
package com.dalletra.lib.keyboard.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalletra.lib.keyboard.R;

public class SafeKeyboardView extends RelativeLayout implements
        AbcSafeKeyboard.IAbcKeyboardListener,
        NumberSafeKeyboard.INumberKeyboardListener {
    //外层
    private LinearLayout numberParent;
    private LinearLayout abcParent;
    //键盘
    private NumberSafeKeyboard numberKeyboard;
    private AbcSafeKeyboard abcKeyboard;

    /**键盘类型：1 数字键盘，2 字母键盘*/
    private int keyboardType;
    /**是否显示键盘*/
    private boolean visible;
    /**是否使用动画*/
    private boolean animated;
    /**数字键盘是否显示字母键*/
    private boolean showAbcOnNumber;
    /**键盘分割线颜色*/
    private int dividerColor;
    /**键盘背景色*/
    private int backgroundColor;

    /**回调*/
    private IKeyboardListener listener;
    /**
     * Taken from KeyboardConfig.getDefaultConfig, with its abc flag set from showAbcOnNumber
     * before both keyboards receive it in initViews.
     */
    private KeyboardConfig config;
    /**键盘输入值*/
    private String value;

    private static final int keyboardBgColorId = R.color.keyboard_bg_color;
    private static final int keyboardKeyBgNormalId = R.color.keyboard_key_bg_normal;

    /**是否确认后关闭*/
    private boolean closeOnConfirm;

    public SafeKeyboardView(Context context) {
        this(context, null);
    }

    public SafeKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SafeKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs,
                R.attr.SafeKeyboardDefaultAttr,
                R.style.SafeKeyBoardDefaultStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Each attribute falls back to the default attr, then the default style, then the inline
        // default; the array is recycled only after every read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SafeKeyboardView, defStyleAttr, defStyleRes);

        // Defaults to 1, the number keyboard.
        this.keyboardType = typedArray.getInt(R.styleable.SafeKeyboardView_safeKeyboard_type, 1);
        this.visible = typedArray.getBoolean(R.styleable.SafeKeyboardView_safeKeyboard_show, true);
        this.animated = typedArray.getBoolean(R.styleable.SafeKeyboardView_safeKeyboard_show_anim, true);
        this.showAbcOnNumber = typedArray.getBoolean(R.styleable.SafeKeyboardView_safeKeyboard_numberKey_showAbc, false);

        this.dividerColor = typedArray.getColor(R.styleable.SafeKeyboardView_safeKeyboard_keyboardDividerColor, getResources().getColor(keyboardBgColorId));
        this.backgroundColor = typedArray.getColor(R.styleable.SafeKeyboardView_safeKeyboard_keyboardBackground, getResources().getColor(keyboardKeyBgNormalId));

        this.closeOnConfirm = typedArray.getBoolean(R.styleable.SafeKeyboardView_safeKeyboard_confirm_close, true);
        this.config = KeyboardConfig.getDefaultConfig();
        this.config.setAbcShowOnKeyboard(showAbcOnNumber);

        initViews(context, attrs);
        typedArray.recycle();
    }

    private void initViews(Context context, AttributeSet attrs) {
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // its children.
        View view = LayoutInflater.from(context).inflate(R.layout.safe_keyboard_layout, this, true);
        numberParent = (LinearLayout) view.findViewById(R.id.keyboard_number_parent);
        abcParent = (LinearLayout) view.findViewById(R.id.keyboard_abc_parent);
        //设定父窗口背景色
        numberParent.setBackgroundColor(backgroundColor);
        abcParent.setBackgroundColor(backgroundColor);

        numberKeyboard = new NumberSafeKeyboard(context, attrs);
        numberKeyboard.setId(R.id.KeyboardNumberType);
        numberKeyboard.setBackgroundColor(dividerColor);

        abcKeyboard = new AbcSafeKeyboard(context, attrs);
        abcKeyboard.setId(R.id.KeyboardAbcType);

        // A newly created keyboard normally has no layout params yet, so MATCH_PARENT by
        // WRAP_CONTENT is used, and the same object is given to both addView calls.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) numberKeyboard.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        numberParent.addView(numberKeyboard, layoutParams);
        abcParent.addView(abcKeyboard, layoutParams);

        // Passing this as the listener routes every key press back to onInput, onDeleted,
        // onConfirm, onChangeNumber and onAbc here.
        numberKeyboard.setKeyboard(this, config);
        abcKeyboard.setKeyboard(this, config);

        //依据初始数据设置初始键盘类型
        showKeyboardType(keyboardType);

        if (this.visible) {
            show();
        }else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onChangeNumber() {
        // The type is recorded before the early return, so it is kept even when the number
        // container is already shown.
        keyboardType = 1;

        // isShown is false when any ancestor is hidden, so while the whole keyboard is GONE the
        // containers are still switched.
        if (numberParent.isShown()) {
            return;
        }
        numberParent.setVisibility(VISIBLE);
        abcParent.setVisibility(GONE);
    }

    @Override
    public void onAbc() {
        keyboardType = 2;

        if (abcParent.isShown()) {
            return;
        }
        numberParent.setVisibility(GONE);
        abcParent.setVisibility(VISIBLE);
    }

    @Override
    public void onDeleted() {
        // A null or empty value is left alone and no onChange is sent; otherwise the last
        // character is dropped, e.g. "123" becomes "12".
        if (TextUtils.isEmpty(value)) return;
        int len = value.length();
        value = value.substring(0, len - 1);
        if (listener == null) return;
        listener.onChange(value);
    }

    @Override
    public void onConfirm() {
        // Hiding starts before the listener runs, and the value passed may be null if nothing was
        // typed.
        if (closeOnConfirm) {
            hide();
        }
        if (listener == null) return;
        listener.onConfirm(value);
    }

    @Override
    public void onInput(String text) {
        // A null value counts as empty: null plus "5" gives "5", and "12" plus "3" gives "123".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(value)) {
            sb.append(value);
        }
        sb.append(text);
        value = sb.toString();

        if (listener == null) return;
        listener.onChange(value);
    }

    public void setListener(IKeyboardListener listener) {
        this.listener = listener;
    }

    public void setCloseOnConfirm(boolean closeOnConfirm) {
        this.closeOnConfirm = closeOnConfirm;
    }

    /**
     * Null or empty input is ignored and the earlier value is kept; the listener is not notified,
     * and this is returned for chaining.
     */
    public SafeKeyboardView setValue(String initValues) {
        if (!TextUtils.isEmpty(initValues)) {
            this.value = "" + initValues;
        }
        return this;
    }

    /**
     * Clears the value without sending onChange.
     */
    public SafeKeyboardView reset() {
        this.value = null;
        return this;
    }

    public void show() {
        // Nothing happens if the view is already VISIBLE, so an animation is not restarted.
        if (View.VISIBLE == getVisibility()) return;
        if (!animated)  {
            setVisibility(VISIBLE);
            return;
        }

        // The view is set INVISIBLE and raised above its siblings, and it becomes VISIBLE only in
        // the animation's end callback.
        Animation showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.safe_keyboard_in);
        showWithAnimation(showAnim, VISIBLE);
        setVisibility(INVISIBLE);
        bringToFront();
    }

    public void hide() {
        // When animated, the visibility stays unchanged until the exit animation ends and sets
        // GONE.
        if (GONE == getVisibility()) return;
        if (!animated) {
            setVisibility(GONE);
            return;
        }

        Animation hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.safe_keyboard_out);
        showWithAnimation(hideAnim, GONE);
    }

    /**
     * Sets GONE at once, whatever the animated flag says.
     */
    public void hideWithNoAnim() {
        if (GONE == getVisibility()) return;

        setVisibility(GONE);
    }

    /**
     * Each container is visible only for its own type, so any value other than 1 or 2 hides both.
     */
    private void showKeyboardType(int type) {
        if (1 == type) {
            numberParent.setVisibility(VISIBLE);
        } else {
            numberParent.setVisibility(GONE);
        }

        if (2 == type) {
            abcParent.setVisibility(VISIBLE);
        } else {
            abcParent.setVisibility(GONE);
        }
    }

    /**
     * The target visibility is applied only in onAnimationEnd, and the start and repeat callbacks
     * do nothing.
     */
    protected void showWithAnimation(Animation animation, final int visibility) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {}

            @Override
            public void onAnimationRepeat(Animation arg0) {}

            @Override
            public void onAnimationEnd(Animation arg0) {
                setVisibility(visibility);
            }
        });

        startAnimation(animation);
    }

}
