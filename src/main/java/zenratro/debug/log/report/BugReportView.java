/*
 * A scrolling crash-report screen built in code. setContent stores the given text as the report
 * prefix in its EmailMe and then builds a vertical column. The column holds a title, an apology
 * followed by the report text from EmailMe, and a button. Tapping the button calls EmailMe.send,
 * so the same EmailMe, with the prefix and exception flag set here, supplies both the report on
 * screen and the one that is emailed. The view stays empty until setContent runs.
 */
package zenratro.debug.log.report;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class BugReportView
        extends ScrollView
{

    private EmailMe emailMe = new EmailMe();

    public BugReportView(Context context)
    {
        super(context);
    }

    public BugReportView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BugReportView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns this for chaining. Call it only once per view: each call builds and adds a new
     * column, and ScrollView accepts only one direct child, throwing IllegalStateException on a
     * second.
     */
    public BugReportView setContent(String content)
    {
        emailMe.setPrefixContent(content);
        buildLayout(getContext());
        return this;
    }

    private void buildLayout(Context context)
    {
        setBackgroundColor(Color.WHITE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams layout_params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(layout, layout_params);

        // 标题
        TextView lbTitle = new TextView(context);
        lbTitle.setId(1);
        lbTitle.setBackgroundColor(Color.LTGRAY);
        lbTitle.setText("BugReport");
        lbTitle.setTextColor(Color.RED);
        lbTitle.setTextSize(22);
        lbTitle.setTypeface(Typeface.DEFAULT_BOLD);
        lbTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        lbTitle.setPadding(0, dpToPx(context, 3), 0, dpToPx(context, 5));
        layout.addView(lbTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Marks the report as an exception, which makes send choose the exception subject line
        // instead of the bug one.
        emailMe.setException(true);
        TextView recReport = new TextView(context);
        recReport.setId(2);
        recReport.setClickable(false);
        recReport.setLongClickable(false);
        recReport.setTextColor(Color.BLACK);
        recReport.setPadding(dpToPx(context, 4), dpToPx(context, 1), dpToPx(context, 3), 0);
        recReport.append("Application has been crashed, sorry. "
                + "You can help to fix this bug by sending the report below to developers. "
                + "Thank you in advance!");
        recReport.append("\n\n");
        // The report body comes from LogUtils through EmailMe, using the prefix stored by
        // setContent and whatever suffix EmailMe holds.
        recReport.append(emailMe.getReportText(context));

        LinearLayout.LayoutParams reportParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 gives the report any spare vertical space in the column, so the button stays
        // below it.
        reportParams.weight = 1.0f;
        layout.addView(recReport, reportParams);

        Button btnEmailMe = new Button(context);
        btnEmailMe.setId(3);
        // fromHtml turns the font tag into styled text, so only the word Bug is drawn red on the
        // button.
        btnEmailMe.setText(Html.fromHtml("反馈<font color=red>Bug</font>给开发者"));
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.leftMargin = btnParams.rightMargin = dpToPx(context, 10);
        layout.addView(btnEmailMe, btnParams);

        btnEmailMe.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                emailMe.send(v.getContext());
            }
        });
    }

    private int dpToPx(Context context, float dp)
    {
        // applyDimension multiplies the dp value by the display density, and the cast truncates
        // the result. At density 1.5, 5 dp gives 7.5, which becomes 7 px. At density 2, 3 dp
        // becomes 6 px.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context
                .getResources().getDisplayMetrics());
    }
}
