/*
 * Wraps view, display and image calls that differ across Android versions. It uses the newer API
 * when VersionUtils reports the platform has it, and the older, deprecated call otherwise.
 * getDrawable turns a Bitmap, Drawable, resource id or drawable name into a Drawable, and
 * setBackground uses it. Null inputs return early, or give -1 or null, instead of throwing.
 */
package zenratro.uiutils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.utils.VersionUtils;

public class UiApiAdapter {
    @TargetApi(16)
    public static void setBackground(View view, Object image) {
        if (view == null) {
            return;
        }

        Drawable drawable = null;
        // A null image leaves drawable null, which clears the view's background.
        if (image != null) {
            drawable = getDrawable(view.getContext(), image);
        }

        if (VersionUtils.hasJellyBean()) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static int getDisplayWidth(Display display) {
        // Returns -1 for a null display; otherwise the width in pixels.
        int widthValue = -1;
        if (display == null) {
            return widthValue;
        }

        if (VersionUtils.hasHoneycombMR2()) {
            final Point size = new Point();
            display.getSize(size);
            widthValue = size.x;
        } else {
            widthValue = display.getWidth(); // deprecated
        }

        return widthValue;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static int getDisplayHeight(Display display) {
        int heightValue = -1;
        if (display == null) {
            return heightValue;
        }

        if (VersionUtils.hasHoneycombMR2()) {
            final Point size = new Point();
            display.getSize(size);
            heightValue = size.y;
        } else {
            heightValue = display.getHeight(); // deprecated
        }

        return heightValue;
    }

    @SuppressLint("NewApi")
    public static void setImageAlpha(ImageView imageView, int alpha) {
        if (imageView == null) {
            return;
        }

        if (VersionUtils.hasJellyBean()) {
            // Both calls take alpha from 0 to 255 and change the image, not the view's background.
            imageView.setImageAlpha(alpha);
        } else {
            imageView.setAlpha(alpha);
        }
    }

    @SuppressLint("NewApi")
    public static Drawable getDrawable(Context context, Object image) {
        Drawable drawable = null;
        try {
            if(context == null || image == null) {
                if (LibDebug.isLogOn) {
                    LogUtils.log("UiApiAdapter", "getDrawable(context, image)", "context = " + context + ", image = " + image);
                }
                return null;
            }

            // Dispatch is by type; any other type, such as Long, falls through and gives null.
            if (image instanceof Bitmap) {
                final Resources rsc = context.getResources();
                if (rsc != null) {
                    drawable = new BitmapDrawable(rsc, (Bitmap) image);
                }
            } else if (image instanceof Drawable) {
                // A Drawable is returned as the same instance, neither copied nor mutated.
                drawable = (Drawable) image;
            } else if (image instanceof Integer) {
                final int id = (Integer) image;
                // 0 is never a valid resource id, so it returns null without a lookup.
                if(id == 0) {
                    if (LibDebug.isLogOn) {
                        LogUtils.log("UiApiAdapter", "getDrawable(context, image)", "id == 0");
                    }
                    return null;
                }
                final Resources rsc = context.getResources();
                if (rsc != null) {
                    drawable = VersionUtils.hasLollipop() ? context.getDrawable(id) : rsc.getDrawable(id);
                }
            } else if (image instanceof String) {
                String imgName = (String) image;
                Resources resources = context.getResources();
                // getIdentifier returns 0 for an unknown name, so the recursive call with that
                // Integer hits the id == 0 case and gives null. A known name loads like an id.
                int id = resources.getIdentifier(imgName, "drawable", context.getPackageName());
                drawable = getDrawable(context, id);
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("UiApiAdapter", "getDrawable(context, image)", "Exception: " + e);
            }
        }
        return drawable;
    }

}
