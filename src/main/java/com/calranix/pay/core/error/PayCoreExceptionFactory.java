/*
 * Static helpers that build a new PayCoreException per call, mostly around one fixed PayCoreError
 * constant. They return the exception instead of throwing it, so callers must throw the result
 * themselves. Two overloads wrap an arbitrary Throwable or IMBRError.
 */
package com.calranix.pay.core.error;

import com.calranix.network.frame.exception.IMBRError;

public class PayCoreExceptionFactory {

    /**
     * The Throwable goes to the cause constructor, so the pay exception can carry a failure from
     * any layer.
     */
    public static PayCoreException error(Throwable cause) {
        return new PayCoreException(cause);
    }

    /**
     * Overload resolution picks this method for any IMBRError argument, including error objects
     * from outside the pay module.
     */
    public static PayCoreException error(IMBRError error) {
        return new PayCoreException(error);
    }

    public static PayCoreException paramNull() {
        return new PayCoreException(PayCoreError.PARAM_NULL_ERROR);
    }

    /**
     * Each helper below returns a fresh exception object, while the PayCoreError inside is the
     * same shared constant every time.
     */
    public static PayCoreException pinCodeDisablError() {
        return new PayCoreException(PayCoreError.PINCODE_DISABLE_ERROR);
    }

    public static PayCoreException pinCodeAlreadyExists() {
        return new PayCoreException(PayCoreError.PINCODE_AREADY_EXISTS_ERROR);
    }

    public static PayCoreException pinCodeOldError() {
        return new PayCoreException(PayCoreError.PINCODE_OLD_ERROR);
    }

    public static PayCoreException pinCodeSameToOldError() {
        return new PayCoreException(PayCoreError.PINCODE_SAME_TO_THE_OLD_ERROR);
    }

    public static PayCoreException noPinCodeError() {
        return new PayCoreException(PayCoreError.PINCODE_NO_PINCODE_ERROR);
    }

    public static PayCoreException addressNameEmpty() {
        return new PayCoreException(PayCoreError.ADDRESS_NAME_EMPTY_ERROR);
    }

    public static PayCoreException addressNameDuplicate() {
        return new PayCoreException(PayCoreError.ADDRESS_NAME_DUPLICATE_ERROR);
    }

    public static PayCoreException addressAddressEmpty() {
        return new PayCoreException(PayCoreError.ADDRESS_ADDRESS_EMPTY_ERROR);
    }

    public static PayCoreException addressAddressDuplicate() {
        return new PayCoreException(PayCoreError.ADDRESS_ADDRESS_DUPLICATE_ERROR);
    }

    public static PayCoreException addressAddressInvalid() {
        return new PayCoreException(PayCoreError.ADDRESS_ADDRESS_INVALID_ERROR);
    }

    public static PayCoreException addressAddError() {
        return new PayCoreException(PayCoreError.ADDRESS_ADD_ERROR);
    }

    public static PayCoreException addressRemoveError() {
        return new PayCoreException(PayCoreError.ADDRESS_REMOVE_ERROR);
    }
}
