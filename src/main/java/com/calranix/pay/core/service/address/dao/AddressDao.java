/*
 * Storage contract for address rows: insert one, remove one by its address string, and read every
 * row back.
 */
package com.calranix.pay.core.service.address.dao;

import com.calranix.pay.core.error.PayCoreException;
import com.calranix.pay.core.service.address.Address;

import java.util.List;

public interface AddressDao {
	public boolean insertAddress(Address address) throws PayCoreException;
	public boolean removeAddress(String address) throws PayCoreException;
	public List<Address> queryAllAddresses() throws PayCoreException;
}
