/*
 * Lets the user confirm a backup by choosing words from a grid. The extras supply
 * BackupVerifyParams to presenter.start, which prompts for a password when none is given. Each
 * toggle in the word grid (WordCheckAdapter) is reported to presenter.select. showWord and
 * hideWord append words to, or remove words from, the flowing list of chosen words
 * (SelectedWordAdapter). The confirm button calls presenter.confirm. closeForResult opens the
 * success page and returns RESULT_OK only for a true result.
 */
package com.calranix.unitpay.module.wallet.backup;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.binding.MnemonicBackupBinding;
import com.calranix.unitpay.module.security.PasswordDialog;
import com.calranix.unitpay.widget.TextFlowLayoutManager;
import com.calranix.wallet.core.worker.StringSet;

import java.util.ArrayList;
import java.util.List;

import zenratro.uiutils.UiScale;

public class BackupVerifyActivity extends BaseActivity<MnemonicBackupBinding, BackupVerifyContract2.Presenter> implements BackupVerifyContract2.View2 {

    private WordCheckAdapter wordAdapter;

    private SelectedWordAdapter selectedAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_account_backup_verify_activity;
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected void initViews() {
        // The adapter keeps this list and changes it itself through addWord and removeWord.
        selectedAdapter = new SelectedWordAdapter(new ArrayList());
        mBind.mnemonicList.setLayoutManager(new TextFlowLayoutManager(10, 10));
        mBind.mnemonicList.setAdapter(selectedAdapter);

        wordAdapter = new WordCheckAdapter();
        // Same four-column grid as the backup screen, so the cells line up the same way.
        mBind.wordsList.setLayoutManager(new GridLayoutManager(this, 4));
        mBind.wordsList.setAdapter(wordAdapter);
    }

    @Override
    protected void initListeners() {
        // Each toggle is forwarded with the word and its new state; this screen only changes the
        // chosen-word list when showWord or hideWord is called.
        wordAdapter.setListener((word, checked)->{
            presenter.select(word, checked);
        });

        mBind.confirmButton.setOnClickListener(v->{
            presenter.confirm();
        });
    }

    @Override
    protected void initData() {
        // When the extras lack params, toParams returns null and start closes the screen with a
        // false result.
        presenter.start(BackupVerifyParams.toParams(getIntent().getExtras()));
    }

    @Override
    public void requestPassword() {
        // Only a confirm callback is passed here, unlike the backup screen, which also gives a
        // cancel listener.
        PasswordDialog.show(this, password -> {
            presenter.loadAccount(password);
        });
    }

    @Override
    public void showError(Exception e) {
        showErrorCode(e, R.string.wallet_account_backup_verify_error);
    }

    @Override
    public void showWord(String word) {
        selectedAdapter.addWord(word);
    }

    @Override
    public void hideWord(String word) {
        selectedAdapter.removeWord(word);
    }

    @Override
    public void showWordCheck(List<String> words) {
        // A null or empty list leaves the grid as it was instead of clearing it.
        if (words == null || words.size() == 0) {
            return;
        }

        wordAdapter.setWords(words);
    }

    @Override
    public void showSuccessMsg() {
        showMsg(R.string.wallet_account_backup_verify_success);
    }

    @Override
    public void showErrorMSg() {
        showMsg(R.string.wallet_account_backup_verify_error);
    }

    @Override
    public void closeForResult(boolean result) {
        Intent intent = new Intent();
        // The backup screen reads this "isValid" extra. It only acts on RESULT_OK, which is set
        // here only for a true result; only then does the success page open.
        intent.putExtra("isValid", result);
        if (result) {
            AppNavigator.openBackupSuccess(this);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected String getPageTitle() {
        return StringSet.inst().get(R.string.wallet_account_backup_verify_title);
    }

    /**
     * Receives the cell's word and the toggle's new checked state.
     */
    interface OnWordCheckedListener {

        void onWordChecked(String word, boolean checked);
    }

    /**
     * Holds the chosen words in the order they were added; a word may appear more than once.
     */
    class SelectedWordAdapter extends RecyclerView.Adapter {

        private List<String> words;

        public SelectedWordAdapter(List<String> words) {
            this.words = words;
        }

        public void addWord(String word) {
            words.add(word);
            // add appends, so the new item is always at the last index.
            this.notifyItemInserted(words.size() - 1);
        }

        public void removeWord(String word) {
            // lastIndexOf removes the most recent copy: with [a, b, a], removing a drops index 2
            // and leaves [a, b]; a word not in the list is ignored.
            int index = words.lastIndexOf(word);
            if (index != -1) {
                words.remove(index);
                this.notifyItemRemoved(index);
            }
        }

        public SelectedWordHolder createWordView(ViewGroup parent, int viewType) {
            TextView label = new TextView(BackupVerifyActivity.this);
            label.setSingleLine();
            label.setTextColor(getResources().getColor(R.color.wallet_account_mnemonic_backup));
            // getDimension returns pixels, so the PX unit applies the value without converting it
            // again.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizePrimary));
            UiScale.getInstance(parent.getContext()).scaleView(label);
            return new SelectedWordHolder(label);
        }

        public void bindWordView(SelectedWordHolder holder, int position) {
            // Each label's width is set to its measured text width so the flow layout can place
            // labels side by side; the paint already carries the text size set in createWordView.
            int measureWidth = (int) holder.label.getPaint().measureText(words.get(position));
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(measureWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
            holder.label.setLayoutParams(layoutParams);
            holder.label.setText(words.get(position));
        }

        @Override
        public int getItemCount() {
            return words.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createWordView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindWordView((SelectedWordHolder) holder, position);
        }

        class SelectedWordHolder extends RecyclerView.ViewHolder {

            TextView label;

            public SelectedWordHolder(TextView label) {
                super(label);
                this.label = label;
            }
        }
    }

    /**
     * Pairs a word with its toggle state; toItems leaves checked false, so every word from
     * setWords starts unchecked.
     */
    public static class WordState {

        String word;

        boolean checked;

    }

    class WordCheckAdapter extends RecyclerView.Adapter {

        /**
         * Starts empty so getItemCount is 0 until setWords is called.
         */
        private List<WordState> items = new ArrayList<>();

        private OnWordCheckedListener listener;

        public WordCheckAdapter() {

        }

        public void setWords(List<String> words) {
            items = toItems(words);
            this.notifyDataSetChanged();
        }

        private List<WordState> toItems(List<String> words) {
            List<WordState> list = new ArrayList<>();
            for (String word : words) {
                WordState item = new WordState();
                item.word = word;
                list.add(item);
            }
            return list;
        }

        public CheckHolder createView(ViewGroup parent, int viewType) {
            // Unlike the backup screen's grid, the state is not forced here, so the user can
            // toggle the cell.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_account_cfg_backup_verify_word_item, null);
            ToggleButton checkBox = view.findViewById(R.id.word);
            UiScale.getInstance(parent.getContext()).scaleView(view);
            return new CheckHolder(view, checkBox);
        }

        public void bindView(CheckHolder holder, int position) {
            final WordState item = items.get(position);

            ToggleButton button = holder.button;
            button.setTextOff(item.word);
            button.setTextOn(item.word);
            // Holders are reused, so the stored state is applied on every bind.
            if (item.checked) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
            // Replaced on every bind so the callback reports the word now shown at this position.
            button.setOnCheckedChangeListener((buttonView, isChecked)->{
                if (listener != null) {
                    listener.onWordChecked(item.word, isChecked);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setListener(OnWordCheckedListener listener) {
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns a CheckHolder.
            bindView((CheckHolder) holder, position);
        }

        class CheckHolder extends RecyclerView.ViewHolder {

            private ToggleButton button;

            public CheckHolder(View itemView, ToggleButton button) {
                super(itemView);
                this.button = button;
            }
        }
    }
}
