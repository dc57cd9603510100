/*
 * Bean holding three lists of MBRGalleryAdv, keyed in JSON as payment, balance and merchant.
 */
package com.calranix.wallet.network.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The annotation names no properties, so by itself it ignores none; unknown keys are tolerated
 * only by a mapper set up that way, such as the one in JsonUtils.
 */
@JsonIgnoreProperties
public class MBRAdvs {
    /**
     * Each list is both a public field and a getter/setter pair under the same name, so it maps to
     * one JSON key.
     */
    public List<MBRGalleryAdv> payment;
    public List<MBRGalleryAdv> balance;
    public List<MBRGalleryAdv> merchant;

    public List<MBRGalleryAdv> getBalance() {
        return balance;
    }

    public void setBalance(List<MBRGalleryAdv> balance) {
        this.balance = balance;
    }

    public List<MBRGalleryAdv> getMerchant() {
        return merchant;
    }

    public void setMerchant(List<MBRGalleryAdv> merchant) {
        this.merchant = merchant;
    }

    public List<MBRGalleryAdv> getPayment() {
        return payment;
    }

    public void setPayment(List<MBRGalleryAdv> payment) {
        this.payment = payment;
    }
}
