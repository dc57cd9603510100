/*
 * Lets the user pick an app language from a list and save it through the presenter. initData asks
 * the presenter to load, and the presenter answers with showLanguageList, whose adapter draws each
 * row with a check mark on the chosen entry. Row taps only change the selectedLanguage field. The
 * save menu item passes that field to presenter.setLanguage, and the presenter may then call
 * close.
 */
package com.calranix.unitpay.module.settings;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lianxia.pay.qianlong.R;
import com.calranix.pay.contract.settings.LanguagesContract;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.binding.LanguageListBinding;
import com.calranix.unitpay.work.AppStrings;

import java.util.List;

import zenratro.autolist.adapter.api.EfficientListAdapter;
import zenratro.language.Language;
import zenratro.view.OnLazyClickListener;

public class LanguageActivity extends BaseActivity<LanguageListBinding, LanguagesContract.Presenter> implements LanguagesContract.View {
    /**
     * The activity and its adapter share this field: showLanguageList sets it, row taps change it
     * and the save item reads it. It stays null until the presenter first shows the list.
     */
    private Language selectedLanguage;

    @Override
    protected int getLayoutId() {
        return R.layout.language_activity;
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected String getPageTitle() {
        return AppStrings.getInstance().getStringById(R.string.title_setting_language);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        presenter.init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_for_language_list, menu);
        menu.findItem(R.id.btn_save);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.btn_save) {
            presenter.setLanguage(selectedLanguage);
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void showLanguageList(List<Language> list, Language selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
        // Each call builds a new adapter, so a repeated call replaces the list and resets the
        // selection to the presenter's value.
        LanguageListAdapter adapter = new LanguageListAdapter(this, list);
        mBind.langList.setAdapter(adapter);
    }

    @Override
    public void close() {
        finish();
    }

    private class LanguageListAdapter extends EfficientListAdapter {
        public LanguageListAdapter(Context ctx, List<?> data) {
            super(ctx, data, R.layout.language_list_item, new int[]{R.id.lang, R.id.icon_check});
        }

        @Override
        protected void bindData(int position, final Object object, View[] slices) {
            final Language language = (Language) object;
            // Views are read by index: slices[0] is used as the whole row for clicks, while
            // slices[1] and slices[2] are read as the text and the check icon for the two ids
            // given in the constructor.
            TextView txt_lang = (TextView) slices[1];
            txt_lang.setText(language.name);
            ImageView icon_check = (ImageView) slices[2];
            icon_check.setVisibility(
                    language.same(LanguageActivity.this.selectedLanguage) ? View.VISIBLE : View.INVISIBLE);

            slices[0].setOnClickListener(new OnLazyClickListener() {
                @Override
                public void onLazyClick(View view) {
                    // Tapping the row already chosen does nothing. Tapping C while B is checked
                    // stores C and rebinds every row, so only C shows its icon.
                    if (!language.same(LanguageActivity.this.selectedLanguage)) {
                        LanguageActivity.this.selectedLanguage = language;
                        notifyDataSetChanged();
                    }
                }
            });

        }

    }
}
