/*
 * Adapts a ViewProvider to a pager: the provider supplies the page count and page views, and an
 * optional list supplies page titles. Each page's view doubles as its key object.
 */
package zenratro.view.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 这是一个简单的 ViewPagerAdapter<br/>
 * 通过ViewProvider提供View的一个PagerAdapter<br/>
 */
public class SimpleViewPagerAdapter extends PagerAdapter {
	private List<? extends CharSequence> titles;// ViewPager 的标题
	private ViewProvider viewProvider;// ViewPager每一页中的视图

	/**
	 * 指定页面构建要用到的视图提供者
	 * 
	 * @param viewProvider
	 */
	public SimpleViewPagerAdapter(ViewProvider viewProvider) {
		this.viewProvider = viewProvider;
	}

	/**
	 * 指定ViewPager使用的标题
	 * 
	 * @param titles
	 */
	public void setTitles(List<? extends CharSequence> titles) {
		this.titles = titles;
	}

	@Override
	public int getCount() {
		// With no provider the pager has zero pages.
		return viewProvider != null ? viewProvider.getCount() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (viewProvider == null) {
			return null;
		}
		// The view is added to the container and returned as the key, which isViewFromObject
		// matches by identity and destroyItem removes.
		View view = viewProvider.getView(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** 返回设置的标题，没有对应标题时返回null */
	@Override
	public CharSequence getPageTitle(int position) {
		if (titles != null && titles.size() > position) {
			return titles.get(position);
		}
		return null;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
