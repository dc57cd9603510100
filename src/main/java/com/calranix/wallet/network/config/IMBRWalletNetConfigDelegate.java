/*
 * Implemented by the app and passed to MBRWalletNetConfig.init, which reads the language and
 * config from it.
 */
package com.calranix.wallet.network.config;

import android.content.Context;

public interface IMBRWalletNetConfigDelegate {

    Context getContext();

    String getLanguage();

    MBRWalletNetConfigDelegate getMBRWalletNetConfig();

}
