/*
 * A RelativeLayout that inflates widget_tip into itself and shows one line of text. The text comes
 * from the android:text XML attribute at construction, or from setText later.
 */
package com.calranix.unitpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lianxia.pay.qianlong.R;

public class Tips extends RelativeLayout {

    private CharSequence text;
    private TextView contentView;


    public Tips(Context context) {
        super(context);
        init(null);
    }

    public Tips(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Tips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Must run before the inflate so that text is already set when it is copied into the inner
        // TextView.
        loadTextAttribute(attrs);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_tip, this);
        contentView = (TextView) view.findViewById(R.id.tip_content);
        contentView.setText(text);
    }

    private void loadTextAttribute(AttributeSet attrs) {
        if (attrs != null) {
            // Reads the raw attribute string. A resource reference arrives as "@" followed by a
            // numeric id, which is resolved as a string resource below. Any other value is used
            // literally, and a missing attribute leaves text null.
            String tmp = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
            if (tmp != null && tmp.startsWith("@")) {
                // parse the value of text field which reference the value of string class
                int strId = Integer.parseInt(tmp.substring(tmp.indexOf("@") + 1));
                text = getResources().getString(strId);
            } else {
                text = tmp;
            }
        }
    }

    public void setText(CharSequence text) {
        this.text = text;
        // contentView is assigned in init, which every constructor calls, so this works right
        // after construction.
        contentView.setText(text);
    }
}
