/*
 * Declares an empty class with no fields or methods.
 */
package com.calranix.unitpay.placeholder;

public class Placeholder {
}
