package com.calranix.unitpay.module.wallet;

/**
 * Posted when an account's stored data changed (imported, backed up). Carries nothing.
 */
public class WalletUpdateEvent {
}
