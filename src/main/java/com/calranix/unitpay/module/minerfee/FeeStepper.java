/*
 * Steps a fee in a text field through a fixed ladder of evenly spaced values between a configured
 * minimum and maximum, using a minus and a plus button. Holding a button runs a background
 * scheduler that posts a message every 500 ms to a Handler, which moves the value one step per
 * message until release or a bound. applyGasConfig sets the bounds and writes the default, start()
 * builds the Handler and touch bindings, and stop() drops queued steps. Every text change, typed
 * or stepped, goes to the ValueListener.
 */
package com.calranix.unitpay.module.minerfee;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calranix.wallet.core.service.MBRAccountant;

import java.math.BigDecimal;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FeeStepper {

    private BigDecimal minValue;
    private BigDecimal maxValue;
    private BigDecimal defaultValue;
    private int scale;
    /**
     * Step ladder that getSteps() builds lazily from min, max and scale; null means it has to be
     * rebuilt before the next use.
     */
    private BigDecimal[] cachedSteps;

    private View minusView;
    private View plusView;
    private EditText input;
    private Handler handler;
    private ScheduledExecutorService scheduler;
    /**
     * True from ACTION_DOWN until release or a bound is hit, so a second press can't start another
     * scheduler while one is running.
     */
    private boolean repeating = false;
    private ValueListener listener;

    public FeeStepper(View minusView, View plusView, EditText input, ValueListener listener) {
        if (minusView == null || plusView == null || input == null) {return;}
        this.minusView = minusView;
        this.plusView = plusView;
        this.input = input;
        this.listener = listener;
    }

    public synchronized void start() {
        initialize();
    }

    public synchronized void stop() {
        if (handler == null) {return;}
        synchronized (handler) {
            if (handler != null) {handler.removeCallbacksAndMessages(null);}
            handler = null;
        }
    }

    private void initialize() {
        // A second start() while the handler exists does nothing, as when MinerFeeView.setGasInfo
        // calls it after attachment.
        if (handler != null) {return;}
        // The no-argument Handler binds to the calling thread's Looper, so steps run on that
        // thread; msg.what carries the id of the pressed view.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int id = msg.what;
                if (minusView != null && plusView != null) {
                    if (id == minusView.getId()) {
                        decrease();
                    } else if (id == plusView.getId()) {
                        increase();
                    }
                }
            }
        };
        bindMinusView();
        bindPlusView();

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onValueChanged(input.getText().toString());
                }
            }
        });
    }

    /**
     * Order matters: resetSteps() discards the old ladder before setText, so later steps use the
     * new bounds. scale is the ladder length, not a count of decimals.
     */
    public void applyGasConfig(GasConfig config) {
        minValue = config.getMinGas();
        maxValue = config.getMaxGas();
        defaultValue = config.getDefaultGas();
        scale = config.getDecimals();

        resetSteps();
        setText(formatValue(defaultValue));
    }

    private void bindMinusView() {
        // The empty click listener makes the view clickable. Its onTouchEvent then consumes
        // ACTION_DOWN after onTouch2 returns false, so the view keeps receiving the ACTION_UP or
        // ACTION_CANCEL that stops the repeat.
        minusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore this action, see onTouch()
            }
        });

        minusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return FeeStepper.this.onTouch2(v, event);
            }
        });
    }

    private void bindPlusView() {
        plusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore this action, see onTouch()
            }
        });

        plusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return FeeStepper.this.onTouch2(v, event);
            }
        });
    }

    /**
     * Returns false for every event so that normal touch handling still runs; only down, up and
     * cancel are acted on, and moves are ignored.
     */
    private boolean onTouch2(final View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (repeating) {return false;}
            repeating = true;
            startRepeat(view.getId());

        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            repeating = false;
            stopRepeat();
        }

        return false;
    }

    private synchronized void startRepeat(final int id) {
        // Creates a fresh executor for each press. An initial delay of 0 and 500 ms between runs
        // gives one step at once on touch and another every half second while held.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        if (scheduler != null) {
            scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = id;
                    handler.sendMessage(msg);
                }
            }, 0, 500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * shutdownNow stops further posts, and clearing the handler queue drops a step already posted
     * but not yet handled, so nothing moves after release.
     */
    private synchronized void stopRepeat() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void decrease() {
        if (minValue == null) {return;}
        String text = input.getText().toString().trim();
        BigDecimal curValue = parseValue(text);
        // With ladder 1,2,3,4,5: text "3.5" gives 3, "3" gives 2, and "0" or any value at or below
        // 1 gives 1, so a value under the minimum is raised to it.
        BigDecimal targetValue = previousStep(curValue);
        if (curValue.compareTo(targetValue) != 0) {
            setText(formatValue(targetValue));
        }
        // Reaching the minimum ends the repeat even while the finger stays down; the next
        // ACTION_DOWN starts it again.
        if (isAtMin(targetValue)) {
            repeating = false;
            stopRepeat();
        }
    }

    private void increase() {
        if (maxValue == null) {return;}
        String text = input.getText().toString().trim();
        BigDecimal curValue = parseValue(text);
        // With ladder 1..5: "3.5" gives 4, and "5" or "7" gives 5, so a value above the maximum is
        // lowered to it.
        BigDecimal targetValue = nextStep(curValue);
        if (curValue.compareTo(targetValue) != 0) {
            setText(formatValue(targetValue));
        }

        if (isAtMax(targetValue)) {
            repeating = false;
            stopRepeat();
        }
    }

    private void setText(String text) {
        if (TextUtils.isEmpty(text)) {return;}
        input.setText(text);
        input.setSelection(text.length());
    }

    private boolean isAtMin(BigDecimal value) {
        BigDecimal minValue = getSteps()[0];
        return value.compareTo(minValue) <= 0;
    }

    private boolean isAtMax(BigDecimal value) {
        BigDecimal[] steps = getSteps();
        BigDecimal maxValue = steps[steps.length - 1];
        return value.compareTo(maxValue) >= 0;
    }

    private BigDecimal previousStep(BigDecimal currentValue) {
        BigDecimal[] steps = getSteps();
        for (int i = steps.length - 1; i >= 0; i--) {
            BigDecimal stepValue = steps[i];
            if (stepValue.compareTo(currentValue) < 0) {return stepValue;}
        }
        return steps[0];
    }

    private BigDecimal nextStep(BigDecimal currentValue) {
        BigDecimal[] steps = getSteps();
        for (BigDecimal stepValue : steps) {
            if (stepValue.compareTo(currentValue) > 0) {return stepValue;}
        }
        return steps[steps.length - 1];
    }

    // evenly spaced values from min to max, cached until the config changes
    private BigDecimal[] getSteps() {
        if (cachedSteps == null) {
            BigDecimal value = maxValue.subtract(minValue);
            // divide without a MathContext throws ArithmeticException when the quotient does not
            // terminate, and scale must be at least 2. With scale 5, min 1 and max 5 the step is 4
            // / 4 = 1, giving 1,2,3,4,5.
            BigDecimal stepValue = value.divide(new BigDecimal(scale - 1));
            BigDecimal[] steps = new BigDecimal[scale];
            steps[0] = minValue;
            steps[steps.length - 1] = maxValue;
            for (int i = 1; i < scale - 1; i++) {
                steps[i] = steps[i - 1].add(stepValue);
            }
            cachedSteps = steps;
        }
        return cachedSteps;
    }

    private void resetSteps() {
        cachedSteps = null;
    }

    /**
     * Parses the text the same way a step does, so non-numeric text reads as zero before
     * MBRAccountant.stripZeros formats it.
     */
    public String getStrippedValue() {
        String text = input.getText().toString().trim();
        BigDecimal curValue = parseValue(text);
        return MBRAccountant.stripZeros(curValue);
    }

    private BigDecimal parseValue(String text) {
        // Empty or non-numeric text reads as zero, and a zero written with decimals such as "0.00"
        // collapses to BigDecimal.ZERO.
        if (TextUtils.isEmpty(text)) {return new BigDecimal("0");}
        BigDecimal curValue;
        try {
            curValue = new BigDecimal(text);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
        if (curValue.compareTo(BigDecimal.ZERO) == 0) {return BigDecimal.ZERO;}
        return curValue;
    }

    private String formatValue(BigDecimal value) {
        BigDecimal result = value;
        if (result == null || result.compareTo(BigDecimal.ZERO) == 0) {
            result = BigDecimal.ZERO;
        }
        // stripTrailingZeros then toPlainString turns 2.500 into "2.5", while 10, stripped to
        // 1E+1, still prints "10"; null or zero prints "0".
        result = result.stripTrailingZeros();
        String plain = result.toPlainString();
        return plain;
    }

    public interface ValueListener {
        void onValueChanged(String value);
    }
}
