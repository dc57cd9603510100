/*
 * Defines the pay module's error codes as shared static PayCoreError objects, each built from a
 * code string only. The constructors pass the code, message and kickout flag straight to
 * MBRWalletError. PayCoreExceptionFactory wraps these constants in exceptions.
 */
package com.calranix.pay.core.error;

import com.calranix.wallet.core.error.MBRWalletError;

public class PayCoreError extends MBRWalletError {

    public static final PayCoreError PARAM_NULL_ERROR = new PayCoreError("PARAM_NULL_ERROR");
    public static final PayCoreError PINCODE_DISABLE_ERROR = new PayCoreError("PINCODE_DISABLE_ERROR");
    /**
     * Code strings differ from some field names: this one is "PINCODE_AREADY_EXISTS",
     * PINCODE_OLD_ERROR is "PINCODE_VALID_OLD_ERROR" and ADDRESS_ADD_ERROR is "ADDRESS_ADD_FAIL",
     * so anything matching on codes must use the strings.
     */
    public static final PayCoreError PINCODE_AREADY_EXISTS_ERROR = new PayCoreError("PINCODE_AREADY_EXISTS");
    public static final PayCoreError PINCODE_OLD_ERROR = new PayCoreError("PINCODE_VALID_OLD_ERROR");
    public static final PayCoreError PINCODE_SAME_TO_THE_OLD_ERROR = new PayCoreError("PINCODE_SAME_TO_THE_OLD");
    public static final PayCoreError PINCODE_MODIFY_OLD_NULL = new PayCoreError("PINCODE_MODIFY_OLD_NULL");
    public static final PayCoreError PINCODE_MODIFY_NEW_NULL = new PayCoreError("PINCODE_MODIFY_NEW_NULL");
    public static final PayCoreError PINCODE_NO_PINCODE_ERROR = new PayCoreError("PINCODE_NO_PINCODE_ERROR");
    public static final PayCoreError ADDRESS_NAME_EMPTY_ERROR = new PayCoreError("ADDRESS_NAME_EMPTY_ERROR_");
    public static final PayCoreError ADDRESS_NAME_DUPLICATE_ERROR = new PayCoreError("ADDRESS_NAME_DUPLICATE_ERROR");
    public static final PayCoreError ADDRESS_ADDRESS_EMPTY_ERROR = new PayCoreError("ADDRESS_ADDRESS_EMPTY_ERROR");
    public static final PayCoreError ADDRESS_ADDRESS_INVALID_ERROR = new PayCoreError("ADDRESS_ADDRESS_INVALID_ERROR");
    public static final PayCoreError ADDRESS_ADDRESS_DUPLICATE_ERROR = new PayCoreError("ADDRESS_ADDRESS_DUPLICATE_ERROR");
    public static final PayCoreError ADDRESS_ADD_ERROR = new PayCoreError("ADDRESS_ADD_FAIL");
    public static final PayCoreError ADDRESS_REMOVE_ERROR = new PayCoreError("ADDRESS_ADD_FAIL");

    public PayCoreError(String errorCode) {
        super(errorCode);
    }

    /**
     * Use the longer constructors for a one-off error with its own message; the shared constants
     * set only the code.
     */
    public PayCoreError(String errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    /**
     * kickout is handed to MBRWalletError unchanged; this class does not read it.
     */
    public PayCoreError(String errorCode, String errorMessage, boolean kickout) {
        super(errorCode, errorMessage, kickout);
    }
}
