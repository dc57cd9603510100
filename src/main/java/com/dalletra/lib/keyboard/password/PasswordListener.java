/*
 * An abstract adapter with an empty onMatched, so subclasses only implement the other two
 * callbacks.
 */
package com.dalletra.lib.keyboard.password;

public abstract class PasswordListener implements IPasswordListener {

    @Override
    public void onMatched(boolean matched, String plain) {
    }
}
