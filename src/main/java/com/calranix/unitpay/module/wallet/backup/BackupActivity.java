/*
 * Shows an account's mnemonic as a four-column grid of word cells and then sends the user to the
 * verification screen. initIntent reads BackupParams from the extras, and initData hands them to
 * the presenter's start, which either opens the password dialog or loads the account right away.
 * showMnemonic fills the grid, and the next button calls nextStep, which builds BackupVerifyParams
 * and calls openVerify. The verification screen's result comes back through onActivityResult to
 * presenter.verify. closeForResult turns the presenter's boolean outcome into RESULT_OK or
 * RESULT_CANCELED and finishes.
 */
package com.calranix.unitpay.module.wallet.backup;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.binding.MnemonicWordsBinding;
import com.calranix.unitpay.module.security.PasswordDialog;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.worker.StringSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenratro.uiutils.UiScale;

public class BackupActivity extends BaseActivity<MnemonicWordsBinding, BackupPageContract.Presenter> implements BackupPageContract.View2 {

    private BackupParams params;

    private WordAdapter wordAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_account_backup_activity;
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected void initIntent() {
        // Null when the extras are missing or lack the params key; start then closes this screen
        // with a false result.
        params = BackupParams.toParams(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        this.mBind.wordsList.setLayoutManager(new GridLayoutManager(this, 4));
        // Starts empty so the grid can be attached before any words exist; showMnemonic later
        // replaces the whole list.
        wordAdapter = new WordAdapter(new ArrayList<String>());
        this.mBind.wordsList.setAdapter(wordAdapter);
    }

    @Override
    protected void initListeners() {
        mBind.nextButton.setOnClickListener(v-> {
            presenter.nextStep();
        });
    }

    @Override
    protected void initData() {
        presenter.start(params);
    }

    @Override
    public void requestPassword() {
        // Confirming passes the typed password to loadAccount; cancelling ends the backup through
        // presenter.cancel, which closes the screen with a false result.
        PasswordDialog.show(this, password -> {
            presenter.loadAccount(password);
        }, new PasswordDialog.CancelListener() {
            @Override
            public void onCancel() {
                presenter.cancel();
            }
        });

    }

    /**
     * Left empty, so this screen takes no action on this callback.
     */
    @Override
    public void showBackupVerify(String accountId, MBRAccount account, String pwd) {

    }


    @Override
    public void showMnemonic(String mnemonic) {
        // Splits on single spaces, so "a b c" gives three cells; two spaces in a row would give an
        // empty string and a blank cell.
        String[] words = mnemonic.split(" ");
        wordAdapter.setWords(Arrays.asList(words));
    }

    @Override
    public void openVerify(BackupVerifyParams params) {
        // Request code 1 must match the check in onActivityResult, or the verification result is
        // ignored.
        AppNavigator.openBackupVerifyForResult(this, 1, params);
    }

    @Override
    public void showMsg(String msg) {
        getToastPro().toastFast(msg, android.widget.Toast.LENGTH_SHORT);
    }

    @Override
    public void closeForResult(boolean result) {
        if (result) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The verification screen sets RESULT_OK only for a true result, so a failed check or a
        // back press forwards nothing and this screen stays open.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // On RESULT_OK, data is the intent built in the verification screen's closeForResult,
            // so the extra is present; false is only the fallback.
            boolean isValid = data.getBooleanExtra("isValid", false);
            presenter.verify(isValid);
        }
    }

    @Override
    protected String getPageTitle() {
        return StringSet.inst().get(R.string.wallet_account_cfg_menu_backup);
    }


    /**
     * Display-only adapter for the mnemonic; each word is wrapped in a WordItem and the cells
     * cannot be toggled.
     */
    class WordAdapter extends RecyclerView.Adapter {

        private List<WordItem> items;

        public WordAdapter(List<String> words) {
            items = toItems(words);
        }

        public void setWords(List<String> words) {
            items = toItems(words);
            this.notifyDataSetChanged();
        }

        private List<WordItem> toItems(List<String> words) {
            List<WordItem> list = new ArrayList<>();
            for (String word : words) {
                WordItem item = new WordItem();
                item.word = word;
                list.add(item);
            }
            return list;
        }

        public WordHolder createWordView(ViewGroup parent, int viewType) {
            // Uses the same item layout as the verification screen's word grid.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_account_cfg_backup_verify_word_item, null);
            ToggleButton checkBox = view.findViewById(R.id.word);
            // Forced checked and unclickable so the user cannot change the cell; the label stays
            // the word in either state because bindWordView sets both texts.
            checkBox.setChecked(true);
            checkBox.setClickable(false);
            UiScale.getInstance(parent.getContext()).scaleView(view);
            return new WordHolder(view, checkBox);
        }

        public void bindWordView(WordHolder holder, int position) {
            WordItem item = items.get(position);
            // A ToggleButton swaps its text to textOn or textOff when its state changes, so both
            // are set to the word and setText covers the current state.
            holder.button.setTextOff(item.word);
            holder.button.setTextOn(item.word);
            holder.button.setText(item.word);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createWordView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns a WordHolder.
            bindWordView((WordHolder) holder, position);
        }

        class WordHolder extends RecyclerView.ViewHolder {

            private ToggleButton button;

            public WordHolder(View itemView, ToggleButton button) {
                super(itemView);
                this.button = button;
            }
        }

        class WordItem {

            String word;
        }
    }
}
