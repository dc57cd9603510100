/*
 * Holds one shared boxed Integer limit, maxLength, fixed at 4.
 */
package com.calranix.unitpay;

public final class Limits {

    public static final Integer maxLength = 4;

}
