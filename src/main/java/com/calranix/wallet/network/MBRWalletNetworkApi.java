/*
 * Public contract of the network facade, combining the basic and coin service operations.
 */
package com.calranix.wallet.network;

import com.calranix.wallet.network.service.BasicService;
import com.calranix.wallet.network.service.CoinService;

public interface MBRWalletNetworkApi extends BasicService, CoinService {

}
