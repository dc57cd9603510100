/*
 * Loads a drawable by resource id from the application context's resources. It returns null
 * instead of throwing when loading fails.
 */
package com.calranix.unitpay.work;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.jalsavex.smart.commons.util.logger.Logger;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.utils.VersionUtils;

public class DrawableHelper {

    @SuppressLint("NewApi")
    public static Drawable loadDrawable(Context context, int resId) {
        try {
            Resources resources = null;
            // On Marshmallow and later, the theme-aware overload is used with the application
            // theme. Earlier versions use the older single-argument call.
            if (VersionUtils.hasMarshmallow()) {
                resources = context.getApplicationContext().getResources();
                return resources.getDrawable(resId, context.getApplicationContext().getTheme());
            } else {
                resources = context.getApplicationContext().getResources();
                return resources.getDrawable(resId);
            }
        } catch (Exception ex) {
            // The failure is always reported to Logger. The extra LogUtils line is written only
            // when library logging is on.
            Logger.log(ex);

            if (LibDebug.isLogOn) {
                LogUtils.log("ResUtils", "getDrawable(context, name)", "Exception: " + ex);
            }
        }

        return null;
    }
}
