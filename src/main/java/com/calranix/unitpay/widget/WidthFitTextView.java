/*
 * Lays out an array of strings as a grid with a fixed column count and draws it itself, spreading
 * each row's leftover width evenly between columns. setTextArray splits the strings into rows,
 * onMeasure sizes the view from the widest row and the row count, and onDraw places each string
 * using the measured width. With no rows, both onMeasure and onDraw fall back to plain TextView
 * behaviour. The paint is built once at construction from the UiScale-scaled text size and the
 * default text colour.
 */
package com.calranix.unitpay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import zenratro.uiutils.UiScale;

public class WidthFitTextView extends AppCompatTextView {

    private int columnNum = 4;
    private String[][] lines;
    private Paint paint;

    /**
     * Pixels between rows; onMeasure overwrites it whenever the height spec is not UNSPECIFIED.
     */
    private int lineSpacing = 2;
    /**
     * Minimum gap between columns, used only to compute the width onMeasure asks for.
     */
    private int minWidthInterval;

    public WidthFitTextView(Context context) {
        super(context);
        init();
    }

    public WidthFitTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        minWidthInterval = UiScale.getInstance(getContext()).scale2Int(24.0F);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(UiScale.getInstance(getContext()).scale2Int(getTextSize()));
        paint.setColor(getTextColors().getDefaultColor());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (lines == null || lines.length == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int measureW = getMaxWidthLine();
        // Example: a widest row of 200, padding of 10 on each side, minWidthInterval 24 and 4
        // columns give 200 + 20 + 72 = 292.
        int realWidth = measureW + getPaddingLeft() + getPaddingRight() + minWidthInterval * (columnNum - 1);
        // The width is raised to realWidth even under an EXACTLY or AT_MOST spec, so the measured
        // width can exceed what the parent offered.
        if (widthMode == MeasureSpec.UNSPECIFIED || widthSize < realWidth) {
            widthSize = realWidth;
        }

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = (int) ((getTextSize() + lineSpacing) * (lines.length - 1) + getTextSize()) + getPaddingTop()
                    + getPaddingBottom();
        } else {
            // Spreads the spare height into one gap per row. With height 100, no padding, text
            // size 20 and 3 rows, lineSpacing becomes (100 - 60) / 3 = 13.
            lineSpacing = (int) ((heightSize - getPaddingBottom() - getPaddingTop() - getTextSize() * lines.length) / lines.length);
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lines == null || lines.length == 0) {
            super.onDraw(canvas);
            return;
        }

        Paint.FontMetrics metrics = paint.getFontMetrics();

        int x;
        float y;
        for (int i = 0; i < lines.length; i++) {
            String[] line = lines[i];
            // y is the baseline of row i: the bottom of its text-size-plus-spacing band, lifted by
            // the font descent so descenders stay inside the band.
            y = getPaddingTop() + (getTextSize() + lineSpacing) * (i + 1) - metrics.descent;
            x = getPaddingLeft();

            int colInterval = getColumnSpacing(line);

            for (int j = 0; j < line.length; j++) {
                String txt = line[j];
                canvas.drawText(txt, x, y, paint);
                x = (int) (x + (paint.measureText(line[j]) + colInterval));
            }
        }
    }

    public void setTextArray(String[] texts) {
        String[] row = new String[0];
        // The row count is the ceiling of texts.length / columnNum, so 10 texts in 4 columns give
        // rows of 4, 4 and 2. texts must not be null.
        lines = new String[(texts.length + columnNum - 1) / columnNum][];
        for (int i = 0; i < texts.length; i++) {
            if (i % columnNum == 0) {
                if (texts.length - i >= columnNum) {
                    row = new String[columnNum];
                } else {
                    row = new String[texts.length - i];
                }
                lines[i / columnNum] = row;
            }
            row[i % columnNum] = texts[i];
        }
        requestLayout();
        invalidate();
    }

    /**
     * Rows are split by columnNum only in setTextArray, so set this before calling it. Nothing
     * here requests a new layout.
     */
    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }

    private int getMaxWidthLine() {
        int w = 0;
        if (lines == null || lines.length == 0) {
            return w;
        }
        for (String[] line : lines) {
            int tmpW = measureLineWidth(line);
            if (tmpW > w) {
                w = tmpW;
            }
        }

        return w;
    }

    private int getColumnSpacing(String[] line) {
        int w = measureLineWidth(line);
        // Reads getMeasuredWidth, so the result is only meaningful after onMeasure. Example: width
        // 300, padding 20 and a row width of 200 leave 80, which 4 columns split into gaps of 80 /
        // 3 = 26.
        int space = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - w;
        // Leftover width is split over columnNum - 1 gaps even on a short last row, so that row
        // ends before the right edge. A single column has no gap.
        return columnNum > 1 ? space / (columnNum - 1) : 0;
    }

    private int measureLineWidth(String[] line) {
        int w = 0;
        for (String txt : line) {
            // The compound assignment truncates the running total to an int after each addition.
            w += paint.measureText(txt);
        }
        return w;
    }

    /**
     * Read only in onMeasure; changing it does not itself request a layout.
     */
    public void setMinWidthInterval(int minWidthInterval) {
        this.minWidthInterval = minWidthInterval;
    }
}
