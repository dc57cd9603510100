/*
 * Runs cospay upgrade handling. handle records the app version and, on an upgrade from a version
 * code below 5, copies the three touch-ID flags from the stored SecurityData into their own keys
 * in the finger store. getWalletCompatibleConfig builds a wallet config once from the pre-upgrade
 * version.
 */
package com.calranix.pay.core.compatible.cospay;

import com.calranix.dalletra.bean.SecurityData;
import com.calranix.wallet.core.config.MBRWalletCompatibleConfig;

public enum CosPayProcessor {
    INSTANCE;

    /**
     * 兼容配置，标记app升级前的旧版本是否需兼容指纹重置逻辑
     */
    private MBRWalletCompatibleConfig mWalletCompatibleConfig;


    public void handle() {
        // 更新版本记录
        boolean upgraded = AppVersionStore.updateVersionRecord();

        // The old flags move once, on the launch that records the upgrade.
        if (upgraded && AppVersionStore.isBelowFingerMoveLimit()) {
            // 旧版本升级上来时，将旧指纹数据转移到指纹sp中
            handleOnBelowFingerMove();
        }
    }

    private void handleOnBelowFingerMove() {
        // 转移指纹数据到新存储位置
        SecurityData securityData = FingerDataStore.getSecurityData();
        // A first run also reaches here, since last is 0 then; if no SecurityData entry exists,
        // nothing is copied.
        if (securityData == null) {
            return;
        }
        FingerDataStore.setTouchIdEnable(securityData.isTouchIdEnable());
        FingerDataStore.setTouchIdVerifyPay(securityData.isTouchIdVerifyPay());
        FingerDataStore.setTouchIdUnlockApp(securityData.isTouchIdUnlockApp());
    }

    /**
     * The config is cached after the first call and reads the stored last version, so calling
     * handle first lets it see this launch's upgrade.
     */
    public MBRWalletCompatibleConfig getWalletCompatibleConfig() {
        if (mWalletCompatibleConfig == null) {
            mWalletCompatibleConfig = new MBRWalletCompatibleConfig();
            mWalletCompatibleConfig.setBelowFingerReset(AppVersionStore.isBelowFingerReset());
            mWalletCompatibleConfig.setPrefix("");
        }
        return mWalletCompatibleConfig;
    }
}
