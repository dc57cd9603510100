/*
 * Scan screen that reuses the base QR scanner view but nests it under its own title layout with a
 * close button. Callers start it through launch, which first asks for the CAMERA permission and
 * can pass the accepted code types in the "c" extra. Each decoded text goes to parse, where
 * parseQrcode splits it into schema, body and query parameters. The first usable result is
 * returned to the caller as a "qrcode" extra with RESULT_OK.
 */
package com.calranix.unitpay.work;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lianxia.pay.qianlong.R;
import com.calranix.wallet.core.service.scan.Qrcode;

import java.util.HashMap;

import zenratro.permission.PermissionsDo;
import zenratro.qrcode.QrCodeScanActivity;
import zenratro.uiutils.UiScale;

public class ScanTitleActivity extends QrCodeScanActivity {
    private long lastTapTime = 0;
    private ImageView closeButton;
    /**
     * Requested code types, read from getIntent().getStringArrayExtra("c").
     */
    private String[] requestedTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the close button exists only after initContentView has inflated the title
        // layout, and the click binding needs that button.
        initContentView();
        bindCloseButton();
        bindCloseClick();
        // The returned boolean is ignored; this call only fills requestedTypes.
        hasRequestedTypes(ScanTitleActivity.this);
        Toast.makeText(this, getString(R.string.scan_init_toast), Toast.LENGTH_SHORT).show();
    }

    private void initContentView() {
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        View content = rootView.getChildAt(0);
        // Matches the base layout's album label by its exact text and replaces it with the
        // localized string. If the text differs, the label is left unchanged.
        TextView tvAlum = findTextViewByText((ViewGroup) content, "相册");
        if (tvAlum != null) tvAlum.setText(com.calranix.unitpay.work.AppStrings.getInstance().getStringById(R.string.scan_album));

        // The scanner view must be detached from the content frame before it is added to the new
        // layout, because a view can have only one parent.
        rootView.removeViewAt(0);

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout rootFake = (LinearLayout) inflater.inflate(R.layout.scan_title_activity, null);
        rootFake.addView(content);

        // Scales the whole new tree, including the reused scanner view.
        UiScale.getInstance(this).scaleView(rootFake);
        setContentView(rootFake);
        ((TextView) findViewById(com.calranix.pay.presenter.R.id.tv_title)).setText(com.calranix.unitpay.work.AppStrings.getInstance().getStringById(R.string.scan_title));
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string, or null if none matches.
     */
    private TextView findTextViewByText(ViewGroup rootView, String textString) {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View child = rootView.getChildAt(i);
            if (child instanceof ViewGroup) {
                TextView textView = findTextViewByText((ViewGroup) child, textString);
                if (textView != null) return textView;
            } else if (child instanceof TextView) {
                if (((TextView) child).getText().equals(textString)) {
                    return (TextView) child;
                }
            }
        }

        return null;
    }

    private void bindCloseButton() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
    }

    private void bindCloseClick() {
        closeButton.setOnClickListener(c -> finish());
    }

    /**
     * The first callback builds and starts the intent. The second callback is empty, so when it
     * runs no scan screen opens.
     */
    public static void launch(Activity activity, int request, String... cS) {
        new PermissionsDo().requestAndDo(activity, new String[]{Manifest.permission.CAMERA}, () -> {
            Intent intent = new Intent(activity, ScanTitleActivity.class);
            // A null or empty type list adds no "c" extra, so requestedTypes stays null on the
            // scan screen.
            if (cS == null || cS.length == 0) {
            } else {
                intent.putExtra("c", cS);
            }
            activity.startActivityForResult(intent, request);
        }, () -> {
        });
    }

    public static void launch(Fragment fragment, int request, String... cS) {
        // Permission is requested through the host activity, but the fragment starts the scan, so
        // the result goes to the fragment's onActivityResult.
        new PermissionsDo().requestAndDo(fragment.getActivity(), new String[]{Manifest.permission.CAMERA}, () -> {
            Intent intent = new Intent(fragment.getContext(), ScanTitleActivity.class);
            if (cS == null || cS.length == 0) {
            } else {
                intent.putExtra("c", cS);
            }
            fragment.startActivityForResult(intent, request);
        }, () -> {
        });
    }

    private boolean hasRequestedTypes(Context context) {
        try {
            requestedTypes = getIntent().getStringArrayExtra("c");
        } catch (Exception e) {
            return false;
        }

        return requestedTypes != null && requestedTypes.length > 0;
    }

    @Override
    protected boolean parse(String rawData) {
        if (super.parse(rawData)) return true;

        Qrcode qc = parseQrcode(rawData);
        if (qc == null) {
            return true;
        }

        finishWithResult(qc);
        return false;
    }

    /**
     * Splits at the first ':' for the schema, then at the first '?' for the body and '&'-separated
     * key=value pairs. For example, "bitcoin:1Abc?amount=0.5&label=x" gives schema "bitcoin", body
     * "1Abc" and params amount=0.5, label=x. Text without ':' gets an empty schema. The
     * "chainLong" schema keeps the whole raw text as the body.
     */
    private Qrcode parseQrcode(String rawData) {
        Qrcode qc = new Qrcode();
        qc.rawData = rawData;

        int index = rawData.indexOf(":");
        if (index != -1) {
            String schema = rawData.substring(0, index);

            // Schema checks ignore case, so "HTTP:..." is rejected as well.
            if ("http".equalsIgnoreCase(schema)) return null;
            if ("https".equalsIgnoreCase(schema)) return null;
            if ("ftp".equalsIgnoreCase(schema)) return null;

            qc.schema = schema;

            if ("chainLong".equalsIgnoreCase(schema)) {
                qc.body = rawData;
                return qc;
            }

            rawData = rawData.substring(index + 1);
        } else {
            qc.schema = "";
        }

        // Without '?' the whole remainder becomes the body and paramMap is not assigned here.
        index = rawData.indexOf("?");
        if (index != -1) {
            qc.body = rawData.substring(0, index);
            try {
                String ps = rawData.substring(index + 1);
                String[] pa = ps.split("&");
                qc.paramMap = new HashMap<>();
                for (int i = 0; i < pa.length; i++) {
                    try {
                        // A pair without a value, such as "a" or "a=", has no second element, so
                        // the exception is swallowed and the pair is skipped. "a=b=c" keeps only
                        // "b", and a repeated key keeps its last value.
                        String[] va = pa[i].split("=");
                        qc.paramMap.put(va[0], va[1]);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
        } else {
            qc.body = rawData;
        }

        return qc;
    }

    private void finishWithResult(Qrcode qc) {
        // The isFinished guard stops a later successful decode from setting a second result.
        if (isFinished) return;
        isFinished = true;

        Intent intent = new Intent();
        intent.putExtra("qrcode", qc);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }
}
