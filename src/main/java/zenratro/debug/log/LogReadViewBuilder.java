/*
 * Builds a scrolling view of a log file in which each list row is one page of text served by a
 * LogReader. createView configures a fresh reader before the adapter is attached, and the inner
 * PageAdapter reads that shared field for both its count and its rows. Because a page read can
 * reveal more pages than first counted, the adapter re-checks the count on every row. It then
 * refreshes itself on the next frame, and the list jumps to the last page shortly after creation.
 */
package zenratro.debug.log;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

public class LogReadViewBuilder {

    private LogReader reader;

    public View createView(Context context) {
        return createView(context, LogUtils.getLogFile(), null);
    }

    public View createView(Context context, File file) {
        return createView(context, file, null);
    }

    public View createView(Context context, File file, LogReader.LineBuilder lineBuilder) {
        this.reader = new LogReader();
        this.reader.setFile(file);
        // With a CRLF divider, the reader cuts each page at its last line break, so rows hold
        // whole lines.
        this.reader.setLineDivider("\r\n");
        this.reader.setLineBuilder(lineBuilder);

        final ListView listView = new ListView(context);
        // A cache hint of 0 keeps the list from painting a solid color behind rows while
        // scrolling.
        listView.setCacheColorHint(0);
        // A transparent selector means tapped rows show no highlight.
        listView.setSelector(new ColorDrawable(0));
        listView.setFastScrollEnabled(true);
        listView.setAdapter(new PageAdapter());

        // Delayed so the adapter and layout exist before selecting. For example, with 3 pages this
        // selects position 2.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection((int) (reader.getPageCount() - 1));
            }
        }, 100);
        return listView;
    }

    private class PageAdapter extends BaseAdapter {
        /**
         * -1 marks a count not yet taken from the reader. It is then kept fixed until getView
         * detects a change.
         */
        private int count = -1;

        @Override
        public int getCount() {
            if (count < 0) {
                count = (int) reader.getPageCount();
            }
            return count;
        }


        @Override
        public Object getItem(int position) {
            // Each call rereads the page from disk. It yields null when the read fails.
            return reader.readPage(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextView(parent.getContext());
                ((TextView) convertView).setTextColor(Color.LTGRAY);
            }

            TextView textView = (TextView) convertView;
            Object item = getItem(position);
            // Reading a page can show that the trimmed pages end before the file does.
            final int pages = (int) reader.getPageCount();
            if (pages != count) {
                // The new count and notifyDataSetChanged are applied together in a posted task,
                // outside the current getView call.
                parent.post(() -> {
                    count = pages;
                    notifyDataSetChanged();
                });
            }
            if (item instanceof String) {
                // Page text is parsed as HTML, so tags render and entities decode. Null or other
                // items show as an empty row.
                textView.setText(Html.fromHtml((String) item));
            }else {
                textView.setText("");
            }
            return textView;
        }
    }

}
