/*
 * FragmentPagerAdapter that forwards count, fragments and titles to a FragmentProvider; with a
 * null provider it reports no pages and null fragments and titles.
 */
package zenratro.view.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

	private FragmentProvider provider;

	public SimpleFragmentPagerAdapter(FragmentManager fm,
			FragmentProvider provider) {
		super(fm);
		this.provider = provider;
	}

	@Override
	public int getCount() {
		if (provider != null) {
			return provider.getCount();
		}
		return 0;
	}

	/**
	 * FragmentPagerAdapter asks for a fragment only when none exists yet for that position.
	 */
	@Override
	public Fragment getItem(int position) {
		if (provider != null) {
			return provider.getFragment(position);
		}
		return null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (provider != null) {
			return provider.getTitle(position);
		}
		return null;
	}
}
