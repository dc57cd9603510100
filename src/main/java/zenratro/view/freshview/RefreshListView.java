/*
 * Ties the pull-to-refresh list to an AdapterAutoAgent adapter. A pull asks the caller's OnRefresh
 * first and, if that does not handle it, has the adapter reload through resetDelay. The adapter's
 * load-complete callback closes the header and is then passed on to the caller's listener.
 */
package zenratro.view.freshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import zenratro.autolist.api.ListData;
import zenratro.autolist.consign.AdapterAutoAgent;

public class RefreshListView extends PullToRefreshListView {

	private AdapterAutoAgent.OnLoadCompleteListener loadCompleteListener;
	private OnRefresh refreshListener2;
	
	public RefreshListView(Context context,AttributeSet attrs){
		super(context,attrs);
		initListeners();
	}
	
	public RefreshListView(Context context){
		super(context);
		initListeners();
	}
	
	/**
	 * Installs the internal handler, which also turns pull handling on.
	 */
	private void initListeners(){
		setonRefreshListener(new PullRefreshHandler());
	}
	
	@Override
	public void setAdapter(ListAdapter adapter){
		super.setAdapter(adapter);
		// Only an AdapterAutoAgent adapter gets the forwarder; with any other adapter,
		// onRefreshComplete must be called by hand.
		if(adapter instanceof AdapterAutoAgent)
			((AdapterAutoAgent)adapter).setOnLoadCompleteListener(new LoadCompleteForwarder());
	}
	
	/**
	 * onRefresh是true，已经处理，否则自动resetDelay
	 */
	public void setOnRefreshListener(OnRefresh listener){
		refreshListener2 = listener;
	}
	
	public void setOnLoadCompleteListener(AdapterAutoAgent.OnLoadCompleteListener listener){
		loadCompleteListener = listener;
	}
	
	private class PullRefreshHandler implements OnRefreshListener{

		@Override
		public void onRefresh() {
			// A missing listener counts as not handled.
			boolean handled = refreshListener2 == null ? false : refreshListener2.onRefresh();
			if(handled)
				return;
			// When the pull is not handled and no AdapterAutoAgent is found here, nothing reloads
			// and the header stays in its refreshing state.
			Object obj = getAdapterObject();
			if(obj instanceof AdapterAutoAgent){
				((AdapterAutoAgent)obj).resetDelay();
			}
		}
		
	}
	
	private class LoadCompleteForwarder implements AdapterAutoAgent.OnLoadCompleteListener{

		@Override
		public void onLoadComplete(ListData data) {
			// Closes the header before the caller sees the loaded data.
			RefreshListView.this.onRefreshComplete();
			if(loadCompleteListener != null)
				loadCompleteListener.onLoadComplete(data);
		}
		
	}

	public interface OnRefresh{
		/**
		 * 是否已经处理了刷新
		 */
		public boolean onRefresh();
	}
	
}
