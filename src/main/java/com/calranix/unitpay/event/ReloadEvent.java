package com.calranix.unitpay.event;

/**
 * Posted on EventBus to make the home tab fetch its total and pending transactions again. It
 * carries no data.
 */
public class ReloadEvent {
}
