/*
 * Implemented by SafeKeyboardHelper, which receives the keyboard's values and passes them on to
 * each field's own listener.
 */
package com.dalletra.lib.keyboard.keyboard;

/**
 * 安全键盘回调
 * onChange gets the whole value typed so far after every key or delete; onConfirm gets it when the
 * confirm key is pressed.
 */
public interface IKeyboardListener {

    void onChange(String value);

    void onConfirm(String value);
}
