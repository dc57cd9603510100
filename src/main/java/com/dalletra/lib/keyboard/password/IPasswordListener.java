/*
 * Callbacks for password entry: match result, the value obtained, and confirmation.
 */
package com.dalletra.lib.keyboard.password;

public interface IPasswordListener {
    void onMatched(boolean matched, String plain);
    void onPasswordGet(String value);
    void onConfirm();
}
