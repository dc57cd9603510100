/*
 * Builds the update flow's four modal dialogs in code: no network, update prompt, download
 * progress and install prompt. All sizes are design pixels scaled through UiScale, and button taps
 * and download callbacks are reported back to the UpdateManager singleton. Each dialog kind has
 * its own field, which its dismiss listener clears. The update, download and install show methods
 * return early while their field is set, whereas showNoNetworkDialog dismisses and replaces any
 * open one. Tapping update either installs an APK that already exists or opens the download
 * dialog. That dialog starts the download, and on failure falls back to the no-network dialog or
 * on completion starts the install.
 */
package com.calranix.lib.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calranix.lib.update.bean.Update;

import zenratro.app.App;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.uiutils.QuickParams;
import zenratro.uiutils.UiApiAdapter;
import zenratro.uiutils.UiScale;
import zenratro.utils.ResUtils;
import zenratro.view.OnLazyClickListener;

public class DefaultUpdateUi implements UpdateUi
{
    // region 无网络提示框

    /** 无网络提示框 */
    private Dialog noNetworkDialog;

    @Override
    public void showNoNetworkDialog(Context context, final Update update) {
        // A second call replaces the open dialog instead of being ignored. The old dialog's
        // dismiss callback may arrive after the field already holds the new one, which
        // clearNoNetworkDialog guards against.
        if (noNetworkDialog != null) {
            noNetworkDialog.dismiss();
        }

        noNetworkDialog = new MyDialog(context, buildNoNetworkLayout(context, getNoNetworkText(context)));
        // Not cancelable and not closable by an outside touch (MyDialog), so the quit button is
        // the only exit, and it always reports onNetworkError.
        noNetworkDialog.setCancelable(false);
        noNetworkDialog.setOnDismissListener(this::clearNoNetworkDialog);

        noNetworkDialog.show();
    }

    private void clearNoNetworkDialog(DialogInterface dialog) {
        // The identity check keeps a late dismiss callback from a replaced dialog from clearing
        // the field that now holds its successor.
        if (noNetworkDialog == dialog) {
            noNetworkDialog = null;
        }
    }

    /**
     * Stacks a title, the message and one quit button vertically; each view is placed BELOW the
     * previous one through its id.
     */
    private View buildNoNetworkLayout(final Context context, String msg) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(context);
        // These ids only need to be unique inside this layout, where the BELOW rules resolve them;
        // the other dialogs reuse the same numbers in their own layouts.
        titleView.setId(10000);
        titleView.setText(getPromptText(context));
        setTextSize(titleView, 32);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rlp;
        // Every size goes through dimen, so 580 is a design-pixel width that dimen scales for the
        // current screen.
        rlp = new QuickParams.RL().w_wrap(dimen(580));
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp.topMargin = dimen(34);
        layout.addView(titleView, rlp);

        TextView textView = new TextView(context);
        textView.setId(10001);
        textView.setText(msg);
        setTextSize(textView, 32);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        rlp = new QuickParams.RL().fill_wrap();
        rlp.addRule(RelativeLayout.BELOW, titleView.getId());
        rlp.topMargin = dimen(68);
        rlp.leftMargin = dimen(56);
        rlp.rightMargin = dimen(54);
        layout.addView(textView, rlp);

        Button btnQuit = new Button(context);
        btnQuit.setId(10002);
        btnQuit.setText(getQuitButtonText(context));
        setTextSize(btnQuit, 32);
        btnQuit.setTextColor(Color.WHITE);
        UiApiAdapter.setBackground(btnQuit, getButtonBg(0xFFCDCDCD));
        rlp = new QuickParams.RL().w_h(dimen(640), dimen(80));
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlp.addRule(RelativeLayout.BELOW, textView.getId());
        rlp.topMargin = dimen(80);
        rlp.bottomMargin = dimen(32);
        layout.addView(btnQuit, rlp);
        btnQuit.setOnClickListener(new OnLazyClickListener() {

            @Override
            public void onLazyClick(View v) {
                // Dismissing first also fires clearNoNetworkDialog, so the field is null before
                // the manager reacts to the error.
                noNetworkDialog.dismiss();
                UpdateManager.getInstace().onNetworkError();
            }
        });

        return layout;
    }

    // endregion 无网络提示框

    // region 更新提示框

    /** 更新提示框 */
    private Dialog updateDialog;

    @Override
    public void showUpdateDialog(Context context, final Update update) {
        // While an update dialog is open, later calls are dropped, so the dialog keeps the Update
        // it was first built with.
        if (updateDialog != null) {
            return;
        }

        updateDialog = new MyDialog(context, buildUpdateLayout(context, update));
        updateDialog.setCancelable(false);
        updateDialog.setOnDismissListener(this::clearUpdateDialog);

        updateDialog.show();
    }

    private void clearUpdateDialog(DialogInterface dialog) {
        // No identity check is needed here: showUpdateDialog never replaces an existing dialog, so
        // the field can only hold the one being dismissed.
        updateDialog = null;
    }

    private View buildUpdateLayout(final Context context, final Update update) {
        // Calling equals on the constant makes a null update.update count as not forced.
        boolean forceUpdate = Update.UPDATE_FORCE.equals(update.update);

        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(context);
        titleView.setId(10000);
        titleView.setText(getTitleText(context));
        setTextSize(titleView, 32);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rlp;
        rlp = new QuickParams.RL().w_wrap(dimen(580));
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp.topMargin = dimen(34);
        layout.addView(titleView, rlp);

        TextView textView = new TextView(context);
        textView.setId(10001);
        textView.setText(update.releaseNote);
        setTextSize(textView, 32);
        textView.setTextColor(Color.BLACK);
        rlp = new QuickParams.RL().fill_wrap();
        rlp.leftMargin = dimen(56);
        rlp.rightMargin = dimen(54);
        rlp.addRule(RelativeLayout.BELOW, titleView.getId());
        rlp.topMargin = dimen(56);
        layout.addView(textView, rlp);

        Button btnCancel = new Button(context);
        btnCancel.setId(10002);
        // A forced update labels the left button as quit instead of cancel. Both labels call
        // onUpdateCancel, so the manager decides what happens next.
        btnCancel.setText(forceUpdate ? getQuitButtonText(context) : getCancelButtonText(context));
        setTextSize(btnCancel, 32);
        btnCancel.setTextColor(Color.WHITE);
        btnCancel.setGravity(Gravity.CENTER);
        UiApiAdapter.setBackground(btnCancel, getButtonBg(0xFFCDCDCD));
        rlp = new QuickParams.RL().w_h(dimen(312), dimen(88));
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp.leftMargin = dimen(48);
        rlp.addRule(RelativeLayout.BELOW, textView.getId());
        rlp.topMargin = dimen(36);
        layout.addView(btnCancel, rlp);
        // The click handler only runs while the dialog is showing, which is when updateDialog is
        // non-null.
        btnCancel.setOnClickListener(new OnLazyClickListener() {

            @Override
            public void onLazyClick(View v) {
                updateDialog.dismiss();
                UpdateManager.getInstace().onUpdateCancel(update);
            }
        });

        Button btnUpdate = new Button(context);
        btnUpdate.setId(10003);
        btnUpdate.setText(getUpdateButtonText(context));
        setTextSize(btnUpdate, 32);
        btnUpdate.setTextColor(Color.WHITE);
        btnUpdate.setGravity(Gravity.CENTER);
        UiApiAdapter.setBackground(btnUpdate, getButtonBg());
        rlp = new QuickParams.RL().w_h(dimen(312), dimen(88));
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.rightMargin = dimen(48);
        rlp.addRule(RelativeLayout.BELOW, textView.getId());
        rlp.topMargin = dimen(36);
        layout.addView(btnUpdate, rlp);
        btnUpdate.setOnClickListener(new OnLazyClickListener() {

            @Override
            public void onLazyClick(View v) {
                updateDialog.dismiss();
                // 已下载过安装包则直接安装，否则先下载
                if (UpdateManager.getInstace().getApk(context, update) != null) {
                    UpdateManager.getInstace().startInstall(context, update);
                }
                else {
                    // Opens a download dialog from the update button; showDownloadDialog ignores
                    // this if a download dialog already exists.
                    showDownloadDialog(context, update);
                }
            }
        });

        // Bottom padding keeps the buttons off the dialog's lower edge, since they carry no bottom
        // margin of their own.
        layout.setPadding(0, 0, 0, dimen(32));
        return layout;
    }

    // endregion 更新提示框

    // region 下载框

    private Dialog downloadDialog;

    @Override
    public void showDownloadDialog(final Context context, final Update update) {
        // Returning early also prevents a second concurrent download, because the download is
        // started while the layout is built.
        if (downloadDialog != null) {
            return;
        }

        downloadDialog = new MyDialog(context, buildDownloadLayout(context, update));
        downloadDialog.setCancelable(false);
        downloadDialog.setOnDismissListener(this::clearDownloadDialog);

        downloadDialog.show();
    }

    private void clearDownloadDialog(DialogInterface dialog) {
        downloadDialog = null;
        // Runs on every dismissal, whether after an error or after completion, so the manager
        // always learns that the download has finished.
        UpdateManager.getInstace().onDownloadEnd();
    }

    /**
     * Besides building the title and progress bar, this starts the download and wires its
     * callbacks to the bar and to the dialog's dismissal.
     */
    private View buildDownloadLayout(final Context context, final Update update) {
        boolean forceUpdate = Update.UPDATE_FORCE.equals(update.update);

        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(context);
        titleView.setId(10000);
        titleView.setText(getTitleText(context));
        setTextSize(titleView, 32);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rlp;
        rlp = new QuickParams.RL().w_wrap(dimen(580));
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp.topMargin = dimen(34);
        layout.addView(titleView, rlp);


        final ProgressBar progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // With a max of 100, progress values are treated as percentages; ProgressBar clamps
        // anything outside 0 to 100.
        progressBar.setMax(100);
        progressBar.setId(10001);
        // Relies on the platform's horizontal style using a layer list with background,
        // secondaryProgress and progress layers, whose members are replaced below.
        LayerDrawable progressDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        ShapeDrawable progressShape = (ShapeDrawable) getRoundRectBg(dimen(16), 0xFF000F22);
        // The intrinsic height gives the wrap-height bar its thickness of 32 scaled pixels.
        progressShape.setIntrinsicHeight(dimen(32));
        // ProgressBar sets the clip's level from progress, for example 40 of 100 gives level 4000
        // of 10000, so 40% of the rounded bar is revealed.
        ClipDrawable progress = new ClipDrawable(progressShape, Gravity.AXIS_PULL_BEFORE,
                ClipDrawable.HORIZONTAL);
        progressDrawable.setDrawableByLayerId(android.R.id.progress, progress);
        // A transparent secondary layer means any secondary progress draws nothing.
        progressDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, new ClipDrawable(new ColorDrawable(
                Color.TRANSPARENT), Gravity.AXIS_PULL_BEFORE, ClipDrawable.HORIZONTAL));
        // The track uses the same colour at 0x33 alpha, so it reads as a faint outline of the full
        // bar behind the fill.
        progressShape = (ShapeDrawable) getRoundRectBg(dimen(16), 0x33000F22);
        progressShape.setIntrinsicHeight(dimen(32));
        progressDrawable.setDrawableByLayerId(android.R.id.background, progressShape);
        progressBar.setProgressDrawable(progressDrawable);
        RelativeLayout.LayoutParams layoutParams = new QuickParams.RL().fill_wrap();
        layoutParams.leftMargin = dimen(26);
        layoutParams.rightMargin = dimen(24);
        layoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
        layoutParams.topMargin = dimen(56);
        layout.addView(progressBar, layoutParams);

        // The download begins as soon as the layout is built, before the dialog is shown;
        // callbacks update the captured progressBar.
        UpdateManager.getInstace().download(context, update, new UpdateManager.OnDownloadListener() {

            @Override
            public void onDownloadProgress(Update update, int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onDownloadError(Update update) {
                // Logging only happens when LibDebug.isLogOn is set.
                if (LibDebug.isLogOn)
                {
                    LogUtils.log("StartActivity","onDownloadError()","");
                }
                // Dismissing here triggers clearDownloadDialog, and so onDownloadEnd, before the
                // no-network dialog is shown.
                downloadDialog.dismiss();
                showNoNetworkDialog(context, update);
            }

            @Override
            public void onDownloadComplete(Update update) {
                // Dismissal reports onDownloadEnd first, and then installation is started for the
                // downloaded package.
                downloadDialog.dismiss();
                UpdateManager.getInstace().startInstall(context, update);
            }
        });

        layout.setPadding(0, 0, 0, dimen(32));
        return layout;
    }

    // endregion 下载框

    // region 安装框

    /** 安装提示框 */
    private Dialog installDialog;

    @Override
    public void showInstallDialog(Context context, final Update update) {
        if (installDialog != null) {
            return;
        }

        installDialog = new MyDialog(context, buildInstallLayout(context, update));
        installDialog.setCancelable(false);
        installDialog.setOnDismissListener(this::clearInstallDialog);

        installDialog.show();
    }

    private void clearInstallDialog(DialogInterface dialog) {
        installDialog = null;
    }

    private View buildInstallLayout(final Context context, final Update update) {
        // Uses the dialog's context for scaling rather than the application context that dimen
        // uses; the design values match the other dialogs.
        UiScale uiScale = UiScale.getInstance(context);
        boolean forceUpdate = Update.UPDATE_FORCE.equals(update.update);

        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(context);
        titleView.setId(10000);
        titleView.setText(getTitleText(context));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, uiScale.scale(32.0F));
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rlp;
        rlp = new QuickParams.RL().w_wrap(uiScale.scale2Int(580.0F));
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp.topMargin = uiScale.scale2Int(34.0F);
        layout.addView(titleView, rlp);

        TextView textView = new TextView(context);
        textView.setId(10001);
        textView.setText(getApkReadyText(context));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, uiScale.scale(32.0F));
        textView.setTextColor(Color.BLACK);
        rlp = new QuickParams.RL().fill_wrap();
        rlp.leftMargin = uiScale.scale2Int(56.0F);
        rlp.rightMargin = uiScale.scale2Int(54.0F);
        rlp.addRule(RelativeLayout.BELOW, titleView.getId());
        rlp.topMargin = uiScale.scale2Int(56.0F);
        layout.addView(textView, rlp);

        Button btnCancel = new Button(context);
        btnCancel.setId(10002);
        btnCancel.setText(forceUpdate ? getQuitButtonText(context) : getCancelButtonText(context));
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, uiScale.scale(32.0F));
        btnCancel.setTextColor(Color.WHITE);
        btnCancel.setGravity(Gravity.CENTER);
        // Uses the same dark colour as the install button, unlike the grey cancel buttons in the
        // other dialogs.
        UiApiAdapter.setBackground(btnCancel, new ColorDrawable(0xFF363A44));
        rlp = new QuickParams.RL().w_h(uiScale.scale2Int(312.0F), uiScale.scale2Int(88.0F));
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp.leftMargin = uiScale.scale2Int(48.0F);
        rlp.addRule(RelativeLayout.BELOW, textView.getId());
        rlp.topMargin = uiScale.scale2Int(36.0F);
        layout.addView(btnCancel, rlp);
        btnCancel.setOnClickListener(new OnLazyClickListener() {

            @Override
            public void onLazyClick(View v) {
                installDialog.dismiss();
                UpdateManager.getInstace().onInstallCancel(update);
            }
        });

        Button btnInstall = new Button(context);
        btnInstall.setId(10003);
        btnInstall.setText(getInstallButtonText(context));
        btnInstall.setTextSize(TypedValue.COMPLEX_UNIT_PX, uiScale.scale(32.0F));
        btnInstall.setTextColor(Color.WHITE);
        btnInstall.setGravity(Gravity.CENTER);
        UiApiAdapter.setBackground(btnInstall, getButtonBg(0xFF363A44));
        rlp = new QuickParams.RL().w_h(uiScale.scale2Int(312.0F), uiScale.scale2Int(88.0F));
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.rightMargin = uiScale.scale2Int(48.0F);
        rlp.addRule(RelativeLayout.BELOW, textView.getId());
        rlp.topMargin = uiScale.scale2Int(36.0F);
        layout.addView(btnInstall, rlp);
        btnInstall.setOnClickListener(new OnLazyClickListener() {

            @Override
            public void onLazyClick(View v) {
                // The APK is checked again at tap time; if it is gone, the tap is reported as a
                // cancel instead of a confirm.
                if (UpdateManager.getInstace().getApk(context, update) != null) {
                    UpdateManager.getInstace().onInstallConfirm(context, update);
                }
                else {
                    UpdateManager.getInstace().onInstallCancel(update);
                }
                // Here the manager is notified before the dialog is dismissed, the reverse of the
                // other buttons.
                installDialog.dismiss();
            }
        });

        layout.setPadding(0, 0, 0, uiScale.scale2Int(32.0F));
        return layout;
    }

    // endregion 安装框

    // region UI 生成代码

    public Drawable getButtonBg() {
        // Default button colour, used by the update button.
        return new ColorDrawable(0xFF363A44);
    }

    public Drawable getButtonBg(int color) {
        return new ColorDrawable(color);
    }

    public static Drawable getRoundRectBg(float strokeRadius, int color) {
        // RoundRectShape takes eight values, an x and y radius for each of the four corners, so
        // every corner gets the same radius.
        float[] radiuss = new float[]{strokeRadius, strokeRadius, strokeRadius, strokeRadius, strokeRadius, strokeRadius, strokeRadius, strokeRadius};
        // With null inset and inner radii, the shape is a solid filled rounded rectangle with no
        // hole.
        RoundRectShape roundRectShape = new RoundRectShape(radiuss, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    public int dimen(int px) {
        // Uses the application context so it can be called without any view or dialog context.
        UiScale lUiScale = UiScale.getInstance(App.getAppContext());
        return lUiScale.scale2Int(px);
    }

    public void setTextSize(TextView view, int size) {
        // With PX units, the scaled value is used as raw pixels, so the system font-size setting
        // is not applied on top.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.getInstance(view.getContext()).scale(size));
        if (!(view instanceof Button)) {
            // Font padding is removed only for plain text views, so labels sit tighter; buttons
            // keep theirs for vertical centring.
            view.setIncludeFontPadding(false);
        }
    }

    // endregion UI 生成代码

    // region 文本资源

    /** 标题 */
    private String getTitleText(Context context) {
        // Strings are resolved by resource name at runtime, so every m_update_ key must exist in
        // the app's resources.
        return ResUtils.getString(context, "m_update_title");
    }

    /** 更新按钮 */
    private String getUpdateButtonText(Context context) {
        return ResUtils.getString(context, "m_update_update");
    }

    /** 安装按钮 */
    private String getInstallButtonText(Context context) {
        return ResUtils.getString(context, "m_update_install");
    }

    /** 安装包已就绪提示 */
    private String getApkReadyText(Context context) {
        return ResUtils.getString(context, "m_update_apk_ready");
    }

    /** 提示 */
    private String getPromptText(Context context) {
        return ResUtils.getString(context, "m_update_prompt");
    }

    /** 无网络提示信息 */
    private String getNoNetworkText(Context context) {
        return ResUtils.getString(context, "m_update_no_network");
    }

    /** 退出按钮 */
    private String getQuitButtonText(Context context) {
        return ResUtils.getString(context, "m_update_quit");
    }

    /** 取消按钮 */
    private String getCancelButtonText(Context context) {
        return ResUtils.getString(context, "m_update_cancel");
    }

    // endregion 文本资源

    // region MyDialog

    public static class MyDialog extends Dialog
    {

        /**
         * A title-less dialog whose transparent window lets only the layout's white background
         * show, sized to full width and content height.
         */
        public MyDialog(@NonNull Context context, View layout) {
            super(context);
            // Must come before setContentView, since Android rejects window feature requests after
            // content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(layout);
            // Set after setContentView so this width and height override the dialog window's
            // defaults.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Together with setCancelable(false) in each show method, the dialog can only be
            // closed from its own buttons.
            setCanceledOnTouchOutside(false);
        }
    }

    // endregion MyDialog
}
