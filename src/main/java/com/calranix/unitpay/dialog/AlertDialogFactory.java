/*
 * Provides ready-made AlertDialog instances for the app's error, info and warning prompts through
 * the single enum constant. Each of the three families has an overload taking string resource ids,
 * which resolves them through AppStrings and delegates to the overload taking strings. That
 * overload adds only the non-empty pieces to an AlertDialog.Builder, along with a fixed title
 * color, an icon and a non-cancelable setting. Fixed-purpose methods build their dialogs directly,
 * with text from ResUtils or a formatted AppStrings string. Every method returns a dialog that is
 * not yet shown, except showError, which also shows it.
 */
package com.calranix.unitpay.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.work.AppStrings;

import zenratro.utils.ResUtils;

public enum  AlertDialogFactory {

    /**
     * The single constant makes this a process-wide instance reached through INSTANCE.
     */
    INSTANCE;

    /**
     * These hold color resource ids, not color values; AlertDialog.setTitleColor resolves them
     * when the dialog is built.
     */
    private final int DIALOG_WARN_COLOR = R.color.dialog_warn_color;
    private final int DIALOG_ERROR_COLOR  = R.color.dialog_error_color;
    private final int DIALOG_OK_COLOR = R.color.dialog_ok_color;



    /**
     * Shows an error dialog titled with R.string.info and a single OK button on the left that
     * dismisses it. The right button is requested with resource id 0, so a right button appears
     * only if the string found for 0 is non-empty, and clicking it does nothing.
     */
    public void showError(Context context, int wholeMessageRes) {
        AlertDialogFactory.INSTANCE.getErrorDialog(
                context,
                R.string.info, wholeMessageRes,
                R.string.dialog_ok, 0, new AlertDialog.ButtonListener() {
                    @Override
                    public void onLeftClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(AlertDialog dialog) {
                    }
                }
        ).show();
    }

    /**
     * Every id is resolved, including 0 for an absent button; the empty checks in the string
     * overload then decide what is shown.
     */
    public AlertDialog getErrorDialog(Context context,
                                      int titleRes,
                                      int contentRes,
                                      int leftRes,
                                      int rightRes,
                                      AlertDialog.ButtonListener listener) {
        return getErrorDialog(
                context,
                AppStrings.getInstance().getStringById(titleRes),
                AppStrings.getInstance().getStringById(contentRes),
                AppStrings.getInstance().getStringById(leftRes),
                AppStrings.getInstance().getStringById(rightRes),
                listener);
    }

    /**
     * Only non-empty arguments reach the builder, and the rest stay null; for example a null right
     * text means the right button is never made visible. The listener is attached even when it is
     * null.
     */
    public AlertDialog getErrorDialog(Context context, String title, String content,
                                      String left, String right, AlertDialog.ButtonListener listener) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder()
                        .setTitleColor(DIALOG_ERROR_COLOR)
                        .setCancelable(false)
                        .setIconRes(R.drawable.alert)
                        .setButtonListener(listener);
        if(!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setContent(content);
        }
        if(!TextUtils.isEmpty(left)) {
            builder.setLeftButton(left);
        }
        if(!TextUtils.isEmpty(right)) {
            builder.setRightButton(right);
        }

        return builder.build(context);
    }

    /**
     * Same flow as getErrorDialog, but with the OK title color and the check_yes icon.
     */
    public AlertDialog getInfoDialog(Context context,
                                      int titleRes,
                                      int contentRes,
                                      int leftRes,
                                      int rightRes,
                                      AlertDialog.ButtonListener listener) {
        return getInfoDialog(
                context,
                AppStrings.getInstance().getStringById(titleRes),
                AppStrings.getInstance().getStringById(contentRes),
                AppStrings.getInstance().getStringById(leftRes),
                AppStrings.getInstance().getStringById(rightRes),
                listener);
    }


    public AlertDialog getInfoDialog(Context context, String title, String content,
                                      String left, String right, AlertDialog.ButtonListener listener) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder()
                        .setTitleColor(DIALOG_OK_COLOR)
                        .setCancelable(false)
                        .setIconRes(R.drawable.check_yes)
                        .setButtonListener(listener);
        if(!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setContent(content);
        }
        if(!TextUtils.isEmpty(left)) {
            builder.setLeftButton(left);
        }
        if(!TextUtils.isEmpty(right)) {
            builder.setRightButton(right);
        }

        return builder.build(context);
    }


    public AlertDialog getWarningDialog(Context context,
                                      int titleRes,
                                      int contentRes,
                                      int leftRes,
                                      int rightRes,
                                      AlertDialog.ButtonListener listener) {
        return getWarningDialog(
                context,
                AppStrings.getInstance().getStringById(titleRes),
                AppStrings.getInstance().getStringById(contentRes),
                AppStrings.getInstance().getStringById(leftRes),
                AppStrings.getInstance().getStringById(rightRes),
                listener);
    }

    /**
     * The warning variant differs from the error one only in its title color and the alert_ icon.
     */
    public AlertDialog getWarningDialog(Context context, String title, String content,
                                        String left, String right, AlertDialog.ButtonListener listener) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder()
                        .setTitleColor(DIALOG_WARN_COLOR)
                        .setCancelable(false)
                        .setIconRes(R.drawable.alert_)
                        .setButtonListener(listener);
        if(!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setContent(content);
        }
        if(!TextUtils.isEmpty(left)) {
            builder.setLeftButton(left);
        }
        if(!TextUtils.isEmpty(right)) {
            builder.setRightButton(right);
        }

        return builder.build(context);
    }

    /**
     * Builds a warning with a single OK button on the left; the right id is 0, handled as in
     * showError, and the caller's listener must dismiss the dialog itself.
     */
    public AlertDialog getNetworkErrorDialog(Context context, AlertDialog.ButtonListener listener) {
        return getWarningDialog(
                context,
                R.string.network_error_title,
                R.string.network_error_content,
                R.string.dialog_ok, 0, listener
        );
    }

    /**
     * Two buttons: the left one cancels and the right one deletes, so onRightClick carries the
     * delete choice.
     */
    public AlertDialog getAddressDeletedDialog(Context context, AlertDialog.ButtonListener listener) {
        return new AlertDialog.Builder()
                .setTitleColor(DIALOG_WARN_COLOR)
                .setCancelable(false)
                .setIconRes(R.drawable.alert_)
                .setTitle(ResUtils.getString(context, R.string.address_del_dialog_title))
                .setContent(ResUtils.getString(context, R.string.address_del_dialog_content))
                .setLeftButton(ResUtils.getString(context, R.string.address_del_dialog_cancel))
                .setRightButton(ResUtils.getString(context, R.string.address_del_dialog_delete))
                .setButtonListener(listener)
                .build(context);
    }

    /**
     * Has a single left button; with no right text set, the right button stays as the layout
     * defines it.
     */
    public AlertDialog getPayPasswordErrorDialog(Context context, AlertDialog.ButtonListener listener) {
        return new AlertDialog.Builder()
                .setTitleColor(DIALOG_ERROR_COLOR)
                .setCancelable(false)
                .setIconRes(R.drawable.alert)
                .setTitle(ResUtils.getString(context, R.string.pay_pass_error_dialog_title))
                .setContent(ResUtils.getString(context, R.string.pay_pass_error_dialog_content))
                .setLeftButton(ResUtils.getString(context, R.string.pay_pass_error_dialog_leftBtn))
                .setButtonListener(listener)
                .build(context);
    }

    /**
     * Built the same way as the pay password error, with the balance error strings.
     */
    public AlertDialog getPayBalanceErrorDialog(Context context, AlertDialog.ButtonListener listener) {
        return new AlertDialog.Builder()
                .setTitleColor(DIALOG_ERROR_COLOR)
                .setCancelable(false)
                .setIconRes(R.drawable.alert)
                .setTitle(ResUtils.getString(context, R.string.pay_balance_error_dialog_title))
                .setContent(ResUtils.getString(context, R.string.pay_balance_error_dialog_content))
                .setLeftButton(ResUtils.getString(context, R.string.pay_balance_error_dialog_leftBtn))
                .setButtonListener(listener)
                .build(context);
    }

    /**
     * No title is set; the left button cancels and the right one confirms.
     */
    public AlertDialog getGasPriceTooSmallWarningDialog(Context context, AlertDialog.ButtonListener listener) {
        return new AlertDialog.Builder()
                .setTitleColor(DIALOG_WARN_COLOR)
                .setCancelable(false)
                .setIconRes(R.drawable.alert_)
                .setContent(ResUtils.getString(context, R.string.gasPrice_input_small_warning_dialog_content))
                .setLeftButton(ResUtils.getString(context, R.string.cancel))
                .setRightButton(ResUtils.getString(context, R.string.confirm))
                .setButtonListener(listener)
                .build(context);
    }

    /**
     * The suggested price string is inserted into the formatted content message. The only button,
     * labelled confirm, is the left one, so the listener receives the confirmation through
     * onLeftClick.
     */
    public AlertDialog getGasPriceTooBigWarningDialog(Context context, String suggestGasPriceStr,
                                                      AlertDialog.ButtonListener listener) {
        return new AlertDialog.Builder()
                .setTitleColor(DIALOG_WARN_COLOR)
                .setCancelable(false)
                .setIconRes(R.drawable.alert_)
                .setContent(AppStrings.getInstance().getFormattedString(
                        R.string.gasPrice_input_too_warning_dialog_content,
                        suggestGasPriceStr))
                .setLeftButton(ResUtils.getString(context, R.string.confirm))
                .setButtonListener(listener)
                .build(context);
    }
}
