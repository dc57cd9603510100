/*
 * A SwipeRefreshLayout whose child-scroll test can be pointed at an AdapterView, so the swipe
 * starts only when that list is at its top.
 */
package zenratro.view.freshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AdapterView;

public class Swipe extends SwipeRefreshLayout{
	private AdapterView adapterView;
	
	public Swipe(Context context){
		super(context);
	}
	
	public Swipe(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	public void setAdapterView(AdapterView listView){
		this.adapterView = listView;
	}
	
	@Override
	public boolean canChildScrollUp(){
		if(adapterView != null)
			return isAdapterViewScrolled(adapterView);
		return super.canChildScrollUp();
	}
	
	private boolean isAdapterViewScrolled(AdapterView listView){
		// Scrolled means past the first row, or the first row's top sitting above the top padding;
		// an empty list counts as at the top, so swiping is allowed.
		return listView.getChildCount() > 0 &&
	           (listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0).getTop() < listView.getPaddingTop());
	}
}
