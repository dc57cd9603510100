/*
 * Records the wall-clock time at which each int or String key was last stamped and reads it back
 * later.
 */
package com.calranix.wallet.core.worker;

import android.util.SparseArray;

import java.util.HashMap;

public class TimeRecorder {

    /**
     * int keys and String keys are kept apart, so stamp(1) does not affect "1".
     */
    private SparseArray<Long> intStamps = new SparseArray<>();

    private HashMap<String, Long> stringStamps = new HashMap<>();

    public void stamp(int key) {
        intStamps.put(key, System.currentTimeMillis());
    }

    public long getUpdateTime(int key) {
        Long time = intStamps.get(key);
        // A key that was never stamped reads as 0.
        return time == null ? 0 : time;
    }

    public void stamp(String key) {
        stringStamps.put(key, System.currentTimeMillis());
    }

    public long getUpdateTime(String key) {
        Long time = stringStamps.get(key);
        return time == null ? 0 : time;
    }
}
