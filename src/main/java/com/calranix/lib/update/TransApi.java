/*
 * Gives the update code static helpers for installing a downloaded package and for posting
 * notifications. The notification helpers take and return plain Object, so callers never name
 * RemoteViews, Notification, NotificationManager or a builder class themselves. A notification is
 * made by creating a builder with nBldr, applying setters with the same class name cn, and calling
 * bld. RemoteViews can then be attached to the result before it is posted with ntfy on the manager
 * from getNtfMngr; cncl removes it by the same id.
 */
package com.calranix.lib.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import java.io.File;
import java.lang.reflect.Method;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * 系统接口的薄封装
 * I: installing a package. N: notifications, built through whichever Notification builder class
 * NtfWorker names (the support library's NotificationCompat.Builder or the platform one), so the
 * builder calls go through reflection by that class name.
 */
public final class TransApi {

    private TransApi() {
    }

    /** FileProvider authority for handing the package to the installer: package name + this suffix. */
    public static final String FILE_PROVIDER_SUFFIX = ".update.fileprovider";

    /**
     * 安装
     */
    public static final class I {

        private I() {
        }

        /**
         * Opens the system installer for the package file. Returns false when the file is missing
         * or no installer could be started.
         */
        public static boolean inA(Context context, String apkPath) {
            // Returns false at once when no file exists at apkPath. FLAG_ACTIVITY_NEW_TASK lets
            // the installer start from a context that is not an Activity. Any exception on the
            // way, such as a missing installer activity or a file outside the provider's
            // configured paths, is caught. It is logged when LibDebug.isLogOn is set and turned
            // into false.
            try {
                File apk = new File(apkPath);
                if (!apk.exists()) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, apk);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(apk);
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                if (LibDebug.isLogOn) {
                    LogUtils.log("TransApi", "inA(context, apkPath)", "Exception: " + e);
                }
                return false;
            }
        }
    }

    /**
     * 通知
     */
    public static final class N {

        private N() {
        }

        public static Object nRmtV(String packageName, int layoutId) {
            return new RemoteViews(packageName, layoutId);
        }

        public static void sImgvBmp(Object remoteViews, int viewId, Bitmap bitmap) {
            ((RemoteViews) remoteViews).setImageViewBitmap(viewId, bitmap);
        }

        /**
         * Writes the field on the already built Notification, so it must be applied to the result
         * of bld before ntfy to take effect.
         */
        @SuppressWarnings("deprecation")
        public static void sBgCntV(Object notification, Object remoteViews) {
            ((Notification) notification).bigContentView = (RemoteViews) remoteViews;
        }

        @SuppressWarnings("deprecation")
        public static void sCntV(Object notification, Object remoteViews) {
            ((Notification) notification).contentView = (RemoteViews) remoteViews;
        }

        public static Object getNtfMngr(Context context) {
            return context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        /**
         * Always returns true; a wrong argument type surfaces as ClassCastException, not as false.
         */
        public static boolean ntfy(Object manager, int id, Object notification) {
            ((NotificationManager) manager).notify(id, (Notification) notification);
            return true;
        }

        public static boolean cncl(Object manager, int id) {
            ((NotificationManager) manager).cancel(id);
            return true;
        }

        /**
         * A builder of the named class, made with its (Context) constructor.
         */
        public static Object nBldr(String builderClassName, Context context) {
            // Needs a public constructor that takes exactly a Context. Any reflective failure is
            // wrapped in IllegalStateException with the original cause.
            try {
                return Class.forName(builderClassName).getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + builderClassName, e);
            }
        }

        public static void sSmIcon(Object builder, String cn, int icon) {
            // The parameter type is int.class, not Integer.class, so getMethod finds
            // setSmallIcon(int), and invoke unboxes the boxed icon.
            call(builder, cn, "setSmallIcon", new Class<?>[]{int.class}, icon);
        }

        public static void sCntTitle(Object builder, String cn, CharSequence title) {
            call(builder, cn, "setContentTitle", new Class<?>[]{CharSequence.class}, title);
        }

        public static void sCntText(Object builder, String cn, CharSequence text) {
            call(builder, cn, "setContentText", new Class<?>[]{CharSequence.class}, text);
        }

        public static void sTic(Object builder, String cn, CharSequence ticker) {
            call(builder, cn, "setTicker", new Class<?>[]{CharSequence.class}, ticker);
        }

        public static void sNum(Object builder, String cn, int number) {
            call(builder, cn, "setNumber", new Class<?>[]{int.class}, number);
        }

        public static void sLrgIcon(Object builder, String cn, Bitmap icon) {
            call(builder, cn, "setLargeIcon", new Class<?>[]{Bitmap.class}, icon);
        }

        public static void sAtCancel(Object builder, String cn, boolean autoCancel) {
            call(builder, cn, "setAutoCancel", new Class<?>[]{boolean.class}, autoCancel);
        }

        public static void sCntIntent(Object builder, String cn, PendingIntent intent) {
            call(builder, cn, "setContentIntent", new Class<?>[]{PendingIntent.class}, intent);
        }

        public static void sDltIntent(Object builder, String cn, PendingIntent intent) {
            call(builder, cn, "setDeleteIntent", new Class<?>[]{PendingIntent.class}, intent);
        }

        public static void sPrgrs(Object builder, String cn, int max, int progress, boolean indeterminate) {
            call(builder, cn, "setProgress", new Class<?>[]{int.class, int.class, boolean.class}, max, progress, indeterminate);
        }

        public static void sOngin(Object builder, String cn, boolean ongoing) {
            call(builder, cn, "setOngoing", new Class<?>[]{boolean.class}, ongoing);
        }

        /**
         * Returns whatever the builder's no-argument build method returns; the notification
         * helpers then cast it to Notification.
         */
        public static Object bld(Object builder, String cn) {
            return call(builder, cn, "build", new Class<?>[0]);
        }

        /**
         * Looks up the method on class cn by exact name and parameter types on every call, then
         * invokes it on builder. Lookup failures and exceptions thrown inside the setter, which
         * arrive wrapped in InvocationTargetException, all become an IllegalStateException naming
         * cn and the method. The setter's own return value is passed back, though only bld uses
         * it.
         */
        private static Object call(Object builder, String cn, String name, Class<?>[] types, Object... args) {
            try {
                Method method = Class.forName(cn).getMethod(name, types);
                return method.invoke(builder, args);
            } catch (Exception e) {
                throw new IllegalStateException(cn + "." + name + " failed", e);
            }
        }
    }
}
