/*
 * Empty marker event that BaseRestDao posts on the EventBus when a request comes back
 * unauthorized.
 */
package com.calranix.network.frame.event;

public class TokenExpireEvent {
}
