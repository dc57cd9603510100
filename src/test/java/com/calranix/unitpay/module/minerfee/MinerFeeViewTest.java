/*
 * Drives a MinerFeeView inside a Robolectric activity by sending raw touch events to its plus and
 * minus buttons, and records every value the view passes to its listener. feeFromOneToNine gives
 * each test the same gas range, 1 to 9 with default 4. hold presses a button, keeps the main
 * looper running until the bound is reported, waits one step longer, then releases. The held
 * button's repeated steps arrive only as real time passes and the looper is run, so the tests
 * alternate Thread.sleep with looper idling.
 */
package com.calranix.unitpay.module.minerfee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calranix.wallet.core.service.coin.MBRCoinGasInfo;
import com.lianxia.pay.qianlong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Held down, a fee button steps through the five evenly spaced prices from the coin's minimum to
 * its maximum and stops at the bound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MinerFeeViewTest {

    @Test
    public void heldButtonsStepBetweenTheGasBoundsAndStopAtThem() throws Exception {
        MinerFeeView fee = feeFromOneToNine();
        // The default 4 is not on the grid 1, 3, 5, 7, 9, whose step is (9 - 1) / 4 = 2.
        assertEquals("4", fee.getGasPrice());
        List<String> shown = new ArrayList<>();
        fee.setListener(shown::add);

        hold(fee.findViewById(R.id.iv_plus), shown, "9");
        // From 4 the first step goes to 5, the next grid price above it, then to 7 and 9. Nothing
        // comes after 9, even though hold waits another 600 ms before releasing.
        assertEquals(Arrays.asList("5", "7", "9"), shown);
        shown.clear();
        hold(fee.findViewById(R.id.iv_minus), shown, "1");
        // Going down from 9, each grid price is reported once, and nothing is reported below the
        // minimum.
        assertEquals(Arrays.asList("7", "5", "3", "1"), shown);
        assertEquals("1", fee.getGasPrice());
    }

    @Test
    public void aTypedDecimalPointStepsFromZeroAndACancelledPressStops() throws Exception {
        MinerFeeView fee = feeFromOneToNine();
        ((EditText) fee.findViewById(R.id.edit_fee)).setText(".");
        List<String> shown = new ArrayList<>();
        fee.setListener(shown::add);
        hold(fee.findViewById(R.id.iv_plus), shown, "9");
        assertEquals("9", fee.getGasPrice());

        shown.clear();
        View minus = fee.findViewById(R.id.iv_minus);
        long now = SystemClock.uptimeMillis();
        minus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Waits only for the first reported step, so the cancel below arrives while repetition is
        // still running.
        while (shown.isEmpty()) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // ACTION_CANCEL is sent instead of ACTION_UP. The 1200 ms that follow would be long enough
        // for further steps, so a list holding only "7" shows that the cancel stopped the repeat.
        minus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(Arrays.asList("7"), shown);
    }

    private static MinerFeeView feeFromOneToNine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MinerFeeView fee = new MinerFeeView(activity);
        activity.setContentView(fee);
        MBRCoinGasInfo info = new MBRCoinGasInfo();
        info.setChain("ETH");
        info.setGasMin(new BigDecimal("1"));
        info.setGasMax(new BigDecimal("9"));
        info.setGasDefault(new BigDecimal("4"));
        fee.setGasInfo(info);
        return fee;
    }

    /** Presses the button until the value reaches the bound, waits a step more, releases it. */
    private static void hold(View button, List<String> shown, String bound) throws Exception {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A 10-second cap makes a view that never reaches the bound fail on the caller's assertion
        // instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!shown.contains(bound) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra wait gives an overshooting step time to be reported, so the caller's
        // exact-list assertion would catch it.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
