/*
 * ORM access to SafeBox rows, keyed by their String id.
 */
package com.calranix.wallet.core.service.account.safebox;

import com.jalsavex.smart.frame.ormdb.OrmDao;

public class SafeBoxDao extends OrmDao<SafeBox, String> {
}
