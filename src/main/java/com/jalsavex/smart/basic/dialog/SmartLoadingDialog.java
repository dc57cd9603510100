/*
 * Shows one loading dialog at a time through the static show and close calls. A static weak
 * reference records the current dialog, so a show call while that dialog is still reachable does
 * nothing. When the user cancels, dispatchCancel clears the reference only if it still points to
 * the cancelled dialog, then forwards the cancel to the optional event given to show. close
 * dismisses whatever the reference still holds and clears it, without firing the cancel event.
 */
package com.jalsavex.smart.basic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

import com.jalsavex.smart.basic.R;
import com.jalsavex.smart.basic.base.SmartDialog;

import java.lang.ref.WeakReference;

/**
 * 加载中的Dialog，同一时间只保留一个实例，通过show显示、close关闭
 */
public class SmartLoadingDialog extends SmartDialog<ViewDataBinding> {
    /**
     * Being weak, this static field does not keep the dialog or its context alive. A null field
     * and a cleared referent both mean that no dialog is showing.
     */
    private static WeakReference<Dialog> currentDialog;
    /*加载中事件监听的类*/
    private LoadingDialogEvent loadingEvent;
    /*取消加载事件接口*/
    public interface LoadingDialogEvent {
        void onCancel();
    }

    public SmartLoadingDialog(@NonNull Context context, LoadingDialogEvent event) {
        super(context);
        loadingEvent = event;
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.smart_loading_dialog;
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // Only a cancel, such as the back key, goes through dispatchCancel. Dismissing through
        // close does not trigger this listener.
        setOnCancelListener((dialog) -> {dispatchCancel(dialog);});

    }

    //取消dialog的事件派发
    private void dispatchCancel(DialogInterface dialog) {
        // A cancelled dialog no longer counts as showing, so the next show() builds a new one.
        if (null != currentDialog && currentDialog.get() == this) {
            currentDialog = null;
        }
        // The event is null when the dialog was opened with show(Context).
        if (null == loadingEvent) {
            return;
        }
        loadingEvent.onCancel();
    }

    /**
     * 显示当前加载中的Dialog
     * @param context 应用上下文Context对象
     */
    public static void show(Context context) {
        show(context, null);
    }

    /**
     * 显示当前加载中的dialog,此dialog只允许显示一次，如果已显示就不再重新显示
     * @param context 上下文对象
     * @param event 取消dialog时调用的事件监听
     */
    public static void show(Context context, LoadingDialogEvent event) {
        // A reference whose dialog has been collected counts as no dialog, so a new one is built.
        if (null != currentDialog && null != currentDialog.get()) {
            return;
        }
        SmartLoadingDialog mDialog = new SmartLoadingDialog(context, event);
        // From here on, later show calls return early until close or a cancel clears the
        // reference.
        currentDialog = new WeakReference<Dialog>(mDialog);
        mDialog.show();
    }

    /**
     * 关闭当前的Dialog
     */
    public static void close() {
        if (null == currentDialog) {
            return;
        }
        Dialog dialog = currentDialog.get();
        if (null == dialog) {
            return;
        }
        // dismiss does not invoke the cancel listener, so close never calls the loading event.
        dialog.dismiss();
        currentDialog = null;
    }

}
