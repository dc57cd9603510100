package com.calranix.unitpay.module.transaction.transfer;

/**
 * Posted on the EventBus when a transfer was sent, so the screens that show balances (the account
 * detail) reload them. Carries nothing.
 */
public class TransferPlaceholder {
}
