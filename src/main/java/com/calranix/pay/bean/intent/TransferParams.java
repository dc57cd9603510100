/*
 * Describes how a transfer screen starts: the preset account, coin and recipient, whether the user
 * may change each of them, and whether the transfer is native or OTC. The constructors chain down
 * to the three-argument one, so missing values default to null. The object passes through a Bundle
 * under one key.
 */
package com.calranix.pay.bean.intent;

import android.os.Bundle;
import android.text.TextUtils;

import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.io.Serializable;

public class TransferParams implements Serializable{
    private static final String KEY_BUNDLE = "TRANSFER_PARAMS";
    private MBRAccount account;
    private MBRBgCoin transferCoin;
    private String recipient;

    /**
     * All three may-select flags default to true, so each choice stays open unless a caller turns
     * it off.
     */
    private boolean accountCanSelect = true;
    private boolean coinsCanSelect = true;
    private boolean recipientSelect = true;
    /**
     * Defaults to native. Only TYPE_OTC makes isOTC return true; any other value counts as not
     * OTC.
     */
    private int type = TYPE_NATIVE;

    public static final int TYPE_NATIVE = 1;
    public static final int TYPE_OTC = 2;

    public static Bundle toBundle(TransferParams params) {
        if(params == null)return null;
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BUNDLE, params);
        return bundle;
    }

    public static TransferParams toParams(Bundle bundle) {
        if(bundle == null || !bundle.containsKey(KEY_BUNDLE)){
            return null;
        }
        // Returns null for a missing bundle or key. There is no catch, so a wrongly typed value
        // throws ClassCastException.
        return (TransferParams) bundle.getSerializable(KEY_BUNDLE);
    }

    /**
     * Leaves account, coin and recipient all null.
     */
    public TransferParams(){
       this(null);
    }

    public TransferParams(MBRAccount account){
        this(account,null);
    }

    public TransferParams(MBRAccount account, MBRBgCoin transferCoin){
        this(account,transferCoin,null);
    }

    public TransferParams(MBRAccount account, MBRBgCoin transferCoin, String recipient) {
        this.account = account;
        this.transferCoin = transferCoin;
        this.recipient = recipient;
    }

    public MBRAccount getAccount() {
        return account;
    }

    public void setAccount(MBRAccount account) {
        this.account = account;
    }

    public MBRBgCoin getTransferCoin() {
        return transferCoin;
    }

    public void setTransferCoin(MBRBgCoin transferCoin) {
        this.transferCoin = transferCoin;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public boolean isAccountCanSelect() {
        return accountCanSelect;
    }

    public void setAccountCanSelect(boolean accountCanSelect) {
        this.accountCanSelect = accountCanSelect;
    }

    public boolean isCoinsCanSelect() {
        return coinsCanSelect;
    }

    public void setCoinsCanSelect(boolean coinsCanSelect) {
        this.coinsCanSelect = coinsCanSelect;
    }

    public boolean isRecipientSelect() {
        return recipientSelect;
    }

    public void setRecipientSelect(boolean recipientSelect) {
        this.recipientSelect = recipientSelect;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isOTC(){
        return type == TYPE_OTC;
    }

    public boolean hasAccount(){
        return account != null;
    }

    public boolean hasTransferCoin(){
        return transferCoin != null;
    }

    /**
     * True only for a non-null, non-empty recipient, so an empty string counts as no recipient.
     */
    public boolean hasRecipient(){
        return !TextUtils.isEmpty(recipient);
    }

    /**
     * Throws NullPointerException when no coin is set; check hasTransferCoin first.
     */
    public String getTxCoinId(){
        return transferCoin.getCoinId();
    }
}
