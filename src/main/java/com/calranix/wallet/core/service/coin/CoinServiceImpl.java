/*
 * Answers coin and chain-gas queries from a CoinRepository taken from MBRWalletFactory, and
 * refreshes gas data from MBRWalletNetwork. Chain, coin and gas lookups read the stored coin list.
 * Gas info combines a coin's gas limit with its chain-wide min, max and default prices to get
 * readable fee bounds. The three check methods compare a caller's price string against those
 * bounds. Empty stores give null rather than empty lists.
 */
package com.calranix.wallet.core.service.coin;

import android.text.TextUtils;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.core.config.MBRChainType;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.error.MBRWalletExceptionFactory;
import com.calranix.wallet.core.service.MBRAccountant;
import com.calranix.wallet.core.service.MBRWalletFactory;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.MBRChainGas;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CoinServiceImpl implements CoinManager {
	/**
	 * Taken once at construction; every method except syncAllCoinList goes through it.
	 */
	private CoinRepository coinDao;
	
	public CoinServiceImpl() {
		coinDao = MBRWalletFactory.INSTANCE.getCoinDao();
	}
	
	@Override
	public void syncAllCoinList() throws MBRWalletException {
		// Fetches the list from the factory's coin DAO and hands it to the account DAO's
		// syncCoins; nothing here touches the network.
		List<MBRBgCoin> coinList = MBRWalletFactory.INSTANCE.getCoinDao().getCoinList(false); 
		MBRWalletFactory.INSTANCE.getAccountDao().syncCoins(coinList);
		
		return;
	}
	
	@Override
	public void syncAllCoinGas() throws MBRWalletException {
		try {
			// A null or empty network answer returns early and leaves stored gas as it is; an
			// MBRDaoException is rethrown as a wallet exception built from its error.
			List<MBRChainGas> chainGases = MBRWalletNetwork.instance().queryChainGasList();
			if(chainGases==null || chainGases.size()==0) {
				return;
			}
			
			coinDao.saveChainGases(chainGases);
		} catch (MBRDaoException e) {
			throw MBRWalletExceptionFactory.error(e.getError());
		}
		
		return;
	}
	
	@Override
	public List<MBRBgCoin> getAllChain() throws MBRWalletException {
		List<MBRBgCoin> coins = getAllCoins();
		if(coins==null || coins.size()==0) {
			// Null, not an empty list, when the store has no coins, so callers must check for it.
			return null;
		}
		Map<String,MBRBgCoin> chainMaps = new HashMap<String,MBRBgCoin>();
		List<MBRBgCoin> chains = new ArrayList<MBRBgCoin>();
		for (MBRBgCoin item : coins) {
			String chain = item.getChain();
			if(!chainMaps.containsKey(chain)) {
				// A chain's entry is the coin whose abbr equals its chain. For example, chain
				// "ETH" with abbr "ETH" is kept, and a token on "ETH" with another abbr is
				// skipped. The map keeps only the first such coin per chain, and the list keeps
				// store order.
				if(chain.equals(item.getAbbr())) {
					chainMaps.put(chain, item);
					chains.add(item);
				}
			}
		}
		return chains;
	}
	
	@Override
	public MBRBgCoin getCoin(String coinId) throws MBRWalletException {
		return coinDao.getCoinById(coinId);
	}
	
	@Override
	public MBRBgCoin getCoinByChainAndTokenAddress(String chainType, String tokenContract) throws MBRWalletException {
		if (TextUtils.isEmpty(chainType)) {
			throw MBRWalletExceptionFactory.paramError("chainType is empty");
		}
		List<MBRBgCoin> coins = getAllCoins();
		// Only "ETH" is resolved; any other chain returns null. An empty contract gives the
		// chain's default transfer coin, otherwise the coin is matched by token address among all
		// coins.
		switch (chainType) {
		case "ETH":
			if (TextUtils.isEmpty(tokenContract)) {
				return MBRBgCoin.getDefaultTransferCoinOfChain(coins, chainType);
			} else {
				return MBRBgCoin.findByTokenAddress(coins, tokenContract);
			}
		default:
			return null;
		}
	}
	
	@Override
	public List<MBRBgCoin> getAllCoins() throws MBRWalletException {
		return coinDao.getAllCoins();
	}
	
	@Override
	public List<MBRBgCoin> getCoinsWithChain(String chain) throws MBRWalletException {
		return coinDao.getCoinsByChain(chain, true);
	}
	
	@Override
	public List<MBRBgCoin> getForceCoins() throws MBRWalletException {
		List<MBRBgCoin> all = coinDao.getAllCoins();
		// Null when the store is empty; an empty list when no coin is fixed.
		if(all==null || all.size()==0) {
			return null;
		}
		List<MBRBgCoin> fixeds = new ArrayList<MBRBgCoin>();
		// Force coins are those with isFixed set, and getUnForceCoins takes the rest, so the two
		// lists split the store between them.
		for (MBRBgCoin tmp : all) {
			if(tmp.isFixed()) {
				fixeds.add(tmp);
			}
		}
		
		return fixeds;
	}
	
	@Override
	public List<MBRBgCoin> getUnForceCoins() throws MBRWalletException {
		List<MBRBgCoin> all = coinDao.getAllCoins();
		if(all==null || all.size()==0) {
			return null;
		}
		List<MBRBgCoin> unFixeds = new ArrayList<MBRBgCoin>();
		for (MBRBgCoin tmp : all) {
			if(!tmp.isFixed()) {
				unFixeds.add(tmp);
			}
		}
		
		return unFixeds;
	}
	
	@Override
	public MBRCoinGasInfo getCoinGasInfo(String coinId) throws MBRWalletException {
		MBRBgCoin coin = coinDao.getCoinById(coinId);
		if(coin==null) {
			return null;
		}
		
		// Chain gas is fetched by coinId. A missing coin, missing chain gas or null gas limit each
		// makes the whole result null.
		MBRChainGas chainGas = coinDao.getChainGas(coinId);
		if(chainGas==null) {
			return null;
		}
		
		String chain = coin.getChain();
		// The chain's decimals from MBRChainType are turned into a BigInteger for
		// MBRAccountant.toReadable.
		BigInteger decimals = new BigInteger("" + MBRChainType.getDecimals(chain));
		MBRCoinGasInfo gasInfo = new MBRCoinGasInfo();
		gasInfo.setCoinId(coinId);
		gasInfo.setChain(chainGas.getChain());
		
		BigDecimal gasLimit = coin.getGasLimit();
		BigDecimal gasMin = chainGas.getGasMin();
		BigDecimal gasMax = chainGas.getGasMax();
		BigDecimal gasDefault = chainGas.getGasDefault();

		if (gasLimit == null) {
			return null;
		}
		
		// Each bound is the chain price times the coin's gas limit, converted with the chain
		// decimals. For example, gasMin 20 and limit 21000 give 420000 before conversion. A
		// missing price becomes ZERO.
		gasInfo.setGasMin(gasMin==null? BigDecimal.ZERO : MBRAccountant.toReadable(gasMin.multiply(gasLimit),decimals));
		gasInfo.setGasMax(gasMax==null? BigDecimal.ZERO : MBRAccountant.toReadable(gasMax.multiply(gasLimit),decimals));
		gasInfo.setGasDefault(gasDefault==null? BigDecimal.ZERO : MBRAccountant.toReadable(gasDefault.multiply(gasLimit),decimals));
		
		return gasInfo;
	}
	
	@Override
	public boolean checkLessThanMinGasPrice(String coinId, String gasPrice) throws MBRWalletException {
		MBRCoinGasInfo gasinfo = getCoinGasInfo(coinId);
		
		// Without gas info (unknown coin, no chain gas or no gas limit) there is no minimum.
		// gasPrice is compared with the readable fee bounds, so it must be in those units. A
		// non-numeric string throws NumberFormatException.
		BigDecimal gasPriceReadable = new BigDecimal(gasPrice);
		BigDecimal gasMin = gasinfo == null ? null : gasinfo.getGasMin();
		if (gasMin != null) {
			// Strictly less: a price equal to the minimum returns false.
			if (gasPriceReadable.compareTo(gasMin) == -1) {
				// less than minimum gas price
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public boolean checkGreaterThanMaxGasPrice(String coinId, String gasPrice) throws MBRWalletException {	
		MBRCoinGasInfo gasInfo = getCoinGasInfo(coinId);
		
		BigDecimal gasPriceReadable = new BigDecimal(gasPrice);
		BigDecimal max = gasInfo == null ? null : gasInfo.getGasMax();
		if(max!=null) {
			// Strictly greater: a price equal to the maximum is allowed.
			if (gasPriceReadable.compareTo(max) == 1) {
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public boolean checkGreaterThanMaxGasPrice(String coinId, String gasPrice, BigDecimal rate) throws MBRWalletException {
		MBRCoinGasInfo gasInfo = getCoinGasInfo(coinId);
		
		BigDecimal gasPriceReadable = new BigDecimal(gasPrice);
		BigDecimal max = gasInfo == null ? null : gasInfo.getGasMax();
		if(max!=null) {
			// The ceiling is scaled by rate. For example, max 0.002 and rate 1.5 give 0.003, so a
			// gasPrice of "0.0025" is not over it.
			BigDecimal realMax = max.multiply(rate);
			if (gasPriceReadable.compareTo(realMax) == 1) {
				return true;
			}
		}
		
		return false;
	}

}
