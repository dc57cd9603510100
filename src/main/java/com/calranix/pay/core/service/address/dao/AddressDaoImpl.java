/*
 * Passes address storage calls to the static AddressDbHelper and turns its false results into
 * PayCoreException, so insert and remove only ever return true. The full query is passed through
 * unchanged and may be null.
 */
package com.calranix.pay.core.service.address.dao;

import com.calranix.pay.core.error.PayCoreException;
import com.calranix.pay.core.error.PayCoreExceptionFactory;
import com.calranix.pay.core.service.address.Address;

import java.util.List;

public class AddressDaoImpl implements AddressDao {

    @Override
    public boolean insertAddress(Address address) throws PayCoreException {
        boolean ret = AddressDbHelper.insert(address);
        if (!ret) {
            throw PayCoreExceptionFactory.addressAddError();
        }
        return ret;
    }

    @Override
    public boolean removeAddress(String address) throws PayCoreException {
        boolean ret = AddressDbHelper.remove(address);
        if (!ret) {
            throw PayCoreExceptionFactory.addressRemoveError();
        }
        return ret;
    }

    @Override
    public List<Address> queryAllAddresses() throws PayCoreException {
        // Null here means the helper's query failed.
        return AddressDbHelper.queryAll();
    }
}
