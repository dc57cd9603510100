/*
 * Keeps saved addresses in an in-memory map keyed by address string, backed by an AddressDao from
 * PayCoreFactory. The constructor registers the instance with PayCoreManager. initialize must run
 * before any other method, because the map is only created there; it then fills the map from the
 * store. Writes go to the DAO first and to the map after, single reads come from the map, and
 * getAllAddress reloads from the store. All map access locks on the map.
 */
package com.calranix.pay.core.service.address;

import android.text.TextUtils;

import com.calranix.network.frame.exception.MBRError;
import com.calranix.pay.core.error.PayCoreException;
import com.calranix.pay.core.error.PayCoreExceptionFactory;
import com.calranix.pay.core.service.Initializable;
import com.calranix.pay.core.service.PayCoreFactory;
import com.calranix.pay.core.service.PayCoreManager;
import com.calranix.pay.core.service.address.dao.AddressDao;
import com.calranix.wallet.core.service.MBRAccountant;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AddressServiceImpl implements AddressService, Initializable {

    private AddressDao addressDao;
    private HashMap<String, Address> addressCache;

    public AddressServiceImpl() {
        super();
        PayCoreManager.INSTANCE.register(this);
    }

    @Override
    public void initialize() {
        if (addressDao == null) {
            addressDao = PayCoreFactory.INSTANCE.getAddressDao();
        }

        if (addressCache == null)
            addressCache = new HashMap<>();

        loadAddresses();
    }

    @Override
    public boolean hasAddress(String address) {
        synchronized (addressCache) {
            if (addressCache.containsKey(address)) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean hasAddressName(String name) {
        synchronized (addressCache) {
            Set<String> set = addressCache.keySet();
            for (String key : set) {
                // Scans every entry and compares nick names exactly, so the cost grows with the
                // number of saved addresses.
                if (addressCache.get(key).getNick().equals(name)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void addAddress(Address address) throws PayCoreException {
        if (address == null) {
            throw PayCoreExceptionFactory.error(new MBRError(MBRError.PARAM_ERROR.getCode(), "address is null"));
        }
        String nick = address.getNick();
        String originAddress = address.getAddress();
        if (TextUtils.isEmpty(nick)) {
            throw PayCoreExceptionFactory.addressNameEmpty();
        }
        if (TextUtils.isEmpty(originAddress)) {
            throw PayCoreExceptionFactory.addressAddressEmpty();
        }
        // Ethereum addresses are reshaped by MBRAccountant before the duplicate checks and
        // storage, so two spellings that shape to the same string count as one address; other
        // strings are kept as given.
        String currentAddress = originAddress;
        if (MBRAccountant.isEthereumAddress(originAddress)) {
            currentAddress = MBRAccountant.shapeEthAddress(originAddress);
        }
        if (hasAddressName(nick)) {
            throw PayCoreExceptionFactory.addressNameDuplicate();
        }
        if (hasAddress(currentAddress)) {
            throw PayCoreExceptionFactory.addressAddressDuplicate();
        }
        // The caller's object is changed in place to carry the shaped address. The DAO throws on a
        // failed insert, so the map is only updated once the row exists.
        address.setAddress(currentAddress);
        addressDao.insertAddress(address);
        synchronized (addressCache) {
            addressCache.put(address.getAddress(), address);
        }
    }

    @Override
    public void deleteAddress(String address) throws PayCoreException {
        addressDao.removeAddress(address);
        synchronized (addressCache) {
            addressCache.remove(address);
        }
    }

    @Override
    public void deleteAddress(List<String> addressList) throws PayCoreException {
        if (addressList == null || addressList.size() == 0)
            return;
        // Removes each address in list order; a failure throws and stops the loop, so earlier
        // removals stay done and later ones are not attempted.
        for (String address : addressList) {
            deleteAddress(address);
        }
    }

    @Override
    public Address getAddress(String address) throws PayCoreException {
        if (!hasAddress(address)) {
            return null;
        }
        synchronized (addressCache) {
            return addressCache.get(address);
        }
    }

    @Override
    public List<Address> getAllAddress() throws PayCoreException {
        return loadAddresses();
    }

    private List<Address> loadAddresses() {
        List<Address> list = null;
        // Exceptions from the query are swallowed and handled like an empty result.
        try {
            list = addressDao.queryAllAddresses();
        } catch (Exception e) {
        }

        // An empty or failed query returns null and leaves the map as it was, so getAllAddress
        // returns null rather than an empty list.
        if (list == null || list.size() == 0) {
            return null;
        }
        synchronized (addressCache) {
            // Clearing and refilling happen under one lock, so readers never see a half-loaded
            // set.
            addressCache.clear();
            for (Address address : list) {
                addressCache.put(address.getAddress(), address);
            }
        }
        return list;
    }

}
