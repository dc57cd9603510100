/*
 * Static helpers that wire pagers to content and to indicator groups. The adapt overloads wrap a
 * provider in a SimpleViewPagerAdapter or SimpleFragmentPagerAdapter, install it on the pager and
 * return it. connect links a ViewPager and an IndicatorGroup both ways, and a RecyclerView only
 * from scrolling to the indicators; disconnect undoes the ViewPager link.
 */
package zenratro.view.pager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public class PagerUtils {

	public static PagerAdapter adapt(ViewPager pager,
			ViewProvider provider) {
		SimpleViewPagerAdapter adapter = new SimpleViewPagerAdapter(provider);
		pager.setAdapter(adapter);
		return adapter;
	}
	
	public static PagerAdapter adapt(ViewPager pager,
			ViewProvider provider, List<String> titles) {
		SimpleViewPagerAdapter adapter = new SimpleViewPagerAdapter(provider);
		adapter.setTitles(titles);
		pager.setAdapter(adapter);
		return adapter;
	}
	
	public static FragmentPagerAdapter adapt(ViewPager pager,
			FragmentManager manager, FragmentProvider provider) {
		SimpleFragmentPagerAdapter adapter = new SimpleFragmentPagerAdapter(manager, provider);
		pager.setAdapter(adapter);
		return adapter;
	}

	public static void disconnect(final ViewPager pager, IndicatorGroup group) {
		pager.clearOnPageChangeListeners();
		group.setOnIndicatorClickListener(null);
	}

	public static void connect(final ViewPager pager,
			final IndicatorGroup group) {

		// Clearing first stops repeated connect calls from stacking listeners, but it also removes
		// every other listener added through addOnPageChangeListener, as disconnect does.
		pager.clearOnPageChangeListeners();

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				if (group != null) {
					group.onPageScrolled(arg0);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Tapping an indicator moves the pager to that position.
		group.setOnIndicatorClickListener(new OnIndicatorClickListener() {

			@Override
			public void onIndicatorClick(int position) {
				if (pager != null) {
					pager.setCurrentItem(position);
				}
			}
		});
	}

	public static void connect(RecyclerView pager, final IndicatorGroup group) {
		pager.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// The cast requires a LinearLayoutManager, as SilGallery.setupPager installs; the
				// first item that is even partly visible is treated as the current page.
				int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView
						.getLayoutManager()).findFirstVisibleItemPosition();
				if (group != null) {
					group.onPageScrolled(firstVisibleItemPosition);
				}
			}
		});

		group.setOnIndicatorClickListener(new OnIndicatorClickListener() {

			@Override
			public void onIndicatorClick(int position) {

			}
		});
	}
}
