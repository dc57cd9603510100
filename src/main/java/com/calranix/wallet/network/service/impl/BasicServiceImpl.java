/*
 * Builds web page addresses by putting the configured host in front of a MessageFormat pattern
 * from MBRProtocolConfig, and forwards init data requests to the basic DAO. The host, language and
 * channel are read from MBRWalletNetConfig.INSTANCE on every call, so a change to the config shows
 * up in the next address built.
 */
package com.calranix.wallet.network.service.impl;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRInitData;
import com.calranix.wallet.network.config.MBRProtocolConfig;
import com.calranix.wallet.network.config.MBRWalletNetConfig;
import com.calranix.wallet.network.dao.MBRNetDaoFactory;
import com.calranix.wallet.network.service.BasicService;

import java.text.MessageFormat;

/**
 * Init data from the server, and the addresses of the server's web pages.
 */
public class BasicServiceImpl implements BasicService {

    @Override
    public String getFeeHelpUri() {
        // The pattern's {0} receives the language and its {1} the channel. The pattern alone
        // decides where they appear and what joins the host to the path.
        return MBRWalletNetConfig.INSTANCE.getHost() + MessageFormat.format(MBRProtocolConfig.FEE_HELP_URI,
                MBRWalletNetConfig.INSTANCE.getLanguage(), MBRWalletNetConfig.INSTANCE.getChannel());
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return MBRWalletNetConfig.INSTANCE.getHost() + MessageFormat.format(MBRProtocolConfig.PRIVATE_POLICY_URL,
                MBRWalletNetConfig.INSTANCE.getLanguage(), MBRWalletNetConfig.INSTANCE.getChannel());
    }

    @Override
    public String getPrivatePolicyUrlWithSystem(String system) {
        // Here {1} is the caller's system value instead of the channel. A null system is handed to
        // MessageFormat as it is.
        return MBRWalletNetConfig.INSTANCE.getHost() + MessageFormat.format(MBRProtocolConfig.PRIVATE_POLICY_URL_SYSTEM,
                MBRWalletNetConfig.INSTANCE.getLanguage(), system);
    }

    @Override
    public MBRInitData getInitData() throws MBRDaoException {
        return MBRNetDaoFactory.INSTANCE.getBasicDao().queryInitData();
    }
}
