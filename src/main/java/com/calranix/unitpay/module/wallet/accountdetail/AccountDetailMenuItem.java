/*
 * Wraps an integer action code as a menu entry whose title is a localized string looked up through
 * the given Context. Codes 0, 1, 3, 4 and 5 map to the wallet_detail backup, export, remove,
 * manage and rename strings, and getType hands the code back to whoever handles the selection.
 */
package com.calranix.unitpay.module.wallet.accountdetail;

import android.content.Context;

import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.widget.menu.MenuItem2;

public class AccountDetailMenuItem implements MenuItem2 {

    private Context context;
    private int type;

    public AccountDetailMenuItem(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public String getTitle() {
        // Any code outside 0, 1, 3, 4 and 5 (2, for example) matches no case, so the title stays
        // an empty string.
        String text = "";
        switch (type) {
            case 5:
                text = context.getString(R.string.wallet_detail_rename);
                break;
            case 3:
                text = context.getString(R.string.wallet_detail_remove);
                break;
            case 4:
                text = context.getString(R.string.wallet_detail_manage);
                break;
            case 1:
                text = context.getString(R.string.wallet_detail_export);
                break;
            case 0:
                text = context.getString(R.string.wallet_detail_backup);
                break;
        }
        return text;
    }

    public int getType() {
        return type;
    }
}
