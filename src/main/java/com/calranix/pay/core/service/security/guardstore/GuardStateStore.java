/*
 * Implements GuardState by passing every read and write to the static GuardShareCache accessors,
 * so all instances share one stored state. Each increase method reads the current value, adds one,
 * and writes the result back. The unlock and password counts stop at Integer.MAX_VALUE instead of
 * wrapping.
 */
package com.calranix.pay.core.service.security.guardstore;

/**
 * 存储激活前台、激活时间等内加数据的持久化store
 */

public class GuardStateStore implements GuardState {

    @Override
    public void setGuardOn(boolean guardOn) {
        GuardShareCache.setGuardOn(guardOn);
    }

    @Override
    public boolean isGuardOn() {
        return GuardShareCache.isGuardOn();
    }

    @Override
    public long getLeaveTime() {
        return GuardShareCache.getLeaveTime();
    }

    @Override
    public void setLeaveTime(long time) {
        GuardShareCache.setLeaveTime(time);
    }

    @Override
    public void setBindTime(long bindTime) {
        GuardShareCache.setBindTime(bindTime);
    }

    @Override
    public long getBindTime() {
        return GuardShareCache.getBindTime();
    }

    @Override
    public void increaseUnlockFailureCount() {
        // Example: a stored -3 becomes Integer.MAX_VALUE and stays there, so a negative count ends
        // up at the ceiling rather than becoming -2.
        int compute = getUnlockFailureCount();
        if (compute < 0) {
            compute = Integer.MAX_VALUE;
        }
        if (compute < Integer.MAX_VALUE) {
            compute += 1;
        }
        setUnlockFailureCount(compute);
    }

    @Override
    public void setUnlockFailureCount(int unlockFailureCount) {
        GuardShareCache.setUnlockFailureCount(unlockFailureCount);
    }

    @Override
    public int getUnlockFailureCount() {
        return GuardShareCache.getUnlockFailureCount();
    }

    @Override
    public void increaseDifficulty() {
        // getDifficulty maps bad or negative values to Integer.MAX_VALUE. Adding one to that wraps
        // to Integer.MIN_VALUE, which the next read maps back to Integer.MAX_VALUE.
        setDifficulty(getDifficulty() + 1);
    }

    @Override
    public void setDifficulty(int difficulty) {
        GuardShareCache.setDifficulty(difficulty);
    }

    @Override
    public int getDifficulty() {
        return GuardShareCache.getDifficulty();
    }

    /**
     * Like the unlock count, the count stays at Integer.MAX_VALUE rather than wrapping negative.
     */
    @Override
    public void increasePasswordFailureCount() {
        // An absent count already reads as Integer.MAX_VALUE, so increasing it just writes that
        // ceiling back.
        int count = getPasswordFailureCount();
        if (count < Integer.MAX_VALUE) {
            count += 1;
        }
        setPasswordFailureCount(count);
    }

    @Override
    public void setPasswordFailureCount(int count) {
        GuardShareCache.setPasswordFailureCount(count);
    }

    @Override
    public int getPasswordFailureCount() {
        return GuardShareCache.getPasswordFailureCount();
    }
}
