package zenratro.view.pager;

import android.view.View;

/**
 * 用于构建{@link SimpleViewPagerAdapter}时需要指定一个完成视图提供功能的接口
 * 
 * @see SimpleViewPagerAdapter
 */
public interface ViewProvider {
	/**
	 * 视图产生器所能提供的视图数量
	 * 
	 * @return
	 */
	public int getCount();
	
	/**
	 * 构建ViewPager各个页面需要的View
	 * 
	 * @param whichPage
	 *            index of view
	 * @return View of[whichPage]
	 */
	public View getView(int whichPage);
}
