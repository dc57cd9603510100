/*
 * Holds the keyboard options. The setter returns this, so settings can be chained, e.g.
 * getDefaultConfig().setAbcShowOnKeyboard(true).
 */
package com.dalletra.lib.keyboard.keyboard;

/**
 * 键盘配置
 * Settings shared by the number and letter keyboards of one SafeKeyboardView.
 */
public class KeyboardConfig {

    /** 数字键盘上是否显示切换字母键盘的按键 */
    private boolean abcShowOnKeyboard = false;

    /**
     * A new instance on every call, so each keyboard view can change its own copy.
     */
    public static KeyboardConfig getDefaultConfig() {
        return new KeyboardConfig();
    }

    public boolean isAbcShowOnKeyboard() {
        // Defaults to false, so the number keyboard shows a blank key in the ABC key's place
        // unless this is set.
        return abcShowOnKeyboard;
    }

    public KeyboardConfig setAbcShowOnKeyboard(boolean abcShowOnKeyboard) {
        // NumberSafeKeyboard reads this only while it builds its keys, so a change takes effect
        // after setKeyboard runs again.
        this.abcShowOnKeyboard = abcShowOnKeyboard;
        return this;
    }
}
