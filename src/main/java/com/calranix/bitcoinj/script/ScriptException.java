package com.calranix.bitcoinj.script;

import org.bitcoinj.core.VerificationException;

/**
 * Indicates that an operation such as signing or verifying a {@link org.bitcoinj.core.Transaction} failed
 * because of a logical inconsistency of the data, for example, a required key being missing or some data being
 * in the wrong format.
 */
public class ScriptException extends VerificationException {

    /**
     * Category fixed at construction. Callers can branch on it instead of parsing the message.
     */
    private final ScriptError err;

    public ScriptException(ScriptError err, String msg) {
        super(msg);
        this.err = err;
    }

    /**
     * Keeps e as the cause.
     */
    public ScriptException(ScriptError err, String msg, Exception e) {
        super(msg, e);
        this.err = err;
    }

    public ScriptError getError() { return err; }
}
