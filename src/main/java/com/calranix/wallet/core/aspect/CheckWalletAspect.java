/*
 * Holds one instance of this aspect, built in the static initializer. If construction fails, the
 * error is kept and getInstance throws NoAspectBoundException carrying that cause instead of
 * returning null.
 */
package com.calranix.wallet.core.aspect;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class CheckWalletAspect {

    public static CheckWalletAspect instance;

    public static CheckWalletAspect getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new NoAspectBoundException("com.calranix.wallet.core.aspect.CheckWalletAspect", initError);
    }

    private static void initInstance() {
        instance = new CheckWalletAspect();
    }

    private static Throwable initError;

    static {
        try {
            initInstance();
        } catch (Throwable e) {
            // Keeps the failure instead of letting class initialization fail, so it surfaces on
            // the first getInstance call.
            initError = e;
        }
    }
}
