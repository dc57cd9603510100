/*
 * Drives PIN setting and changing through PayCore's listener cycle and judges each flow by the
 * sequence of callback names a Recorder writes down. Each test registers a Recorder, feeds entries
 * to the cycle with execute(), compares the recorded names, then unregisters it.
 * PayCore.instance() is one object for the whole process, so the failure count it keeps between
 * execute() calls carries across cycles and tests. The @Before step therefore turns the PIN off so
 * every test starts from the same place.
 */
package com.calranix.pay.core.service.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calranix.pay.PayTestApplication;
import com.calranix.pay.core.PayCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PayTestApplication.class)
public class PinCodeManagerTest {

    /** Writes down each callback by name. */
    private static class Recorder implements IPinCodeManager.IPinCodeListener {
        final List<String> events = new ArrayList<>();

        /**
         * Returns the events so far and empties the list, so the next take() sees only what came
         * after; the copy keeps the returned list unchanged when more callbacks arrive.
         */
        List<String> take() {
            List<String> copy = new ArrayList<>(events);
            events.clear();
            return copy;
        }

        public void executeProtect() { events.add("protect"); }
        public void onInitStatus(boolean isSetForChange) { events.add("init:" + isSetForChange); }
        public void onInputPinCode() { events.add("inputNew"); }
        public void onInputRepeat() { events.add("repeat"); }
        public void onModifySuccess() { events.add("modified"); }
        public void onModifyFailed() { events.add("modifyFailed"); }
        public void onModifyFailedByNewEqualOld() { events.add("newEqualsOld"); }
        public void onModifyFailedByOldError() { events.add("oldWrong"); }
        public void onModifyFailedByRepeatError() { events.add("modifyMismatch"); }
        public void onSetSuccess() { events.add("set"); }
        public void onSetFailed() { events.add("setFailed"); }
        public void onSetFailedByPinCodeNUll() { events.add("empty"); }
        public void onSetFailedByRepeatError() { events.add("setMismatch"); }
    }

    @Before
    public void clearPin() throws Exception {
        // Every test shares the same PayCore, so without this a PIN set by an earlier test would
        // still be in place when the next one starts.
        PayCore.instance().setPinCodeEnable(false);
    }

    @Test
    public void setPinThenVerify() {
        Recorder recorder = new Recorder();
        IPinCodeManager.IPinCodeCycle cycle = PayCore.instance().register(recorder);
        cycle.init();
        // In the set flow the empty entry is refused with "empty". 2580 then asks for a repeat,
        // and 2581 is a mismatch. The second 2580 is accepted, so a mismatch keeps the first entry
        // rather than starting the flow over.
        cycle.execute("");
        cycle.execute("2580");
        cycle.execute("2581");
        cycle.execute("2580");
        assertEquals(Arrays.asList("init:false", "empty", "repeat", "setMismatch", "set"), recorder.take());
        PayCore.instance().unRegister(recorder);

        // The PIN outlives the unregistered listener; checkPinCode compares against it, so 2580
        // passes and 2581 does not.
        assertTrue(PayCore.instance().hasPinCode());
        assertTrue(PayCore.instance().checkPinCode("2580"));
        assertFalse(PayCore.instance().checkPinCode("2581"));
    }

    @Test
    public void wrongOldPinCountsUpToLockAndRightOneResetsTheCount() throws Exception {
        PayCore core = PayCore.instance();
        core.setPinCode("1111");
        int max = 6; // PayCoreConfigDelegate's default guard failure maximum

        Recorder first = new Recorder();
        IPinCodeManager.IPinCodeCycle change = core.register(first);
        // Five wrong old PINs (max - 1 = 5) leave the count one short of the lock, so no protect
        // event is recorded yet.
        for (int i = 0; i < max - 1; i++) {
            change.execute("0000");
        }
        assertEquals(max - 1, core.getPinChangeFailureCount());
        // the right old PIN clears the count, then the new PIN must differ and be repeated
        change.execute("1111");
        assertEquals(0, core.getPinChangeFailureCount());
        // Entering the old PIN again as the new one is refused with newEqualsOld. 2222 then asks
        // for the repeat, 2223 is a mismatch, and the second 2222 completes the change.
        change.execute("1111");
        change.execute("2222");
        change.execute("2223");
        change.execute("2222");
        List<String> events = first.take();
        assertFalse(events.contains("protect"));
        // The first max - 1 events answer the wrong old PINs, so with max 6 the sublist starts at
        // index 5, the inputNew for the right old PIN.
        assertEquals(Arrays.asList("inputNew", "newEqualsOld", "repeat", "modifyMismatch", "modified"),
                events.subList(max - 1, events.size()));
        assertTrue(core.checkPinCode("2222"));
        core.unRegister(first);

        // a fresh change: the count starts again, and the max-th wrong PIN locks the app
        Recorder second = new Recorder();
        // A new cycle over the same PayCore, whose count the right old PIN reset to 0; since the
        // PIN is now 2222, 1111 is the wrong old PIN here.
        change = core.register(second);
        for (int i = 0; i < max - 1; i++) {
            change.execute("1111");
        }
        assertFalse(second.events.contains("protect"));
        // Five failures do not set the guard; only reaching max does.
        assertFalse(core.needGuard());
        // The sixth wrong entry reaches max. It fires protect before oldWrong, resets the count to
        // 0 and makes needGuard true.
        change.execute("1111");
        List<String> last = second.take();
        assertEquals(Arrays.asList("protect", "oldWrong"), last.subList(last.size() - 2, last.size()));
        assertEquals(0, core.getPinChangeFailureCount());
        assertTrue(core.needGuard());
        core.unRegister(second);
    }
}
