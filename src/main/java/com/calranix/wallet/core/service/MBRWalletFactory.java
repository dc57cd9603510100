/*
 * Hands out one shared instance each of the wallet's repositories and services through a single
 * enum constant. Each getter checks its field and builds the concrete implementation only on the
 * first call. Every later call returns that same object, so all callers share whatever state it
 * holds.
 */
package com.calranix.wallet.core.service;

import com.calranix.wallet.core.service.account.AccountManager;
import com.calranix.wallet.core.service.account.AccountManagerImpl;
import com.calranix.wallet.core.service.account.cache.AccountStore;
import com.calranix.wallet.core.service.account.cache.LocalAccountStore;
import com.calranix.wallet.core.service.coin.CoinManager;
import com.calranix.wallet.core.service.coin.CoinRepository;
import com.calranix.wallet.core.service.coin.CoinRepositoryImpl;
import com.calranix.wallet.core.service.coin.CoinServiceImpl;
import com.calranix.wallet.core.service.transaction.TransactionService;
import com.calranix.wallet.core.service.transaction.TransactionServiceImpl;
import com.calranix.wallet.core.service.validation.AddressValidator;
import com.calranix.wallet.core.service.validation.AddressValidatorImpl;

/**
 * The one enum constant makes INSTANCE the only holder of these objects in the process, which
 * keeps every service lookup pointed at the same fields.
 */
public enum MBRWalletFactory {
    INSTANCE;

    // dao
    private CoinRepository mCoinDao;
    /**
     * Stays null until getAccountDao is first called. After that it is never replaced.
     */
    private AccountStore mAccountDao;
    // service
    private AddressValidator mBasicService;

    /**
     * Coin, account and transaction services are created on first request, not when INSTANCE is
     * loaded. Their constructors run only when some caller needs them.
     */
    private CoinManager mCoinService;
    private AccountManager mAccountService;
    private TransactionService mTxService;

    public CoinRepository getCoinDao() {
        // The null check is the only guard against building a second repository. Once it is set,
        // the field is reused for the life of the enum.
        if (mCoinDao == null) {
            mCoinDao = new CoinRepositoryImpl();
        }
        return mCoinDao;
    }

    public AccountStore getAccountDao() {
        if(mAccountDao == null) {
            mAccountDao = new LocalAccountStore();
        }
        return mAccountDao;
    }

    public AddressValidator getBasicService() {
        if (mBasicService == null) {
            mBasicService = new AddressValidatorImpl();
        }
        return mBasicService;
    }

    public CoinManager getCoinService() {
        if (mCoinService == null) {
            mCoinService = new CoinServiceImpl();
        }
        return mCoinService;
    }

    public AccountManager getAccountService() {
        if (mAccountService == null) {
            mAccountService = new AccountManagerImpl();
        }
        return mAccountService;
    }

    public TransactionService getTxService() {
        if (mTxService == null) {
            mTxService = new TransactionServiceImpl();
        }
        return mTxService;
    }
}
