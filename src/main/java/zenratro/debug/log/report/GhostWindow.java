/*
 * Shows a given view as a floating system window in the top end corner of the screen. The window
 * manager and layout params are set up lazily: show calls create on first use, and getLayoutParams
 * hands out the same params object that create later fills in. close removes the view. Both show
 * and close swallow failures and log them only when LibDebug.isLogOn is set.
 */
package zenratro.debug.log.report;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class GhostWindow
{
    private Context                    context;
    private View                       view;
    private WindowManager              windowManager;
    private WindowManager.LayoutParams layoutParams;

    public GhostWindow(Context context, View view)
    {
        this.context = context;
        this.view = view;
    }

    public void create()
    {
        // This reuses any params a caller already got from getLayoutParams, so fields set earlier,
        // such as x and y, survive. The type, flags, size, gravity and format set below are always
        // overwritten.
        layoutParams = getLayoutParams();

        // A system-level window type, placed above ordinary app windows.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

        windowManager = (WindowManager) context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        // Not focusable, so key input stays with the app below. Not touch modal, so touches
        // outside the view reach the windows behind it. No layout limits lets the window extend
        // past the screen, and fullscreen hides the status bar while the window is shown.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        // Position the window.
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.END | Gravity.TOP;
        layoutParams.format = PixelFormat.RGBA_8888;
    }

    public WindowManager.LayoutParams getLayoutParams()
    {
        if (layoutParams == null)
            layoutParams = new WindowManager.LayoutParams();
        return layoutParams;
    }

    public void show()
    {
        try
        {
            if (windowManager == null)
                create();

            // A view can have only one parent, so an already shown view is removed first. Calling
            // show again therefore re-adds the view with the current params.
            if (view.getParent() != null)
                windowManager.removeView(view);
            windowManager.addView(view, layoutParams);
        }
        catch (Exception e)
        {
            if (LibDebug.isLogOn)
                LogUtils.log("GhostWindow", "show()", "Exception: " + e);
        }
    }

    public void close()
    {
        if (windowManager == null)
            return;

        try
        {
            // removeView throws if the view isn't attached, for example on a second close, and the
            // catch below absorbs that.
            windowManager.removeView(view);
        }
        catch (Exception e)
        {
            if (LibDebug.isLogOn)
                LogUtils.log("GhostWindow", "close()", "Exception: " + e);
        }
    }

}
