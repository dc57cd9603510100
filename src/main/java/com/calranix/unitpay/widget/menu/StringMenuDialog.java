/*
 * The same bottom menu as MenuDialog, but for plain strings and backed by StringMenuAdapter.
 * getContentView inflates widget_bottom_menu and captures the list and cancel views that init
 * wires, so it must run before init. Choosing a string passes the dialog and the string to the
 * item listener without dismissing. The cancel button notifies the cancel listener if one is set,
 * then dismisses.
 */
package com.calranix.unitpay.widget.menu;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lianxia.pay.qianlong.R;

import java.util.List;

import zenratro.app.ScaleDialog;

public class StringMenuDialog extends ScaleDialog {

    private Activity activity;
    private ListView listView;
    private TextView cancelView;
    private StringMenuAdapter adapter;
    private ItemSelectListener itemListener;
    private CancelListener cancelListener;
    private List<String> items;

    public StringMenuDialog(Activity activity, List<String> items) {
        super(activity);
        this.activity = activity;
        this.items = items;
        init();
    }

    private void init() {
        configureWindow();
        setupList();

        cancelView.setOnClickListener(view -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        });
    }

    private void configureWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the width to the full display width in pixels; the gravity set above pins the
        // dialog to the bottom edge.
        lp.width = display.getWidth();
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public View getContentView() {
        View presentView = LayoutInflater.from(getContext()).inflate(R.layout.widget_bottom_menu, null);
        listView = (ListView) presentView.findViewById(R.id.lv_menu);
        cancelView = (TextView) presentView.findViewById(R.id.tv_cancel);
        return presentView;
    }

    private void setupList() {
        adapter = new StringMenuAdapter(getContext());
        // The adapter is given the caller's items before the ListView is bound to it.
        adapter.setList(items);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(item -> {
            if (itemListener != null) {
                // Passing the dialog lets the listener close it once it has handled the choice.
                itemListener.onItemSelected(StringMenuDialog.this, item);
            }
        });
    }

    public void setItemListener(ItemSelectListener listener) {
        this.itemListener = listener;
    }

    interface CancelListener {
        void onCancel();
    }

    public static interface ItemSelectListener {
        void onItemSelected(Dialog dialog, String item);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
