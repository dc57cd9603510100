/*
 * Wraps an added Address so it can be passed through an Android Bundle. getBundle stores the whole
 * object under one fixed key, and getParams reads it back from that key.
 */
package com.calranix.pay.bean.intent;

import android.os.Bundle;

import com.calranix.pay.core.service.address.Address;

import java.io.Serializable;

public class AddressAddResult implements Serializable{
	private static final String KEY_BUNDLE = "BUNDLE_ADD_ADDRESS";

	private Address address;

	public AddressAddResult(Address address) {
		this.address = address;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	/**
	 * Returns null for a null result. Otherwise it returns a new Bundle that holds only this
	 * object.
	 */
	public static Bundle getBundle(AddressAddResult addressParams){
		if(addressParams == null) return null;
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_BUNDLE,addressParams);
		return bundle;
	}

	/**
	 * Returns null when the bundle is null or lacks the key. The cast assumes that only getBundle
	 * wrote this key.
	 */
	public static AddressAddResult getParams(Bundle bundle){
		if(bundle != null && bundle.containsKey(KEY_BUNDLE)){
			return  (AddressAddResult) bundle.getSerializable(KEY_BUNDLE);
		}
		return null;
	}

}
