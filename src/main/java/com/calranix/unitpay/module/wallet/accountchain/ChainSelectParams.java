/*
 * Serializable launch options for the chain screen, holding only whether the flow is create or
 * import. Its helpers pack the options into a Bundle and read them back from it under one key.
 */
package com.calranix.unitpay.module.wallet.accountchain;

import android.os.Bundle;

import java.io.Serializable;

public class ChainSelectParams implements Serializable {

    private static final String KEY_BUNDLE = "chainSelectParams";

    public final static int TYPE_CREATE = 1;
    public final static int TYPE_IMPORT = 2;

    /**
     * Defaults to create when built with the no-argument constructor.
     */
    private int type = TYPE_CREATE;

    public ChainSelectParams() {}

    public ChainSelectParams(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A null params object gives a null bundle rather than an empty one.
     */
    public static Bundle toBundle(ChainSelectParams params) {
        if (params == null) return null;
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BUNDLE, params);
        return bundle;
    }

    /**
     * Returns null for a null bundle or for one without the key, which the presenter treats as
     * create.
     */
    public static ChainSelectParams toParams(Bundle bundle) {
        if (bundle == null) return null;
        if (!bundle.containsKey(KEY_BUNDLE)) return null;
        return (ChainSelectParams) bundle.getSerializable(KEY_BUNDLE);
    }
}
