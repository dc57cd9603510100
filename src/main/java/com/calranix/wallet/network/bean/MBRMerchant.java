/*
 * Fields are public with no accessors, so mappers and callers read and write them directly.
 */
package com.calranix.wallet.network.bean;

import java.io.Serializable;

/**
 * A merchant's profile: image is the URL of its icon.
 */
public class MBRMerchant implements Serializable {
    public String id;
    public String name;
    public String image;
}
