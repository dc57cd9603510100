/*
 * Screen that shows one crash report, taken from a string extra of the launching Intent, as its
 * whole content view.
 */
package zenratro.debug.log.report;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the crash report that UncaughtExceptionHandler passes in the extra "BugReportActivity",
 * in a BugReportView (with its email button).
 */
public class BugReportActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String report = getIntent().getStringExtra("BugReportActivity");
        // A missing extra becomes empty text.
        setContentView(new BugReportView(this).setContent(report == null ? "" : report));
    }
}
