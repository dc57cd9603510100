/*
 * Returns the application Context, preferring the one LibApplication captured in onCreate and
 * falling back to one stored through setAppContext, which ignores null.
 */
package zenratro.app;

import android.content.Context;

public class App
{
    private static Context sContext;

    public static Context getAppContext()
    {
        if (LibApplication.getAppContext() == null)
        {
            return sContext;
        } else
        {
            return LibApplication.getAppContext();
        }
    }

    public static void setAppContext(Context appContext)
    {
        if (appContext == null)
        {
            return;
        }
        sContext = appContext.getApplicationContext();
    }
}
