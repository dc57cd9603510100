/*
 * Callbacks for the four update dialogs (no network, update offer, download and install), each
 * given the current Update.
 */
package com.calranix.lib.update;

import android.content.Context;

import com.calranix.lib.update.bean.Update;

public interface UpdateUi {
    void showNoNetworkDialog(Context context, Update update);

    void showUpdateDialog(Context context, Update update);

    void showDownloadDialog(Context context, Update update);

    void showInstallDialog(Context context, Update update);
}
