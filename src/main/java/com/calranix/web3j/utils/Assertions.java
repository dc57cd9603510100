/*
 * Throws an unchecked RuntimeException carrying the given message whenever the precondition is
 * false.
 */
package com.calranix.web3j.utils;

public class Assertions {

    public static void verifyPrecondition(boolean assertionResult, String errorMessage) {
        if (!assertionResult) {
            throw new RuntimeException(errorMessage);
        }
    }

}
