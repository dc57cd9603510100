package zenratro.view.pager;

/**
 * A row of page dots; PagerUtils.connect links it with a pager both ways.
 */
public interface IndicatorGroup {
	/**
	 * 界面滚到 position (0 ~ count-1)，一般需要 实现该接口 的控件去改变圆点样式
	 */
	public void onPageScrolled(int position);

	/**
	 * 圆点被点击时的回调, 一般需要 实现该接口 的控件去在圆点被点击时，课切换到指定的 页面
	 */
	public void setOnIndicatorClickListener(OnIndicatorClickListener listener);
}
