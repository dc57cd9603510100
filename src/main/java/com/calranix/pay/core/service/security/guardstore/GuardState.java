/*
 * Declares the guard state that GuardSecurityService reads and updates: the on flag, leave and
 * bind times, and the unlock failure, difficulty and password failure counts. Each has a setter
 * and a getter, and each counter also has an increase step.
 */
package com.calranix.pay.core.service.security.guardstore;

/**
 * 锁屏守卫机制提供保存状态机制
 */

public interface GuardState {

    void setGuardOn(boolean guardOn);

    boolean isGuardOn();

    long getLeaveTime();

    void setLeaveTime(long time);

    void setBindTime(long bindTime);

    long getBindTime();

    void increaseUnlockFailureCount();

    void setUnlockFailureCount(int unlockFailureCount);

    int getUnlockFailureCount();

    void increaseDifficulty();

    void setDifficulty(int difficulty);

    int getDifficulty();

    void increasePasswordFailureCount();

    void setPasswordFailureCount(int count);

    int getPasswordFailureCount();

}
