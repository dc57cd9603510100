/*
 * Builds MBRAccount objects and reshapes their coin lists, writing protected fields directly from
 * inside the package. A new account comes from spawnAccount; assignIndex2Account then gives it an
 * id4Vault of chain plus a generated number, and a default name, and assignCoins2Account merges in
 * its coins. The update methods rebuild account.coins as fixed coins first, then optional ones,
 * and copy old balances onto the replacing coin objects. fillBalance copies coins and status from
 * freshly fetched accounts onto in-memory accounts with the same accountId.
 */
package com.calranix.wallet.core.service.account;

import android.text.TextUtils;

import com.calranix.wallet.core.config.MBRWalletConfig;
import com.calranix.wallet.core.service.coin.MBRBgCoinAsst;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * 账户相关的辅助函数集合
 */
@SuppressWarnings("deprecation")
public class MBRAccountAsst {

    /**
     * The bare shell has birth 0 and status 0, which is STATUS_SYNCHRONIZED, unlike spawnAccount.
     */
    public static MBRAccount spawnAccountShell() {

        MBRAccount account = new MBRAccount();
        return account;
    }

    protected static MBRAccount spawnAccount(String chain) {

        MBRAccount account = new MBRAccount();

        // Birth is the creation time in milliseconds, which sortByBirth uses to put the newest
        // accounts first.
        account.setBirth(System.currentTimeMillis());
        account.setStatus(MBRAccount.STATUS_UNSYNCHRONIZED);
        return account;
    }

    /**
     *  给账户指定一个号码, chain与指定好的id构成id4Vault
     * @param account 待赋值账户
     * @param chain id的前缀
     * @param existsNameList 已存在的名称集合
     */
    protected static void assignIndex2Account(MBRAccount account, String chain, ArrayList<String> existsNameList) {

        // With no names to avoid, one generated id is used as it is, for both id4Vault and any
        // missing nickname.
        if (null == existsNameList || existsNameList.isEmpty()) {
            // 钱包账户ID
            int autoId = AccountIdGenerator.nextId();
            account.setId4Vault(chain + "_" + autoId);

            if (TextUtils.isEmpty(account.getNickName())) { // TODO 多个账号钱包名字相同现象
                account.setNickName(formatAccountName(autoId));
            }
            return;
        }

        // Draws ids until the formatted name is not in existsNameList; for example, if ids 3 and 4
        // give names already in the list, id 5 is used for id4Vault. The nickname is only filled
        // in, if empty, on the first pass.
        while(true) {
            // 钱包账户ID
            int autoId = AccountIdGenerator.nextId();


            String newName = formatAccountName(autoId);
            if (TextUtils.isEmpty(account.getNickName())) {
                account.setNickName(newName);
            }

            if (!existsNameList.contains(newName)) {
                account.setId4Vault(chain + "_" + autoId);
                break;
            }
        }
    }

    protected static void assignCoins2Account(MBRAccount account, List<MBRBgCoin> collectedCoinList) {
        // Coins from collectedCoinList are passed first and the account's existing coins second,
        // so merge sees the collected ones first.
        account.coins = MBRBgCoin.merge(collectedCoinList, account.coins);
    }

    /**
     * 返回一个默认的账户名称
     */
    protected static String assignDefaultName() {
        int autoId = AccountIdGenerator.generateId(true);
        return formatAccountName(autoId);
    }

    /**
     * A name is the configured prefix followed by the number, so id 7 gives the prefix then "7".
     */
    private static String formatAccountName(int autoId) {
        return MBRWalletConfig.INSTANCE.getAccountNamePrefix() + autoId;
    }


    /**
     * 按钱包创建时间，倒序排列钱包列表
     * @param accoutList 待排的列表
     * @return 排序好的列表（创建时间倒序）
     */
    public static List<MBRAccount> sortByBirth(List<MBRAccount> accoutList) {

        // Null or empty input is returned as it is; otherwise a sorted copy is returned and the
        // caller's list keeps its order.
        if (null == accoutList || accoutList.isEmpty()) {
            return accoutList;
        }

        ArrayList<MBRAccount> orderedCopy = new ArrayList<>(accoutList);

        Collections.sort(orderedCopy, new Comparator<MBRAccount>(){
            /*
             * int compare(Object o1, Object o2) 返回一个基本类型的整型，
             * 返回负数表示：o1 小于o2，
             * 返回0 表示：o1和o2相等，
             * 返回正数表示：o1大于o2。
             */
            public int compare(MBRAccount o1, MBRAccount o2) {
                //按照创建时间进行降序排列
                return compareByBirth(o1, o2);
            }

            public int compareByBirth(MBRAccount o1, MBRAccount o2) {
                // Negating the comparison sorts newest first: birth 2000 comes before birth 1000.
                BigDecimal bigNum1 = new BigDecimal(o1.birth + "");
                BigDecimal bignum2 = new BigDecimal(o2.birth + "");

                int compare = -bigNum1.compareTo(bignum2);
                return compare;
            }
        });

        return orderedCopy;
    }


    public static void updateFixedCoinList(MBRAccount account, List<MBRBgCoin> fixedCoinList) {
        if (null == fixedCoinList || null == account) {
            return;
        }

        // Works on clones, so the caller's coin objects are never changed by the amount copying
        // below.
        List<MBRBgCoin> fixedCoinCopy = MBRBgCoin.cloneList(fixedCoinList);
        if (fixedCoinCopy == null)
            return;

        // 排除非固定币种
        Iterator<MBRBgCoin> it = fixedCoinCopy.iterator();
        while(it.hasNext()) {
            MBRBgCoin item = it.next();
            if (!item.isFixed()) {
                it.remove();
            }
        }

        List<MBRBgCoin> oldWallet = account.coins;

        // tail starts as the account's current optional coins and becomes the part of the new list
        // that follows the fixed coins.
        List<MBRBgCoin> tail = account.getAllOptionalCoin();

        // fixedCoinList中的币种如果被添加到了非固定清单中,删除非固定列表中的重复币种
        for (int index = 0; index < fixedCoinCopy.size(); index++) {
            MBRBgCoin fixed = fixedCoinCopy.get(index);
            MBRBgCoin item = MBRBgCoinAsst.findByAbbr(oldWallet, fixed);
            // A coin already in the account with the same abbreviation passes its balance to the
            // new fixed coin, and is removed from tail so that no coin appears as both fixed and
            // optional.
            if (item != null && item != fixed) {
                fixed.setAmount(MBRBgCoinAsst.displayCountMinimal(item));

                // fixed中有和tail内的币种重叠的币种,ui层不允许出现添加了固定币，却还有非固定币种显示出来的情况
                if (MBRBgCoin.contains(tail, fixed)) {
                    MBRBgCoin.remove(tail, fixed);
                }
            }
        }

        // 旧的固定币种如果不在新的固定币种列表中, 插入tail首位
        List<MBRBgCoin> oldFixedCoinList = account.getAllFixedCoin();
        // Walking backwards while inserting at index 0 keeps the original order: old fixed coins A
        // then B, both dropped from the new list, end up as A, B at the head of tail.
        for(int index = oldFixedCoinList.size() - 1; index >= 0 ; index--) {
            MBRBgCoin item = oldFixedCoinList.get(index);
            if (null == item) {
                continue;
            }

            if (MBRBgCoin.contains(fixedCoinCopy, item)) {
                continue;
            }

            tail.add(0, item);
        }

        // The result has the new fixed coins first, followed by the optional ones.
        List<MBRBgCoin> newWallet = MBRBgCoinAsst.merge(fixedCoinCopy, tail);
        account.coins = newWallet;
    }

    public static void updateOptionalCoinList(MBRAccount account, List<MBRBgCoin> optionalCoinList) {

        if (null == optionalCoinList) {
            return;
        }

        // Only coins that are optional and collected are kept from the input; uncollected ones
        // drop out of the account.
        List<MBRBgCoin> freshCopy = MBRBgCoin.cloneList(optionalCoinList);
        Iterator<MBRBgCoin> it = freshCopy.iterator();

        while (it.hasNext()) {
            MBRBgCoin item = it.next();

            if (item.isFixed()) {
                it.remove();
            } else {
                if (!item.isCollected()) {
                    it.remove();
                }
            }
        }

        List<MBRBgCoin> oldWallet = account.coins;

        // fresh列表中的币种保留旧账户中的余额信息
        for (int index = 0; index < freshCopy.size(); index++) {
            MBRBgCoin fresh = freshCopy.get(index);
            MBRBgCoin exists = MBRBgCoinAsst.findByAbbr(oldWallet, fresh);
            if (exists != null && exists != fresh) {
                fresh.setAmount(MBRBgCoinAsst.displayCountMinimal(exists));
            }
        }

        // fixed 和 non fixed 内完全不重叠
        List<MBRBgCoin> nonFixedList = new ArrayList<>(optionalCoinList);
        Iterator<MBRBgCoin> iter = nonFixedList.iterator();
        while(iter.hasNext()) {
            MBRBgCoin coin = iter.next();
            if (coin.isFixed()) {
                iter.remove();
            }
        }

        List<MBRBgCoin> fixedList = account.getAllFixedCoin();
        List<MBRBgCoin> noticedList = account.getAllOptionalCoin();

        // Optional coins that the caller's list never mentions, and that are not fixed either,
        // stay in the account, after the caller's coins.
        for(int i = 0; i < noticedList.size(); i++) {
            MBRBgCoin coin = noticedList.get(i);

            if (null == coin) {
                continue;
            }

            // 既不存在于传入的非固定币种中，又不存在于固定币中
            if (MBRBgCoin.contains(nonFixedList, coin)
                    || MBRBgCoinAsst.contains(fixedList, coin)) {
                continue;
            }

            freshCopy.add(coin);
        }


        // Fixed coins stay exactly as they were and come first; only the optional part is
        // replaced.
        List<MBRBgCoin> newExists = MBRBgCoinAsst.merge(fixedList, freshCopy);
        account.coins = newExists;
    }

    /**
     * 将剩余的离线币种按顺序追加到list的末尾
     * @param account 带判断的账户
     * @param uiFixedCoinList ui展示的固定币种
     * @param uiNoticedCoinList ui展示的可选（离线）币种
     */
    public static void appendOffLineCoin2OptionalEnd(MBRAccount account,
                                                            List<MBRBgCoin> uiFixedCoinList,
                                                            List<MBRBgCoin> uiNoticedCoinList) {

        // Coins shown in neither UI list are marked collected on the account's own coin objects
        // and appended to uiNoticedCoinList, which must be mutable and non-null whenever any such
        // coin exists.
        if (null == account || null == account.coins) {
            return;
        }

        List<MBRBgCoin> oldCoinList = account.coins;

        // 筛选出已经显示的币种, 剩余的收集为一个list(既不在uiFixedCoinList中,也不在uiNoticedCoinList中)
        List<MBRBgCoin> outList = new ArrayList<>();
        for (int index = 0; index < oldCoinList.size(); index++) {
            MBRBgCoin item = oldCoinList.get(index);
            if (null == item) {
                continue;
            }

            if (MBRBgCoinAsst.contains(uiFixedCoinList, item)
                    || MBRBgCoinAsst.contains(uiNoticedCoinList, item)) {
                continue;
            }

            item.setCollected(true);
            outList.add(item);
        }

        if (outList.isEmpty()) {
            return;
        }

        uiNoticedCoinList.addAll(outList);
    }

    /**
     * Wraps one account in a list so the list version can be reused; a null account leaves the
     * list untouched.
     */
    public static List<MBRAccount> fillBalance(List<MBRAccount> newAccountList, MBRAccount newAccount) {
        if (null == newAccount) {
            return newAccountList;
        }

        List<MBRAccount> tmpList = new ArrayList<>();
        tmpList.add(newAccount);

        return fillBalance(newAccountList, tmpList);
    }

    protected static List<MBRAccount> fillBalance(List<MBRAccount> oldAccoutList, List<MBRAccount> newAccountList) {

        // Passing the same list as both arguments would copy each account onto itself, so it is
        // returned unchanged.
        if (newAccountList == oldAccoutList) {
            return oldAccoutList;
        }

        try {
            if (newAccountList == null || newAccountList.isEmpty()) {
                return oldAccoutList;
            }

            // 没有有效的账户列表
            if (oldAccoutList == null || oldAccoutList.isEmpty()) {
                return oldAccoutList;
            }

            List<MBRAccount> newlyList = new ArrayList<>();

            // Locks the old list object, so only code that also synchronizes on this same list is
            // kept out during the copy.
            synchronized(oldAccoutList) {
                for (int index = 0; index < newAccountList.size(); index++) {
                    MBRAccount newAccount = newAccountList.get(index);

                    // Fresh accounts without a matching id are logged and skipped; the result
                    // holds only the matched old objects, in the order of newAccountList.
                    MBRAccount oldAccount = MBRAccount.findById(oldAccoutList, newAccount.accountId);
                    if (null == oldAccount) {
                        if (LibDebug.isLogOn) {
                            LogUtils.loge("UserManager", "fillBalance()", "no account for id: " + newAccount.accountId);
                        }
                        continue;
                    }
                    List<MBRBgCoin> freshCoinList = newAccount.coins;
                    if (null == freshCoinList) {
                        // A null fresh coin list becomes an empty one, so the updated account
                        // never ends up with null coins.
                        freshCoinList = new ArrayList<>();
                    }
                    oldAccount.coins = freshCoinList;
                    oldAccount.status = newAccount.status;
                    newlyList.add(oldAccount);
                }
            }

            return newlyList;
        } catch (Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("UserManager", "fillBalance()", "Exception：" + e);
            }
            return null;
        }
    }
}
