/*
 * Builds a standalone empty-state view from empty_view_layout that shows the given message. It can
 * push the coffee image down by a top margin, then scales the whole view through UiScale before
 * returning it.
 */
package com.calranix.unitpay.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lianxia.pay.qianlong.R;

import zenratro.uiutils.UiScale;

public class EmptyViews {

    public static View createEmptyView(Context context, String text) {
        // Passing -1 leaves the image margin defined in the layout untouched.
        return createEmptyView(context, text, -1);
    }

    public static View createEmptyView(Context context, String text, int topMargin) {
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view_layout, null);
        TextView content = (TextView) emptyView.findViewById(android.support.v4.R.id.text);
        content.setText(text);
        ImageView coffee = (ImageView) emptyView.findViewById(R.id.coffee);
        // Only a positive margin is applied, so 0 and negative values also keep the layout's own
        // margin. The cast below requires the image's parent in the layout to be a RelativeLayout.
        if (topMargin > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coffee.getLayoutParams();
            params.topMargin = topMargin;
        }
        UiScale.getInstance(context).scaleView(emptyView);
        return emptyView;
    }
}
