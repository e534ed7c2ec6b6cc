/*
 * Keeps the fragment's temperature display mode and copies each new mode into
 * MyFunc.FRAGMENT_TEMPER_MODE. Modes 1 and 2 set active to true, and any other value, such as 0 or
 * 5, sets it to false.
 */
package com.velterex.globalweather;

class TemperMode {
    final TemperFragment fragment;
    int modeDefault;
    int modeFirst;
    int modeSecond;
    boolean active;
    int mode;

    public TemperMode(TemperFragment temperFragment) {
        fragment = temperFragment;
        modeDefault = 0;
        modeFirst = 1;
        modeSecond = 2;
        active = false;
        mode = modeDefault;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int iMode) {
        mode = iMode;
        MyFunc.FRAGMENT_TEMPER_MODE = iMode;
        if (mode == modeFirst || mode == modeSecond) {
            active = true;
        } else {
            active = false;
        }
    }

}
