/*
 * Drives a PasswordView the way a user would, by clicking the on-screen keyboard keys found in its
 * view tree by label. A listener records each full entry and each comparison with the match text.
 * The tests cover the six-digit length that triggers a report, the delete key, starting over after
 * a full entry, and matching against a set text across a reset.
 */
package com.dalletra.lib.keyboard.password;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalletra.lib.keyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordViewTest {

    private PasswordView passwordView;
    /**
     * Filled by the listener. entries holds each completed password, and matches holds
     * "matched:plain" for each comparison with the match text.
     */
    private final List<String> entries = new ArrayList<>();
    private final List<String> matches = new ArrayList<>();

    @Before
    public void setUp() {
        // The view is attached to a real Robolectric activity so its keyboard is inflated and its
        // keys have click listeners to find.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        passwordView = new PasswordView(activity);
        activity.setContentView(passwordView);
        passwordView.setListener(new IPasswordListener() {
            @Override
            public void onMatched(boolean matched, String plain) {
                matches.add(matched + ":" + plain);
            }

            @Override
            public void onPasswordGet(String value) {
                entries.add(value);
            }

            @Override
            public void onConfirm() {
            }
        });
    }

    @Test
    public void digitsTypedOnTheKeyboardAreReportedOnceTheBoxesAreFull() {
        type("42857");
        // Five digits only fill the input; nothing is reported until the sixth.
        assertEquals(0, entries.size());
        assertEquals("42857", passwordView.getPasswordInput().getText().toString());

        type("1");
        assertEquals(1, entries.size());
        assertEquals("428571", entries.get(0));

        // The keyboard starts over after a full entry.
        type("9");
        assertEquals("9", passwordView.getPasswordInput().getText().toString());
    }

    @Test
    public void deleteRemovesTheLastDigit() {
        type("123");
        press(passwordView.getContext().getString(R.string.keyboard_delete));
        // After delete, "12" plus "9999" makes six digits, so exactly one entry "129999" is
        // reported.
        type("9999");
        assertEquals(1, entries.size());
        assertEquals("129999", entries.get(0));
    }

    @Test
    public void aFullEntryIsComparedWithTheMatchText() {
        passwordView.setMatchText("111222");
        type("111223");
        // reset() clears the wrong entry so the second six digits are compared on their own. Both
        // comparisons are reported, in order.
        passwordView.reset();
        type("111222");
        assertEquals(2, matches.size());
        assertEquals("false:111223", matches.get(0));
        assertEquals("true:111222", matches.get(1));
    }

    private void type(String digits) {
        for (char c : digits.toCharArray()) {
            press(String.valueOf(c));
        }
    }

    private void press(String label) {
        View key = findKey(passwordView, label);
        assertNotNull("no key " + label, key);
        key.performClick();
    }

    /**
     * Depth-first search for an enabled, clickable TextView whose text equals the label.
     * PasswordInput is skipped because its text shows the typed digits and could equal a key label
     * such as "9".
     */
    private static View findKey(View view, String label) {
        if (view instanceof TextView && !(view instanceof PasswordInput) && view.isEnabled() && view.hasOnClickListeners()
                && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findKey(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
