/*
 * A TextView that paints its own password boxes and dots rather than its text, and reports when
 * the typed text reaches a chosen length. The constructor reads the styled attributes and falls
 * back to defaults for any that are missing. The setters change a field and then invalidate the
 * view. onTextChanged redraws on every edit and, once a match text is set, compares that text with
 * the input. onDraw splits the padded content width into blankNum equal cells, draws an outlined
 * box in each, and draws one dot for each character up to blankNum.
 */
package com.dalletra.lib.keyboard.password;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalletra.lib.keyboard.R;

/**
 * 密码输入框
 * Draws blankNum boxes side by side and one dot per entered character; the characters themselves
 * are never drawn. When a match text is set, every text that reaches its length is compared with it
 * and the result goes to the OnTextMatchedListener.
 */
public class PasswordInput extends TextView {

    public interface OnTextMatchedListener {
        void matched(boolean isMatched, String text);
    }

    /**
     * Used when the attribute is absent and also when it gives zero or a negative count.
     */
    private static final int DEFAULT_BLANK_NUM = 6;

    private int blankNum = DEFAULT_BLANK_NUM;
    /**
     * Width in pixels; it defaults to 1dp, which is the display density.
     */
    private float blankStrokeWidth;
    private int blankStrokeColor;
    /** 圆点直径 */
    private float dotSize;
    private int dotColor;

    /**
     * While this is null, onTextChanged compares nothing and never calls the listener.
     */
    private String originalText;
    private OnTextMatchedListener matchedListener;

    /**
     * onDraw reuses these two objects on every frame, so drawing allocates no objects of its own.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public PasswordInput(Context context) {
        this(context, null);
    }

    public PasswordInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Defaults are converted to pixels with the density: a 1dp stroke and a 6dp dot, with the
        // dot taking the current text color.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PasswordInput, defStyleAttr, 0);
        blankNum = typedArray.getInt(R.styleable.PasswordInput_passwordInput_blankNum, DEFAULT_BLANK_NUM);
        blankStrokeWidth = typedArray.getDimension(R.styleable.PasswordInput_passwordInput_blankStrokeWidth, density);
        blankStrokeColor = typedArray.getColor(R.styleable.PasswordInput_passwordInput_blankStrokeColor,
                getResources().getColor(R.color.password_input_blank_color));
        dotSize = typedArray.getDimension(R.styleable.PasswordInput_passwordInput_dotSize, 6 * density);
        dotColor = typedArray.getColor(R.styleable.PasswordInput_passwordInput_dotColor, getCurrentTextColor());
        typedArray.recycle();
        // With zero boxes, onDraw would divide the width by zero and get an infinite cell width;
        // with a negative count, it would draw no boxes at all.
        if (blankNum <= 0) {
            blankNum = DEFAULT_BLANK_NUM;
        }
        setCursorVisible(false);
    }

    public int getBlankNum() {
        return blankNum;
    }

    /**
     * The text later input is compared with. Null stops the comparison.
     */
    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public void setOnTextMatchedListener(OnTextMatchedListener listener) {
        this.matchedListener = listener;
    }

    /**
     * Sizes arrive as whole pixels and are stored as floats, and invalidate makes the next frame
     * use them.
     */
    public void setBlankStrokeWidth(int width) {
        this.blankStrokeWidth = width;
        invalidate();
    }

    public void setDotSize(int size) {
        this.dotSize = size;
        invalidate();
    }

    public void setDotColor(int color) {
        this.dotColor = color;
        invalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The view redraws on every edit, so the number of dots always follows the text length.
        invalidate();
        // TextView sets its first text from its own constructor, before the fields are ready.
        if (matchedListener == null || originalText == null || text == null) {
            return;
        }
        // The listener fires only at the exact length. For example, with match text "123456", the
        // sixth character triggers matched(true or false, text), and so does deleting from seven
        // characters back to six.
        if (text.length() == originalText.length()) {
            String value = text.toString();
            matchedListener.matched(originalText.equals(value), value);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // This happens before layout, or when padding takes up the whole view, and nothing can be
        // drawn.
        if (width <= 0 || height <= 0) {
            return;
        }
        // For example, a content width of 600 with 6 boxes gives cells 100 wide.
        float cell = width / blankNum;
        float half = blankStrokeWidth / 2f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(blankStrokeWidth);
        paint.setColor(blankStrokeColor);
        for (int i = 0; i < blankNum; i++) {
            // A stroke is centred on the rectangle's edge, so insetting by half the stroke keeps
            // each box inside its own cell. With a stroke of 2 and a cell of 100, box 0 spans x
            // from left+1 to left+99.
            box.set(left + i * cell + half, top + half, left + (i + 1) * cell - half, top + height - half);
            canvas.drawRect(box, paint);
        }

        CharSequence text = getText();
        // The dot count is capped at blankNum, so text longer than the row of boxes never draws
        // past the last cell.
        int count = text == null ? 0 : Math.min(text.length(), blankNum);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dotColor);
        // The dot may not exceed its cell. A dotSize of 18 in a 100×80 cell gives radius 9, and a
        // dotSize of 120 is cut to 80, giving radius 40.
        float radius = Math.min(dotSize, Math.min(cell, height)) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * cell + cell / 2f, top + height / 2f, radius, paint);
        }
    }
}
