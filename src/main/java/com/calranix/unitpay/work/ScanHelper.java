/*
 * Starts a QR scan limited to address codes and routes the result back to a listener. The caller
 * must forward its onActivityResult arguments to handleScanResult, which matches them by request
 * code. The listener passed to startScan is kept in this instance until the next scan replaces it.
 */
package com.calranix.unitpay.work;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calranix.wallet.core.service.scan.Qrcode;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码
 */

public class ScanHelper {
    /**
     * Fixed request code used both to launch the scan and to recognise its result in
     * handleScanResult.
     */
    protected int requestCode = 34524;
    protected ScanResultListener resultListener;

    public void startScan(Activity activity, ScanResultListener l, String coinType) {
        List<String> supportList = new ArrayList<>();
        // "ETH" allows only ETHADDR and "BTC" only BTCADDR. Any other value, including null,
        // allows both types.
        if ("ETH".equals(coinType)) {
            supportList.add("ETHADDR");
        } else if ("BTC".equals(coinType)) {
            supportList.add("BTCADDR");
        } else {
            supportList.add("ETHADDR");
            supportList.add("BTCADDR");
        }
        // Stored before launching, because the scan screen may open only after the
        // camera-permission callback.
        resultListener = l;
        ScanTitleActivity.launch(activity, requestCode, supportList.toArray(new String[supportList.size()]));
    }

    public void startScan(Fragment fragment, ScanResultListener l, String coinType) {
        List<String> supportList = new ArrayList<>();
        if ("ETH".equals(coinType)) {
            supportList.add("ETHADDR");
        } else if ("BTC".equals(coinType)) {
            supportList.add("BTCADDR");
        } else {
            supportList.add("ETHADDR");
            supportList.add("BTCADDR");
        }
        resultListener = l;
        ScanTitleActivity.launch(fragment, requestCode, supportList.toArray(new String[supportList.size()]));
    }

    /**
     * Returns true whenever the request code matches, including on cancel or when no Qrcode is
     * attached, so the caller can stop further handling. It returns false only for other requests.
     */
    public boolean handleScanResult(int requestCode, int resultCode, Intent data) {
        if (this.requestCode != requestCode) return false;

        if (resultCode == Activity.RESULT_OK) {
            // Reads the Serializable "qrcode" extra that ScanTitleActivity.finishWithResult puts
            // on a successful result. Only its body is passed on.
            Qrcode qc = (Qrcode) data.getExtras().getSerializable("qrcode");
            if (qc == null) return true;
            if (resultListener != null) resultListener.onScanned(qc.body);
        }

        return true;
    }

    /**
     * Receives the body of the scanned code, which is the part after the schema and before any
     * '?'.
     */
    public interface ScanResultListener {
        void onScanned(String address);
    }
}
