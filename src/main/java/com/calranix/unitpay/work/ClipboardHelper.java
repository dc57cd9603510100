/*
 * Copies text to the system clipboard as a plain-text clip labelled "copy".
 */
package com.calranix.unitpay.work;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 复制到剪贴板
 */

public class ClipboardHelper {

    /**
     * 储存到剪切板
     */
    public static boolean copyToClipboard(Context mContext, String text) {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns false without copying when the clipboard service is unavailable, and true after
        // the clip is set.
        if (cmb != null) {
            ClipData clip = ClipData.newPlainText("copy", text);
            cmb.setPrimaryClip(clip);
            return true;
        }
        return false;
    }
}
