/*
 * Holds a report's prefix, suffix and exception flag, turns them into report text through
 * LogUtils, and mails it. send fires an ACTION_SEND intent carrying the developer address, freshly
 * built report text, a subject chosen by the exception flag, and the log file as an attachment.
 * The message/rfc822 type targets email apps.
 */
package zenratro.debug.log.report;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * Prepare, send to developer debugging report by email.
 */
public class EmailMe
{

    private boolean exception;
    private String  prefixContent;
    private String  suffixContent;

    public String getPrefixContent()
    {
        return prefixContent;
    }

    public void setPrefixContent(String content)
    {
        prefixContent = content;
    }

    public String getSuffixContent()
    {
        return suffixContent;
    }

    public void setSuffixContent(String content)
    {
        suffixContent = content;
    }

    public boolean isException()
    {
        return exception;
    }

    public void setException(boolean exception)
    {
        this.exception = exception;
    }

    public StringBuilder getReportText(Context context)
    {
        // The text is built anew on each call, so send mails the text as it stands at send time
        // rather than what a view showed earlier.
        return LogUtils.getReportText(context, prefixContent, suffixContent);
    }

    public void send(Context context)
    {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, LibDebug.DEVELOPER_EMAIL);
        i.putExtra(Intent.EXTRA_TEXT, getReportText(context).toString());
        i.putExtra(Intent.EXTRA_SUBJECT,
                "PaySDK " + (isException() ? " exception report" : " bug report"));
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(LogUtils.getLogFile()));

        i.setType("message/rfc822");
        context.startActivity(i);
    }

}
