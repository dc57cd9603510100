/*
 * Supplies MBRWalletConfig.init with the wallet settings and an Android Context. checkConfig
 * rejects either one being null.
 */
package com.calranix.wallet.core.config;

import android.content.Context;

public interface IMBRWalletConfigDelegate {
    MBRWalletConfigDelegate getMBRWalletConfig();

    Context getContext();
}
