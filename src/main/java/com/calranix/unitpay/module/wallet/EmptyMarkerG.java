/*
 * Declares an empty class with no fields or methods.
 */
package com.calranix.unitpay.module.wallet;

public class EmptyMarkerG {
}
