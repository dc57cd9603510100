/*
 * Gives both keyboards their key factory. Rows and columns are LinearLayouts, and every key is a
 * TextView whose colours, text size and height come from the library's resources. Subclasses build
 * their layout with newRow, addKey and addColumnKey and keep their KeyboardConfig in the shared
 * config field. The class is package-private, so only keyboards in this package extend it.
 */
package com.dalletra.lib.keyboard.keyboard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalletra.lib.keyboard.R;

/**
 * 键盘基类，负责生成按键
 * Keys are TextViews laid out in rows with a one pixel gap, so the keyboard's own background
 * shows through as the divider lines.
 */
abstract class BaseSafeKeyboard extends LinearLayout {

    /**
     * Set by the subclasses' setKeyboard, and null until then.
     */
    protected KeyboardConfig config;

    BaseSafeKeyboard(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    protected LinearLayout newRow(LinearLayout parent, float weight) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        // A weight of 0 or less gives a row sized by its keys. A positive weight shares out the
        // parent's height instead.
        LayoutParams params = weight > 0
                ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, weight)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        parent.addView(row, params);
        return row;
    }

    /**
     * Adds a key to a horizontal row. A null listener gives a blank, disabled key.
     */
    protected TextView addKey(LinearLayout row, String label, float weight, boolean function, OnClickListener listener) {
        TextView key = newKey(label, function, listener);
        // Width 0 with a weight splits the row by weight, e.g. ten keys of weight 1 each get a
        // tenth.
        LayoutParams params = new LayoutParams(0, keyHeight(), weight);
        // A 1 px margin on every side leaves 2 px between neighbours, the gap the divider lines
        // show through.
        params.setMargins(1, 1, 1, 1);
        row.addView(key, params);
        return key;
    }

    /**
     * Adds a key to a vertical column, taking rows key heights.
     */
    protected TextView addColumnKey(LinearLayout column, String label, int rows, OnClickListener listener) {
        TextView key = newKey(label, true, listener);
        // A column key spans rows key heights plus 2 px for each gap between the rows it covers,
        // so it lines up with the rows beside it. With a 50 px key and rows = 3, that is 150 + 4 =
        // 154 px, plus its own margins, matching three rows at 3 × 52 = 156 px.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight() * rows + 2 * (rows - 1));
        params.setMargins(1, 1, 1, 1);
        column.addView(key, params);
        return key;
    }

    private TextView newKey(String label, boolean function, OnClickListener listener) {
        TextView key = new TextView(getContext());
        key.setGravity(Gravity.CENTER);
        key.setText(label);
        key.setTextColor(getResources().getColor(R.color.keyboard_key_text_color));
        // Sized in pixels because getDimension already converts the resource value to pixels.
        key.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                function ? R.dimen.keyboard_fn_text_size : R.dimen.keyboard_key_text_size));
        int normal = getResources().getColor(function ? R.color.keyboard_key_fn_bg : R.color.keyboard_key_bg_normal);
        // The pressed state is added first because StateListDrawable uses the first matching
        // entry, and the empty state set matches everything.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(getResources().getColor(R.color.keyboard_key_bg_pressed)));
        background.addState(new int[]{}, new ColorDrawable(normal));
        key.setBackground(background);
        // A disabled key takes no clicks, so blank spacer keys do nothing when tapped.
        if (listener == null) {
            key.setEnabled(false);
        } else {
            key.setOnClickListener(listener);
        }
        return key;
    }

    protected int keyHeight() {
        // Read from resources on every call, so every key and column uses the same height.
        return getResources().getDimensionPixelSize(R.dimen.keyboard_key_height);
    }

    protected String string(int resId) {
        return getResources().getString(resId);
    }
}
