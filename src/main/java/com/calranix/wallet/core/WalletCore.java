package com.calranix.wallet.core;

import com.calranix.wallet.core.service.account.AccountManager;
import com.calranix.wallet.core.service.coin.CoinManager;
import com.calranix.wallet.core.service.transaction.TransactionService;
import com.calranix.wallet.core.service.validation.AddressValidator;

/**
 * 钱包core，对用户提供的所有API
 */

public interface WalletCore extends AddressValidator, AccountManager, CoinManager, TransactionService {


}
