/*
 * Holds one shared scaler, set to the design size, that is created once when the enum constant is
 * first used.
 */
package com.calranix.unitpay.app.config;

import com.jalsavex.smart.basic.base.SmartScale;

/**
 * Design size that every screen of the app is laid out against: 750 x 1334 px. Activities and
 * dialog fragments pass it to their scaler before their views are created.
 */
public enum ScaleConfig {
    INSTANCE;

    private static final int DESIGN_WIDTH = 750;
    private static final int DESIGN_HEIGHT = 1334;

    /**
     * Every caller of getScale receives this same object, not a copy.
     */
    private final SmartScale scale;

    ScaleConfig() {
        scale = new SmartScale();
        scale.setWidth(DESIGN_WIDTH);
        scale.setHeight(DESIGN_HEIGHT);
    }

    public SmartScale getScale() {
        return scale;
    }
}
