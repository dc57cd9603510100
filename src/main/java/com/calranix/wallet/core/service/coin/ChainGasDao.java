/*
 * Saves chain gas records through the ORM DAO, keyed by chain name. Each record is looked up by
 * its chain, then updated if it exists or inserted if not. A null or empty list writes nothing.
 */
package com.calranix.wallet.core.service.coin;

import com.jalsavex.smart.frame.ormdb.OrmDao;
import com.calranix.wallet.network.bean.MBRChainGas;

import java.util.List;

public class ChainGasDao extends OrmDao<MBRChainGas,String> {
	public boolean chainExists(String chain) {
		MBRChainGas coin = queryForId(chain);
		return coin!=null;
	}
	
	public void upsertAll(List<MBRChainGas> chainGases) {
		if(chainGases==null || chainGases.size()==0) {
			return;
		}
		
		for (MBRChainGas chainGas : chainGases) {
			if(chainExists(chainGas.getChain())) {
				update(chainGas);
			} else {
				insert(chainGas);
			}
		}
	}
	
}
