/*
 * Supplies page count, fragment and title by position to SimpleFragmentPagerAdapter.
 */
package zenratro.view.pager;

import android.support.v4.app.Fragment;

public interface FragmentProvider {

	public int getCount();

	public Fragment getFragment(int position);
	
	public String getTitle(int position);
}
