/*
 * Holds a design width and height for UI scaling, defaulting to 750 by 1334. isScale reports
 * whether a UiScale's screen size matches a given design size exactly.
 */
package com.jalsavex.smart.basic.base;

import zenratro.uiutils.UiScale;

public class SmartScale {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public static SmartScale builderDefault() {
        SmartScale scale = new SmartScale();
        scale.setWidth(750);
        scale.setHeight(1334);
        return scale;
    }

    /**
     * A null scale gives false. With 750 by 1334, the result is true only when the screen is
     * exactly 750 wide and 1334 high.
     */
    public static boolean isScale(UiScale uiScale, SmartScale scale) {
        if (scale == null) {
            return false;
        }
        int width = uiScale.screenWidth;
        int height = uiScale.screenHeight;
        boolean mScaleResult = scale.width == width && scale.height == height;
        return mScaleResult;
    }

}
