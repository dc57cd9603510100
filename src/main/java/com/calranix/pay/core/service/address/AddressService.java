/*
 * Contract for a store of saved addresses, each with a nick name: existence checks by address or
 * name, adding, deleting one or many, and reading one or all.
 */
package com.calranix.pay.core.service.address;

import com.calranix.pay.core.error.PayCoreException;

import java.util.List;

public interface AddressService {
	public boolean hasAddress(String address);
	public boolean hasAddressName(String name);
	public void addAddress(Address address) throws PayCoreException;
	public void deleteAddress(String address) throws PayCoreException;
	public void deleteAddress(List<String> addressList) throws PayCoreException;
	public Address getAddress(String address) throws PayCoreException;
	public List<Address> getAllAddress() throws PayCoreException;
}
