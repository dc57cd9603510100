/*
 * Inflates a fee row with minus and plus buttons, an input and a unit label, and wires them to a
 * FeeStepper that steps the input. Gas info from the wallet core becomes a GasConfig that sets the
 * stepper's bounds and default. Window attach and detach start and stop the stepper. Text changes
 * travel from the stepper's watcher through onValueChanged to the registered FeeListener.
 */
package com.calranix.unitpay.module.minerfee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lianxia.pay.qianlong.R;
import com.calranix.wallet.core.service.coin.MBRCoinGasInfo;

public class MinerFeeView extends LinearLayout implements FeeStepper.ValueListener {
    private EditText feeInput;
    private ImageView plusButton;
    private ImageView minusButton;
    private TextView feeUnit;

    private FeeStepper stepper;
    private GasConfig gasConfig;
    private FeeListener listener;

    public MinerFeeView(Context context) {
        this(context, null);
    }

    public MinerFeeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinerFeeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.mining_fee_layout, this, true);

        feeInput = (EditText) findViewById(R.id.edit_fee);
        minusButton = (ImageView) findViewById(R.id.iv_minus);
        plusButton = (ImageView) findViewById(R.id.iv_plus);
        feeUnit = (TextView) findViewById(R.id.fee_unit);

        // The stepper binds no listeners until start(), which either attachment or setGasInfo
        // calls.
        stepper = new FeeStepper(minusButton, plusButton, feeInput, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (stepper != null) {
            stepper.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stopping drops queued step messages; the next attachment builds a new handler and binds
        // the buttons again.
        super.onDetachedFromWindow();
        if (stepper != null) {
            stepper.stop();
        }
    }

    public void setGasInfo(MBRCoinGasInfo info) {
        if (info == null) {return;}
        GasConfig config = new GasConfig();
        config.setMinGas(info.getGasMin());
        config.setMaxGas(info.getGasMax());
        config.setDefaultGas(info.getGasDefault());
        // Five ladder steps: with min 10 and max 50 the stepper offers 10, 20, 30, 40, 50.
        config.setDecimals(5);

        gasConfig = config;
        stepper.applyGasConfig(gasConfig);
        // Needed when gas info arrives before attachment; whichever of the two start() calls comes
        // second does nothing.
        stepper.start();
        feeUnit.setText(info.getChain());
    }

    @Override
    public void onValueChanged(String value) {
        // Without a listener, text changes are dropped.
        if (listener == null) {return;}
        listener.onFeeChanged(value);
    }

    public void setListener(FeeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the raw trimmed text. getGasPrice parses it first and reads non-numeric text as
     * zero.
     */
    public String getFee() {
        return feeInput.getText().toString().trim();
    }

    public String getGasPrice() {
        return stepper.getStrippedValue();
    }

    public interface FeeListener {
        void onFeeChanged(String value);
    }
}
