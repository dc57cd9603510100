/*
 * Wraps a list of deleted Address objects so the list can pass through an Android Bundle. The
 * whole object is stored under one fixed key and read back from the same key by getParams.
 */
package com.calranix.pay.bean.intent;

import android.os.Bundle;

import com.calranix.pay.core.service.address.Address;

import java.io.Serializable;
import java.util.List;

public class AddressDeletedResult implements Serializable{
	private static final String KEY_BUNDLE = "BUNDLE_DELETED_ADDRESS";

	private List<Address> list;

	public AddressDeletedResult(List<Address> list) {
		this.list = list;
	}

	public List<Address> getList() {
		return list;
	}

	/**
	 * Overload that replaces the stored list, whatever its name says.
	 */
	public void getList(List<Address> list) {
		this.list = list;
	}

	/**
	 * Returns null for a null result. Otherwise it returns a new Bundle that holds only this
	 * object.
	 */
	public static Bundle getBundle(AddressDeletedResult addressParams){
		if(addressParams == null) return null;
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_BUNDLE,addressParams);
		return bundle;
	}

	/**
	 * Returns null when the bundle is null or lacks the key. The cast assumes that only getBundle
	 * wrote it.
	 */
	public static AddressDeletedResult getParams(Bundle bundle){
		if(bundle != null && bundle.containsKey(KEY_BUNDLE)){
			return  (AddressDeletedResult) bundle.getSerializable(KEY_BUNDLE);
		}
		return null;
	}

}
