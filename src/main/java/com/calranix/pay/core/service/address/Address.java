/*
 * Serializable address-book entry that sorts by nick, not by address; both fields are plain and
 * may be null.
 */
package com.calranix.pay.core.service.address;

import com.module.sort.Sort;

/**
 * One entry of the address book: the address and the nick name it is saved under. The lists
 * are sorted by nick name (SortHelper); entries travel in bundles inside AddressAddResult /
 * AddressSelectedResult (Sort is serializable).
 */
public class Address extends Sort {

    /**
     * Fixed so entries written into a bundle still read back after compatible changes to this
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String address;
    private String nick;

    @Override
    public String getSortValue() {
        return nick;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
