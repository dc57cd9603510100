package com.calranix.wallet.core.service.account.cache;

import com.jalsavex.smart.frame.ormdb.OrmDao;

/**
 * ORM access to AccountRecord rows, keyed by their String id.
 */
public class AccountRecordDao extends OrmDao<AccountRecord, String> {
}
