/*
 * Builds a digit keyboard in code: a three-column grid of digits on the left and, on the right, a
 * column with delete and a tall confirm key. Every press goes to an INumberKeyboardListener. Like
 * the letter keyboard, it holds no typed text and shows no keys until setKeyboard runs.
 * setKeyboard clears the old views, so a second call rebuilds from the config given then; the ABC
 * key is decided only at that point.
 */
package com.dalletra.lib.keyboard.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalletra.lib.keyboard.R;

/**
 * 数字键盘
 * <pre>
 * 1   2   3   Delete
 * 4   5   6
 * 7   8   9   OK
 * ABC 0
 * </pre>
 * The ABC key is shown only when the config asks for it; otherwise that place stays blank.
 */
public class NumberSafeKeyboard extends BaseSafeKeyboard {

    public interface INumberKeyboardListener {
        void onInput(String text);

        void onDeleted();

        void onConfirm();

        /** 切换到字母键盘 */
        void onAbc();
    }

    /**
     * The grid rows above the last row, which setKeyboard builds separately.
     */
    private static final String[][] DIGITS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
    };

    private INumberKeyboardListener listener;

    /**
     * The attributes belong to the hosting SafeKeyboardView; they are not applied to this view.
     */
    public NumberSafeKeyboard(Context context, AttributeSet attrs) {
        super(context);
    }

    /**
     * Builds the keys; call once, after the keyboard has been added to its parent.
     */
    public void setKeyboard(INumberKeyboardListener listener, KeyboardConfig config) {
        this.listener = listener;
        this.config = config;
        // Removes the previous body, so repeated calls never stack a second set of keys.
        removeAllViews();

        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(HORIZONTAL);
        // Inside the horizontal body, the digits take weight 3 and the function column weight 1,
        // so digit keys and function keys are each a quarter of the width.
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout digits = new LinearLayout(getContext());
        digits.setOrientation(VERTICAL);
        body.addView(digits, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        for (String[] line : DIGITS) {
            LinearLayout row = newRow(digits, 0);
            for (String digit : line) {
                addKey(row, digit, 1, false, inputClick);
            }
        }
        LinearLayout lastRow = newRow(digits, 0);
        // A null config counts as not showing the ABC key.
        if (config != null && config.isAbcShowOnKeyboard()) {
            addKey(lastRow, string(R.string.keyboard_abc), 1, true, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NumberSafeKeyboard.this.listener != null) {
                        NumberSafeKeyboard.this.listener.onAbc();
                    }
                }
            });
        } else {
            addKey(lastRow, "", 1, true, null);
        }
        addKey(lastRow, "0", 1, false, inputClick);
        // A blank key to the right of 0 keeps the last row at three units, so 0 sits under 8.
        addKey(lastRow, "", 1, true, null);

        LinearLayout functions = new LinearLayout(getContext());
        functions.setOrientation(VERTICAL);
        body.addView(functions, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Delete spans one row, level with 1 2 3.
        addColumnKey(functions, string(R.string.keyboard_delete), 1, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NumberSafeKeyboard.this.listener != null) {
                    NumberSafeKeyboard.this.listener.onDeleted();
                }
            }
        });
        // Confirm spans three rows, level with the 4, 7 and 0 rows, so the function column is as
        // tall as the four digit rows.
        addColumnKey(functions, string(R.string.keyboard_confirm), 3, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NumberSafeKeyboard.this.listener != null) {
                    NumberSafeKeyboard.this.listener.onConfirm();
                }
            }
        });
    }

    private final OnClickListener inputClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Sends the key's label, so the 0 key sends "0".
                listener.onInput(((TextView) v).getText().toString());
            }
        }
    };
}
