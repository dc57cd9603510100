/*
 * A LinearLayout that joins a password input and a SafeKeyboardView in one control. The
 * constructor reads layout and height attributes first, because initView needs them to inflate the
 * keyboard into the keyboard slot and the input into the input slot. Keys typed on the keyboard
 * come back through onChange and are shown in the input. When the length reaches the input's blank
 * count, the password goes to the listener and the keyboard resets. Tapping the input shows the
 * keyboard, and match results from the input are passed on to the listener.
 */
package com.dalletra.lib.keyboard.password;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalletra.lib.keyboard.R;
import com.dalletra.lib.keyboard.keyboard.IKeyboardListener;
import com.dalletra.lib.keyboard.keyboard.SafeKeyboardView;

/**
 * 安全键盘控件
 * 集成支付密码输入键盘
 */

public class PasswordView extends LinearLayout implements IKeyboardListener, PasswordInput.OnTextMatchedListener {

    /**
     * Default layouts and input height, used when the XML gives no PasswordView attribute for
     * them.
     */
    private static final int INPUT_LAYOUT_RES = R.layout.password_input_layout;
    private static final int INPUT_LAYOUT_SIZE_RES = R.dimen.passwordInput_layout_size;
    private static final int KEYBOARD_LAYOUT_RES = R.layout.password_keyboard_num_layout;

    /**
     * These three fields are filled by loadAttributes before initView reads them.
     */
    private int keyboardLayoutId;
    private int inputLayoutId;
    private float inputHeight;

    private LinearLayout inputContainer;
    private LinearLayout middleContainer;
    private LinearLayout keyboardContainer;

    private PasswordInput passwordInput;
    /**
     * Number of blanks in the inflated input, read once in initView; onChange uses it as the
     * maximum and the complete password length.
     */
    private int blankNum;

    private IPasswordListener listener;
    private SafeKeyboardView keyboardView;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // loadAttributes also builds the child views, so the view is fully wired once the
        // constructor returns.
        loadAttributes(context, attrs, defStyleAttr);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PasswordView, defStyleAttr, 0);
        keyboardLayoutId = typedArray.getResourceId(R.styleable.PasswordView_passwordKeyboardLayout, KEYBOARD_LAYOUT_RES);
        inputLayoutId = typedArray.getResourceId(R.styleable.PasswordView_passwordInputLayout, INPUT_LAYOUT_RES);
        // getDimension returns pixels, so the fallback dimen and any XML value are both converted
        // before being stored.
        inputHeight = typedArray.getDimension(R.styleable.PasswordView_passwordInputLayoutHeight, getResources().getDimension(INPUT_LAYOUT_SIZE_RES));

        // The array is recycled before initView, which is safe because every value needed has
        // already been copied into fields.
        typedArray.recycle();
        // init
        initView(context);
    }

    private void initView(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.password_view_layout, this, true);

        inputContainer = (LinearLayout) findViewById(R.id.passwordInputContainer);
        middleContainer = (LinearLayout) findViewById(R.id.middleContainer);
        keyboardContainer = (LinearLayout) findViewById(R.id.keyboardViewContainer);

        // init keyboard
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout params given to addView below decide its size in
        // the container.
        keyboardView = (SafeKeyboardView) inflater.inflate(keyboardLayoutId, null);
        keyboardContainer.addView(keyboardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        keyboardView.setCloseOnConfirm(false);

        // init input
        passwordInput = (PasswordInput) inflater.inflate(inputLayoutId, null);
        // Read right after inflation, so any change to the input's blank count made later is not
        // seen by onChange.
        blankNum = passwordInput.getBlankNum();
        inputContainer.addView(passwordInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LayoutParams containerParams = (LayoutParams) inputContainer.getLayoutParams();
        // The cast drops fractions of a pixel, e.g. 120.6 becomes 120.
        containerParams.height = (int) inputHeight;
        inputContainer.setLayoutParams(containerParams);

        // bind listener
        bindListeners();
    }


    private void bindListeners() {
        //添加键盘监听事件
        keyboardView.setListener(this);
        // 添加输入框的匹配监听, so setMatchText results reach onMatched
        passwordInput.setOnTextMatchedListener(this);
        // 添加输入框的点击事件
        passwordInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the input is the way to bring the keyboard back after it has been
                // hidden.
                keyboardView.show();
            }
        });
    }

    @Override
    public void addView(View child) {
        if (child == null) {
            return;
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        middleContainer.removeAllViews();
        middleContainer.addView(child, params);
    }

    @Override
    public void matched(boolean isMatched, String text) {
        if (listener == null) {
            return;
        }

        listener.onMatched(isMatched, text);
    }

    @Override
    public void onChange(String key) {
        if (TextUtils.isEmpty(key)) {
            passwordInput.setText(null);
            return;
        }

        int length = key.length();
        if (length > blankNum) {
            return;
        }

        passwordInput.setText(key);

        if (length == blankNum) {
            if (listener != null) {
                listener.onPasswordGet(key);
                keyboardView.reset();
            }
        }
    }

    @Override
    public void onConfirm(String key) {
        if (listener == null) {
            return;
        }

        listener.onConfirm();
    }

    public void setListener(IPasswordListener listener) {
        this.listener = listener;
    }

    /**
     * The input compares its text against this value, and the result comes back through matched.
     */
    public void setMatchText(@NonNull String text) {
        passwordInput.setOriginalText(text);
    }

    public void setBlankStrokeWidth(int width) {
        passwordInput.setBlankStrokeWidth(width);
    }

    public void setDotSize(int size) {
        passwordInput.setDotSize(size);
    }

    public PasswordInput getPasswordInput() {
        return passwordInput;
    }

    /**
     * Clears the input and the keyboard state, then sets the dot color back to the input's text
     * color.
     */
    public void reset() {
        passwordInput.setText(null);
        keyboardView.reset();
        passwordInput.setDotColor(passwordInput.getCurrentTextColor());
    }

    public void hideKeyboard() {
        keyboardView.hide();

    }

}
