/*
 * Owns the single SafeBox row and routes every read and write of it through one lock object. Java
 * monitors are reentrant, so the nested calls among these methods do not block each other. Until
 * the imported flag turns true, getSafeBox builds the box from UserDataCache and SafeBoxDbDao and
 * writes it. saveSafeBox mirrors the digest, reminder and box text back into those stores. The
 * password record is cached and refreshed by init, which is registered with MBRWalletDataDelegate.
 */
package com.calranix.wallet.core.service.account.safebox;

import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.wallet.core.config.MBRWalletConfig;
import com.calranix.wallet.core.delegate.InitDelegate;
import com.calranix.wallet.core.delegate.MBRWalletDataDelegate;
import com.calranix.wallet.core.service.account.cache.SafeBoxDbDao;
import com.calranix.wallet.core.service.security.UserDataCache;

import java.util.ArrayList;
import java.util.List;

public class SafeBoxRepository implements InitDelegate {

    private static SafeBoxRepository instance;

    /**
     * An empty array used only as the monitor. The mutable fields below are read and written under
     * it.
     */
    private byte[] lock = new byte[0];
    private boolean imported;
    private SafeBoxPwd cachedPassword;
    private SafeBoxDao dao = new SafeBoxDao();

    public static SafeBoxRepository getInstance() {
        synchronized (SafeBoxRepository.class) {
            if (instance == null) {
                instance = new SafeBoxRepository();
            }
        }

        return instance;
    }

    /**
     * Construction already queries the database through init, and it may create the row.
     */
    private SafeBoxRepository() {
        MBRWalletDataDelegate.INSTANCE.registerWalletInitDelegate(this);
        init();
    }

    @Override
    public void init() {
        try {
            getPassword();
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * 根据walletId删除账户数据
     */
    public void deleteByWalletId(String walletId) throws Exception {
        // Matches by prefix, so walletId also removes rows whose id extends it. Clearing the cache
        // and the flag makes the next getSafeBox rebuild the box if row DEFAULT_ID was deleted.
        if (TextUtils.isEmpty(walletId)) return;
        synchronized (lock) {
            List<SafeBox> safeBoxes = dao.queryForAll();
            if (safeBoxes == null || safeBoxes.size() == 0) return;

            List<String> ids = new ArrayList<>();
            for (SafeBox safeBox : safeBoxes) {
                if (safeBox.getWalletId().startsWith(walletId)) {
                    ids.add(safeBox.getId());
                }
            }

            if (ids.size() == 0) return;
            if (!dao.deletes(ids)) throw new Exception("delete failed");
            cachedPassword = null;
            imported = false;

        }
    }

    /**
     * Before import, this builds and returns a new box, which stays unsaved if its write failed.
     * After import, it reads row DEFAULT_ID.
     */
    public SafeBox getSafeBox() throws Exception {
        synchronized (lock) {
            boolean isImported = loadImportedFlag();
            if (!isImported) return createSafeBox();

            return dao.queryForId(SafeBox.DEFAULT_ID);
        }
    }

    public SafeBoxPwd getPassword() throws Exception {
        synchronized (lock) {
            // Before import, every call reloads the record, since the box is rebuilt each time.
            // After import, the first record loaded is reused without another query.
            if (cachedPassword == null || !imported) {
                cachedPassword = getSafeBox().getSafeBoxPwd();
            }

            return cachedPassword;
        }
    }


    /**
     * The clone keeps callers from changing the cached record in place.
     */
    public SafeBoxPwd getPasswordCopy() throws Exception {
        synchronized (lock) {
            SafeBoxPwd pwd = getPassword();
            if (pwd == null) {
                return null;
            }

            return pwd.clone();
        }
    }

    public String getBoxContent() throws Exception {
        synchronized (lock) {
            SafeBox safeBox = getSafeBox();

            if( safeBox == null ) {
                return "";
            } else {
                return safeBox.getBox();
            }
        }
    }

    public void setBoxContent(String encBoxStr) throws Exception {
        synchronized (lock) {
            // Empty text is ignored, so this method cannot clear the stored box.
            if (TextUtils.isEmpty(encBoxStr)) return;

            SafeBox safeBox = getSafeBox();
            safeBox.setBox(encBoxStr);

            saveSafeBox(safeBox);
        }
    }

    public void savePassword(SafeBoxPwd safeBoxPwd) throws Exception {
        synchronized (lock) {
            if (safeBoxPwd == null) return;

            SafeBox safeBox = getSafeBox();
            safeBox.setSafeBoxPwd(safeBoxPwd);
            saveSafeBox(safeBox);
        }
    }

    public void saveSafeBox(SafeBox safeBox) throws Exception {
        synchronized (lock) {
            if (safeBox == null) return;

            //这里是导入到安全盒子多id账户，不设置导入标识为true
            if (!imported) {
                UserDataCache.getInstance().saveDigest(safeBox.getSafeBoxPwd().getPwdDigest());
                UserDataCache.getInstance().saveReminder(safeBox.getSafeBoxPwd().getPwdReminder());

                //将secureBox里的虚拟币私钥信息存库
                SafeBoxDbDao.savePassword(safeBox.getBox());

            } else {
                // After import, every saved box is forced to imported, so a box built elsewhere
                // cannot reset the flag.
                safeBox.setImported(true);
            }

            // A count of zero means no row changed. The cached record is replaced only after a
            // successful update.
            int r = dao.update(safeBox);
            if (r == 0) {
                throw new Exception("update failed");
            }
            cachedPassword = safeBox.getSafeBoxPwd();
        }
    }

    /**
     * Once true, the flag is not reread from the database until deleteByWalletId clears it.
     */
    private boolean loadImportedFlag() throws Exception {
        synchronized (lock) {
            if (!imported) {
                SafeBox safeBox = dao.queryForId(SafeBox.DEFAULT_ID);
                if (safeBox != null) {
                    imported = safeBox.isImported();
                }
            }
            return imported;
        }
    }


    /**
     * Called only from getSafeBox, while the lock is held.
     */
    private SafeBox createSafeBox() throws Exception {
        SafeBox safeBox = new SafeBox();
        safeBox.setSafeBoxPwd(buildCurrentPassword());
        safeBox.setBox(SafeBoxDbDao.getPassword());
        safeBox.setImported(true);
        safeBox.setWalletId(MBRWalletConfig.INSTANCE.getCurrentWalletId());

        SafeBox oldSafeBox = dao.queryForId(SafeBox.DEFAULT_ID);
        boolean r;
        if (oldSafeBox != null) {
            r = dao.update(safeBox) != 0;
        } else {
            r = dao.insert(safeBox);
        }

        // Only a successful write marks the import done and calls UserDataCache.clearAll().
        // Otherwise the next getSafeBox tries again, and the unsaved box is returned now.
        if (r) {
            this.imported = true;
            UserDataCache.getInstance().clearAll();
        }

        return safeBox;
    }

    /**
     * Always builds a password-type record from the digest and reminder held in UserDataCache.
     */
    private SafeBoxPwd buildCurrentPassword() {

        String pwdDigest = UserDataCache.getInstance().getDigest();
        String pwdReminder = UserDataCache.getInstance().getReminder();
        SafeBoxPwd safeBoxPwd = SafeBoxPwd.buildPassword(pwdDigest);
        safeBoxPwd.setPwdReminder(pwdReminder);

        return safeBoxPwd;
    }
}
