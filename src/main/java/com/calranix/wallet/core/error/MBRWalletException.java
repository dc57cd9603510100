/*
 * A wallet exception with no state of its own; each constructor forwards unchanged to
 * MBRDaoException.
 */
package com.calranix.wallet.core.error;

import com.calranix.network.frame.exception.IMBRError;
import com.calranix.network.frame.exception.MBRDaoException;

public class MBRWalletException extends MBRDaoException {


    public MBRWalletException(Throwable throwable) {
        super(throwable);
    }

    public MBRWalletException(IMBRError error) {
        super(error);
    }

    /**
     * Takes an error code string, which the factory passes as null for message-only errors.
     */
    public MBRWalletException(String error, String msg) {
        super(error, msg);
    }


}
