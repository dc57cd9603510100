/*
 * Connects EditTexts to SafeKeyboardView instances, with the helper itself acting as the
 * keyboard's listener. bind records a Binding for each field and hooks its focus and click events.
 * activate then either hands the field to the system keyboard, or hides the system one and
 * attaches the safe keyboard. attach makes the field current, loads its text into the keyboard and
 * registers this helper. After that, onChange writes the keyboard's value back into the current
 * field and onConfirm passes it on; both then call the field's own listener. currentEdit is the
 * shared state that decides which field receives the keys.
 */
package com.dalletra.lib.keyboard.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 把输入框和安全键盘绑定在一起
 * One helper can serve several EditTexts sharing one SafeKeyboardView: whichever field has the
 * focus (or was tapped last) receives the keys. The system soft keyboard is kept away from those
 * fields. A field created with useSystemKeyboard = true keeps the system keyboard instead, and the
 * safe keyboard is hidden while it is focused.
 */
public class SafeKeyboardHelper implements IKeyboardListener {

    private final Activity activity;
    /**
     * Keyed by the EditText, so binding the same field again replaces its entry.
     */
    private final Map<EditText, Binding> bindings = new HashMap<>();
    /**
     * Null until a field is attached or a system-keyboard field is activated. Key callbacks are
     * dropped while it is null.
     */
    private EditText currentEdit;

    private static final class Binding {
        final SafeKeyboardView keyboardView;
        final IKeyboardListener listener;
        final boolean useSystemKeyboard;

        Binding(SafeKeyboardView keyboardView, IKeyboardListener listener, boolean useSystemKeyboard) {
            this.keyboardView = keyboardView;
            this.listener = listener;
            this.useSystemKeyboard = useSystemKeyboard;
        }
    }

    /**
     * The activity may be null. When given, its window keeps the system keyboard hidden at start.
     */
    public SafeKeyboardHelper(Activity activity) {
        this.activity = activity;
        if (activity != null && activity.getWindow() != null) {
            // Sets only the window's starting state; bind also turns off the soft input on focus
            // for each safe field.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Binds a single field to its keyboard with a helper of its own.
     */
    public static SafeKeyboardHelper create(EditText editText, SafeKeyboardView keyboardView, IKeyboardListener listener) {
        // With no activity, no window mode is set and the InputMethodManager comes from the
        // field's context.
        SafeKeyboardHelper helper = new SafeKeyboardHelper(null);
        create(helper, editText, keyboardView, listener, false);
        return helper;
    }

    public static void create(SafeKeyboardHelper helper, EditText editText, SafeKeyboardView keyboardView,
                              IKeyboardListener listener, boolean useSystemKeyboard) {
        // A null helper, field or keyboard makes the call do nothing. A null listener is allowed,
        // in which case the helper only updates the field.
        if (helper == null || editText == null || keyboardView == null) {
            return;
        }
        helper.bind(editText, keyboardView, listener, useSystemKeyboard);
    }

    private void bind(final EditText editText, SafeKeyboardView keyboardView, IKeyboardListener listener,
                      boolean useSystemKeyboard) {
        bindings.put(editText, new Binding(keyboardView, listener, useSystemKeyboard));
        if (!useSystemKeyboard) {
            // setShowSoftInputOnFocus exists from API 21; on older versions only activate's hide
            // call keeps the system keyboard away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                editText.setShowSoftInputOnFocus(false);
            }
        }
        // Replaces any focus or click listener the field already had.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    activate(editText);
                }
            }
        });
        // Clicks matter when the field already has focus, since no focus change then fires to
        // reopen a hidden keyboard.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activate(editText);
            }
        });
        // The first safe field, or one that already has the focus, takes the keys straight away.
        if (!useSystemKeyboard && (currentEdit == null || editText.isFocused())) {
            // With several safe fields, the first one bound takes the keys until another gains
            // focus or is tapped.
            attach(editText, bindings.get(editText));
        }
    }

    private void activate(EditText editText) {
        Binding binding = bindings.get(editText);
        if (binding == null) {
            return;
        }
        if (binding.useSystemKeyboard) {
            currentEdit = editText;
            // Hides the keyboard of this field's binding, which may be the one shared with the
            // safe fields.
            binding.keyboardView.hideWithNoAnim();
            InputMethodManager imm = inputMethodManager(editText.getContext());
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
            return;
        }
        InputMethodManager imm = inputMethodManager(editText.getContext());
        if (imm != null) {
            // Hides the system keyboard in case it was left open by a system-keyboard field.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // attach comes before show, so the keyboard already holds the field's text when it
        // appears.
        attach(editText, binding);
        binding.keyboardView.show();
    }

    /**
     * Points the keyboard at the field and starts it from the field's current text.
     */
    private void attach(EditText editText, Binding binding) {
        currentEdit = editText;
        Editable text = editText.getText();
        // Clears the keyboard's earlier value before loading this field's text, so typing
        // continues from what the field shows. A null text passes null on.
        binding.keyboardView.reset().setValue(text == null ? null : text.toString());
        // Set on every attach, so a keyboard shared by several helpers reports to whichever
        // attached last.
        binding.keyboardView.setListener(this);
    }

    private InputMethodManager inputMethodManager(Context context) {
        // Prefers the activity as the source; without one, the field's context is used.
        Context source = activity != null ? activity : context;
        return (InputMethodManager) source.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onChange(String value) {
        EditText editText = currentEdit;
        if (editText == null) {
            return;
        }
        // Replaces the whole text with the keyboard's value; no partial edit is made.
        editText.setText(value);
        // Moves the cursor to the end so the next key appears after the last one typed.
        editText.setSelection(editText.getText().length());
        Binding binding = bindings.get(editText);
        if (binding != null && binding.listener != null) {
            binding.listener.onChange(value);
        }
    }

    @Override
    public void onConfirm(String value) {
        EditText editText = currentEdit;
        if (editText == null) {
            return;
        }
        // Does not write to the field; it relies on onChange having already set the field's text
        // after every key.
        Binding binding = bindings.get(editText);
        if (binding != null && binding.listener != null) {
            binding.listener.onConfirm(value);
        }
    }
}
