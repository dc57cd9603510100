/*
 * Builds a letter keyboard in code from the ROWS strings and reports each key press to an
 * IAbcKeyboardListener; it keeps no typed text itself. The constructor only sets the background,
 * so setKeyboard must run before the keyboard is useful. setKeyboard clears the old keys and
 * resets to lower case, so calling it again rebuilds the layout. All letter keys share one click
 * listener that sends the key's current label, which is why shift works by relabelling the keys.
 */
package com.dalletra.lib.keyboard.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalletra.lib.keyboard.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 字母键盘
 * <pre>
 * q w e r t y u i o p
 *  a s d f g h j k l
 * Shift z x c v b n m Delete
 * 123   Space       OK
 * </pre>
 * Shift switches all letters between lower and upper case until pressed again.
 */
public class AbcSafeKeyboard extends BaseSafeKeyboard {

    public interface IAbcKeyboardListener {
        void onInput(String text);

        void onDeleted();

        void onConfirm();

        /** 切换到数字键盘 */
        void onChangeNumber();
    }

    /**
     * Each string is one row, and each of its characters becomes one key of weight 1.
     */
    private static final String[] ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};

    private IAbcKeyboardListener listener;
    /**
     * Holds only the letter TextViews, so shift relabels the letters and leaves the function keys
     * alone.
     */
    private final List<TextView> letterKeys = new ArrayList<>();
    /**
     * Reset to false by setKeyboard and flipped by the shift key.
     */
    private boolean upperCase;

    /**
     * The attributes belong to the hosting SafeKeyboardView; they are not applied to this view.
     */
    public AbcSafeKeyboard(Context context, AttributeSet attrs) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.keyboard_bg_color));
    }

    public void setKeyboard(IAbcKeyboardListener listener, KeyboardConfig config) {
        this.listener = listener;
        this.config = config;
        // Clears the views and the list together, so a rebuild never relabels keys that are no
        // longer shown.
        removeAllViews();
        letterKeys.clear();
        upperCase = false;

        for (int i = 0; i < ROWS.length; i++) {
            // Weight 0 gives a row that wraps its keys, so the keyboard's height is the sum of its
            // key rows.
            LinearLayout row = newRow(this, 0);
            if (i == 1) {
                // Half-width blank keys sit on both sides of the middle row: 0.5 + 9 + 0.5 = 10
                // units, the same as the ten keys above. This offsets the row by half a key.
                addKey(row, "", 0.5f, true, null);
            }
            if (i == 2) {
                // Shift and delete are 1.5 units each: 1.5 + 7 + 1.5 = 10, matching the other
                // rows.
                addKey(row, string(R.string.keyboard_shift), 1.5f, true, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upperCase = !upperCase;
                        for (TextView key : letterKeys) {
                            String text = key.getText().toString();
                            // Locale.ENGLISH keeps the case change independent of the device
                            // locale, e.g. "i" becomes "I" even under a Turkish locale.
                            key.setText(upperCase ? text.toUpperCase(Locale.ENGLISH) : text.toLowerCase(Locale.ENGLISH));
                        }
                    }
                });
            }
            for (char c : ROWS[i].toCharArray()) {
                // Each letter key is kept in letterKeys as it is added, so shift can reach it.
                letterKeys.add(addKey(row, String.valueOf(c), 1, false, inputClick));
            }
            if (i == 1) {
                addKey(row, "", 0.5f, true, null);
            }
            if (i == 2) {
                addKey(row, string(R.string.keyboard_delete), 1.5f, true, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AbcSafeKeyboard.this.listener != null) {
                            AbcSafeKeyboard.this.listener.onDeleted();
                        }
                    }
                });
            }
        }

        LinearLayout bottom = newRow(this, 0);
        // The bottom row's widths are 2 + 6 + 2 = 10 units, the same total as the letter rows.
        addKey(bottom, string(R.string.keyboard_number), 2, true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AbcSafeKeyboard.this.listener != null) {
                    AbcSafeKeyboard.this.listener.onChangeNumber();
                }
            }
        });
        addKey(bottom, string(R.string.keyboard_space), 6, true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AbcSafeKeyboard.this.listener != null) {
                    // Space is sent through onInput, so the listener receives it just like a
                    // letter.
                    AbcSafeKeyboard.this.listener.onInput(" ");
                }
            }
        });
        addKey(bottom, string(R.string.keyboard_confirm), 2, true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AbcSafeKeyboard.this.listener != null) {
                    AbcSafeKeyboard.this.listener.onConfirm();
                }
            }
        });
    }

    /**
     * An instance field, so it is set during construction, before setKeyboard can run. The letter
     * keys therefore never get a null listener.
     */
    private final OnClickListener inputClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reads the label at click time, so after shift the upper-case letter is sent.
                listener.onInput(((TextView) v).getText().toString());
            }
        }
    };
}
