/*
 * Serves coins from an in-memory map keyed by coinId, backed by the CoinDbDao table and refreshed
 * from MBRWalletNetwork. Gas settings per chain go through ChainGasDao. getCoinList is the main
 * path: it fills the map from the database when the map is empty, fetches from the network until
 * one sync succeeds, and writes fetched coins to both stores through saveCoins. If it still has no
 * coins, it queues a background fetch. getCoinById reads only the map, so it returns null until a
 * list call or saveCoins has filled it. The object registers for wallet init callbacks, and init
 * empties the map.
 */
package com.calranix.wallet.core.service.coin;

import com.jalsavex.smart.frame.command.CommandCallback;
import com.jalsavex.smart.frame.command.RequestCommand;
import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.core.delegate.InitDelegate;
import com.calranix.wallet.core.delegate.MBRWalletDataDelegate;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.error.MBRWalletExceptionFactory;
import com.calranix.wallet.core.service.MBRAccountant;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.MBRChainGas;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CoinRepositoryImpl implements InitDelegate, CoinRepository {

    /**
     * Set true after a successful fetch and never reset in this class, init included. Later calls
     * with checkIsNetworkAvailable true therefore skip the network.
     */
    private volatile Boolean coinsSynced = false;

    private ChainGasDao gasDao = new ChainGasDao();

    /**
     * Keyed by coinId. It also serves as the lock for compound reads and rebuilds of the coin
     * list.
     */
    private ConcurrentHashMap<String, MBRBgCoin> coinCache = new ConcurrentHashMap<>();

    public CoinRepositoryImpl() {
        // Each wallet init callback runs init, which empties the map so the next list call reloads
        // it from the database.
        MBRWalletDataDelegate.INSTANCE.registerWalletInitDelegate(this);
        init();
    }

    @Override
    public void init() {
        synchronized (this.coinCache) {
            if (this.coinCache == null) {
                return;
            }
            this.coinCache.clear();
        }
    }

    @Override
    public void saveChainGas(MBRChainGas gas) throws MBRWalletException {
        if (gas == null) {
            return;
        }
        // Picks update or insert depending on whether a row already exists for this gas record's
        // chain.
        boolean exist = gasDao.chainExists(gas.getChain());
        if (exist) {
            gasDao.update(gas);
        } else {
            gasDao.insert(gas);
        }
    }

    /**
     * 插入GAS ，修改
     */
    @Override
    public void saveChainGases(List<MBRChainGas> gases) throws MBRWalletException {
        if (gases == null || gases.size() == 0) {
            return;
        }
        // A null or empty list is skipped above. Otherwise the whole list goes to the DAO in one
        // upsert call.
        gasDao.upsertAll(gases);
    }

    /**
     * Gas of the chain the given coin belongs to.
     */
    @Override
    public MBRChainGas getChainGas(String coinId) throws MBRWalletException {

        MBRBgCoin coin = this.getCoinById(coinId);
        if (coin == null) {
            return null;
        }
        // Gas is looked up by chain, so coins on the same chain share one gas record.
        return getOrCreateChainGas(coin.getChain());

    }

    public MBRChainGas getOrCreateChainGas(String chain) throws MBRWalletException {
        MBRChainGas gas;
        gas = gasDao.queryForId(chain);
        // When nothing is stored, only the ETH chain gets a default built from MBRAccountant
        // constants, and that default is not saved. Any other chain without a row returns null.
        if (gas == null) {
            if ("ETH".equals(chain)) {
                gas = new MBRChainGas();
                gas.setChain(chain);
                gas.setGasDefault(MBRAccountant.GAS_PRICE_DEFAULT_ETH);
                gas.setGasMin(MBRAccountant.GAS_PRICE_MIN_ETH);
                gas.setGasMax(MBRAccountant.GAS_PRICE_MAX_ETH);
            }
        }
        return gas;
    }

    /**
     * Reads only the in-memory map. There is no database or network fallback here.
     */
    @Override
    public MBRBgCoin getCoinById(String coinId) throws MBRWalletException {

        /**
         * 关于 coins，在使用过程中，默认的方案是：缓存管理，修改coins 后，刷新 coins
         *
         */

        // 先返回coinId 对应的币种对象
        return getCachedCoin(coinId);
    }

    @Override
    public List<MBRBgCoin> getAllCoins() throws MBRWalletException {

        /**
         * 关于 coins，在使用过程中，默认的方案是：缓存管理，修改coins 后，刷新 coins
         *
         */
        List<MBRBgCoin> coins = getCoinList(true);

        return coins;
    }

    @Override
    public List<MBRBgCoin> getCoinList(boolean checkIsNetworkAvailable) throws MBRWalletException {

        List<MBRBgCoin> coins;
        synchronized (this.coinCache) {
            // When the map is empty, coins are loaded from the database and copied into the map,
            // skipping null entries. Otherwise the map's values are snapshotted into a new list.
            if (this.coinCache == null || this.coinCache.size() == 0) {

                coins = CoinDbDao.queryAllCoins();
                // fill cache with DB
                if (coins != null) {
                    for (MBRBgCoin gg : coins) {
                        if (gg == null) {
                            continue;
                        }
                        this.coinCache.put(gg.getCoinId(), gg);
                    }
                }

            } else {
                coins = new ArrayList<>(this.coinCache.values());
            }

            // check and try to refresh the coin list
            synchronized (this.coinsSynced) {
                // The fetch runs on every call when the flag is false, and only until the first
                // success when it is true. For example: a first call with true fetches, a second
                // call with true skips, and a call with false fetches again.
                if (!checkIsNetworkAvailable || !this.coinsSynced) {
                    try {
                        // fetch coin list from network
                        List<MBRBgCoin> fetched = MBRWalletNetwork.instance().queryCoinList();
                        saveCoins(fetched);
                        this.coinsSynced = true;
                        coins = fetched;

                    } catch (MBRDaoException e) {
                        // With the flag true, an MBRDaoException is dropped and the coins read
                        // earlier stand. With false, it is rethrown as a wallet exception. A
                        // failure in saveCoins propagates either way.
                        if (!checkIsNetworkAvailable) {
                            throw MBRWalletExceptionFactory.error(e);
                        }
                    }
                }
            }

            // With no coins at all, a background command repeats the fetch and save, and this call
            // returns null at once. The callback ignores both outcomes, so callers see the result
            // only on a later call.
            if (coins == null || coins.size() == 0) {
                RequestCommand updateAction = new RequestCommand() {
                    @Override
                    public Object execute() throws Exception {

                        List<MBRBgCoin> coins = MBRWalletNetwork.instance().queryCoinList();

                        saveCoins(coins);

                        synchronized (coinsSynced) {
                            coinsSynced = true;
                        }
                        return null;
                    }
                };
                CommandCallback cb = new CommandCallback() {

                    @Override
                    public void onSuccess(Object result) {

                    }

                    @Override
                    public void onFail(Exception ex) {

                    }
                };

                updateAction.post(cb);

                return null;
            }

        }
        // return clone list
        return MBRBgCoin.cloneList(coins);

    }

    @Override
    public List<MBRBgCoin> getCoinsByChain(String chain, boolean checkIsNetworkAvailable) throws MBRWalletException {
        List<MBRBgCoin> coins = getCoinList(checkIsNetworkAvailable);
        if (coins == null || coins.size() == 0) {
            return null;
        }

        List<MBRBgCoin> allCoins = new ArrayList<>();

        for (MBRBgCoin c : coins) {
            // The coin is the receiver of the call, so every coin and its chain must be non-null.
            if (c.getChain().equals(chain)) {
                allCoins.add(c);
            }
        }
        return allCoins;
    }

    @Override
    public List<MBRBgCoin> getCoinsByChainAndForce(String chain, String force) throws MBRWalletException {

        // Reads straight from the database by force value, bypassing the map and the network. A
        // database failure gives null. chain must be non-null because it is the receiver below.
        List<MBRBgCoin> coins = queryCoinsByForce(force);
        if (coins == null || coins.size() == 0) {
            return null;
        }

        List<MBRBgCoin> allCoins = new ArrayList<>();

        for (MBRBgCoin coin : coins) {
            if (coin == null) {
                continue;
            }
            if (chain.equals(coin.getChain())) {
                allCoins.add(coin);
            }
        }
        return allCoins;
    }

    public List<MBRBgCoin> queryCoinsByForce(String isForceShow) throws MBRWalletException {
        return CoinDbDao.queryCoinsByForce(isForceShow);
    }

    public void saveCoins(List<MBRBgCoin> coins) throws MBRWalletException {
        if (coins == null || coins.size() == 0) {
            return;
        }
        // The database gets the deduplicated list, while the map is rebuilt from the raw list,
        // where a later duplicate id overwrites an earlier one. For [A1, B, A2], the database
        // keeps A1 and B, while the map holds A2 and B.
        boolean inserted = CoinDbDao.replaceAll(dedupeCoins(coins));
        if (!inserted) {
            // replaceAll has already cleared the table, so a failed insert leaves the database
            // emptied or partly written. The map keeps its old contents.
            throw MBRWalletExceptionFactory.coinUpdateError();
        }
        synchronized (coinCache) {
            coinCache.clear();
            for (MBRBgCoin gg : coins) {
                coinCache.put(gg.getCoinId(), gg);
            }
        }
    }

    /**
     * 私有方法：去掉相同 coinId 的 MBRBgCoin
     */
    private static List<MBRBgCoin> dedupeCoins(List<MBRBgCoin> coins) {
        if (coins == null) {
            return null;
        }

        List<MBRBgCoin> coinsReturned = new ArrayList<>();

        // Records ids already seen. The first coin with each id wins, and null entries are
        // dropped. contains scans the list, so the cost grows with the square of the list size.
        List<String> cc = new ArrayList<>();

        for (MBRBgCoin c : coins) {

            if (c == null || cc.contains(c.getCoinId())) {
                continue;
            }

            cc.add(c.getCoinId());

            coinsReturned.add(c);
        }

        return coinsReturned;
    }

    private MBRBgCoin getCachedCoin(String coinId) {
        synchronized (this.coinCache) {
            if (this.coinCache == null) {
                return null;
            }
            // A null coinId makes ConcurrentHashMap.get throw a NullPointerException.
            return this.coinCache.get(coinId);
        }
    }

}
