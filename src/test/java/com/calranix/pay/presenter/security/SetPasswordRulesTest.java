/*
 * Feeds password, repeat and reminder triples to a DalletraPasswordRuler and checks which rule
 * each refusal names through a Refusals listener. take() returns null on a refusal and the
 * password on acceptance. The six refused triples record six events in call order, one per call.
 * The second half shows the accepted edges: eight characters, fifty characters, and letters only.
 */
package com.calranix.pay.presenter.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calranix.pay.worker.DalletraPasswordRuler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zenratro.logic.PasswordRuler;

/**
 * The wallet password rules the set-password screen applies (SetPasswordPresenter feeds a
 * DalletraPasswordRuler and takes password, repeat and reminder from the screen).
 */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordRulesTest {

    /** Writes down the rule each refusal names. */
    private static class Refusals implements PasswordRuler.RuleEvent {
        final List<String> events = new ArrayList<>();

        public void onInvalidPassword(String pwd) { events.add("invalid"); }
        public void onShortPassword(String pwd) { events.add("short"); }
        public void onLongPassword(String pwd) { events.add("long"); }
        public void onPasswordMismatch(String pwd1, String pwd2) { events.add("mismatch"); }
        public void onInValidReminder(String pwd, String reminder) { events.add("badReminder"); }
        public void onObviousReminder(String pwd0, String pwd1) { events.add("obviousReminder"); }
    }

    @Test
    public void badPasswordsAreRefusedByRuleAndAGoodOneIsTaken() {
        Refusals refusals = new Refusals();
        // feed attaches refusals as the listener and returns the ruler that the tests call take()
        // on.
        PasswordRuler ruler = new DalletraPasswordRuler().feed(refusals);

        String good = "Wallet#2024";
        String longOne = "a12345678901234567890123456789012345678901234567890"; // 51
        // abc1 is four characters, below the eight shown to pass further down, so it is refused as
        // short.
        assertNull(ruler.take("abc1", "abc1", "hint"));
        assertNull(ruler.take(longOne, longOne, "hint"));
        // Eight spaces have an accepted length yet are refused as invalid.
        assertNull(ruler.take("        ", "        ", "hint"));
        // A repeat that differs by one trailing character is a mismatch.
        assertNull(ruler.take(good, good + "x", "hint"));
        // A reminder equal to the password is refused as obvious, and an empty reminder as bad.
        assertNull(ruler.take(good, good, good));
        assertNull(ruler.take(good, good, ""));
        assertEquals(java.util.Arrays.asList("short", "long", "invalid", "mismatch", "obviousReminder",
                "badReminder"), refusals.events);

        refusals.events.clear();
        // 8 and 50 characters are inside the limits; letters alone will do
        assertEquals("abcdefgh", ruler.take("abcdefgh", "abcdefgh", "first letters"));
        // Dropping the first character of the 51-character string gives 50, the longest length
        // accepted here.
        assertEquals(longOne.substring(1), ruler.take(longOne.substring(1), longOne.substring(1), "digits"));
        assertEquals(good, ruler.take(good, good, "the usual one"));
        // None of the accepted triples triggered a callback.
        assertEquals(0, refusals.events.size());
    }
}
