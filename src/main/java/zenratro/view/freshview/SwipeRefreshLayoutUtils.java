/*
 * Static helpers that place a view or list inside a SwipeRefreshLayout and wire its refresh
 * callback. For a list backed by an AdapterAutoAgent, connect makes a swipe call the caller's
 * listener and then resetDelay, and it hooks the agent's load-complete to stop the spinner. Other
 * lists and plain views just get the caller's listener.
 */
package zenratro.view.freshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import zenratro.autolist.api.ListData;
import zenratro.autolist.consign.AdapterAutoAgent;
import zenratro.autolist.listview.BaseExpandableListView;
import zenratro.autolist.listview.BaseListView;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.uiutils.QuickParams;

public class SwipeRefreshLayoutUtils {

	public static SwipeRefreshLayout wrap(ListView listView){
		return wrap(listView,null);
	}
	
	public static SwipeRefreshLayout wrap(ListView listView,final SwipeRefreshLayout.OnRefreshListener refreshListener){
		Context ctx = listView.getContext();
		SwipeRefreshLayout s = new SwipeRefreshLayout(ctx);
		// addView throws if the list already has a parent, so this overload is for lists not yet
		// attached.
		s.addView(listView,new QuickParams.VG().fill());
		connect(s, listView, refreshListener);
		return s;
	}
	
	public static void connect(final SwipeRefreshLayout s, ListView listView){
		connect(s,listView,null);
	}
	
	/**
	 * The adapter is read once here, so it must be set on the list before this call.
	 */
	public static void connect(final SwipeRefreshLayout s,ListView lv,final SwipeRefreshLayout.OnRefreshListener refreshListener){
		Object obj ;
		AdapterAutoAgent agent = null;
		// Any other ListView type is rejected with a RuntimeException.
		if(lv instanceof BaseExpandableListView){
			obj = ((BaseExpandableListView)lv).getAdapterObject();
		}else if(lv instanceof BaseListView){
			obj = ((BaseListView)lv).getAdapterObject();
		}else
			throw new RuntimeException("not BaseListView nor BaseExpandableListView");
		if(obj instanceof AdapterAutoAgent)
			agent = (AdapterAutoAgent)obj;
		// Without an agent, the caller's listener is used as is, even when it is null.
		if(agent == null){
			s.setOnRefreshListener(refreshListener);
		}else{
			final AdapterAutoAgent autoAgent = agent;
			s.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					if(refreshListener != null)
						refreshListener.onRefresh();
					if(autoAgent != null)
						autoAgent.resetDelay();
				}
			});
			agent.setOnLoadCompleteListener(new AdapterAutoAgent.OnLoadCompleteListener() {
				
				@Override
				public void onLoadComplete(ListData data) {
					// Ends the spinner once the reload started by resetDelay completes.
					s.setRefreshing(false);
				}
			});
		}
	}
	
	/**
	 * Overloads are chosen by static type, so a ListView held as a View takes this path and gets
	 * no agent wiring.
	 */
	public static SwipeRefreshLayout wrap(View child){
		return wrap(child,null);
	}
	
	public static SwipeRefreshLayout wrap(View child,SwipeRefreshLayout.OnRefreshListener onRefreshListener){
		Context ctx = child.getContext();
		SwipeRefreshLayout ret = new SwipeRefreshLayout(ctx);
		connect(ret, child, onRefreshListener);
		return ret;
	}
	
	public static void connect(SwipeRefreshLayout target,View childView,SwipeRefreshLayout.OnRefreshListener onRefreshListener){
		// Null arguments are only logged; wrap(View) then returns an empty layout with no
		// listener.
		if(target == null || childView == null){
			if(LibDebug.isLogOn)
				LogUtils.log("SwipeRefreshLayoutUtils","connect(target, bgColor, childView, onRefreshListener)","target == null || childView == null");
		}else{
			target.addView(childView,new QuickParams.VG().fill());
			target.setOnRefreshListener(onRefreshListener);
		}
	}
}
