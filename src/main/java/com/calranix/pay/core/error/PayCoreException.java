package com.calranix.pay.core.error;

import com.calranix.network.frame.exception.IMBRError;
import com.calranix.wallet.core.error.MBRWalletException;

/**
 * Pay-module exception type; each constructor passes its cause, error object, or code and message
 * straight to MBRWalletException.
 */
public class PayCoreException extends MBRWalletException {
    public PayCoreException(Throwable cause) {
        super(cause);
    }

    public PayCoreException(IMBRError error) {
        super(error);
    }

    public PayCoreException(String code, String errorMessage) {
        super(code, errorMessage);
    }
}
