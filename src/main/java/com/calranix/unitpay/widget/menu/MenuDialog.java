/*
 * A bottom-anchored, full-width dialog that lists MenuItem2 entries through MenuAdapter above a
 * cancel button. getContentView inflates widget_bottom_menu and captures the list and cancel
 * views, which init then wires. getContentView must therefore run before init, or setupList and
 * the cancel handler hit null views. Selecting an item passes the dialog and the item to the item
 * listener without dismissing. The cancel button notifies the cancel listener if one is set, then
 * dismisses.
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

public class MenuDialog<T extends MenuItem2> extends ScaleDialog {

    private Activity activity;
    private ListView listView;
    private TextView cancelView;
    private MenuAdapter<T> menuAdapter;
    private ItemSelectListener itemListener;
    private CancelListener cancelListener;
    private List<T> items;

    public MenuDialog(Activity activity, List<T> items) {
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
        // Sets the window width to the full display width in pixels so the menu spans the screen.
        lp.width = display.getWidth();
        window.setAttributes(lp);
        // Touching outside also cancels the dialog, but this path bypasses the cancel button's
        // handler.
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
        menuAdapter = new MenuAdapter<>(items);
        listView.setAdapter(menuAdapter);
        menuAdapter.setOnItemClickListener(new MenuAdapter.ItemClickListener<T>() {
            @Override
            public void onItemClick(T item) {
                if (itemListener != null) {
                    // The dialog itself is passed so the listener can dismiss it after handling
                    // the choice.
                    itemListener.onItemSelected(MenuDialog.this, item);
                }
            }
        });
    }

    public void setItemListener(ItemSelectListener listener) {
        this.itemListener = listener;
    }

    interface CancelListener {
        void onCancel();
    }

    public static interface ItemSelectListener<T> {
        void onItemSelected(Dialog dialog, T item);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
