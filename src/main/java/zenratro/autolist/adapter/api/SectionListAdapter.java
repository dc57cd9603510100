/*
 * Section list built on the header wrapper, whose children are self-loading agents. Each agent
 * gets a relay listener: when it finishes loading, the optional outer listener is told first, then
 * the whole list refreshes. reset releases every agent's content at once. resetDelay stops all
 * agents and restarts loading only through the first one, in reset-delay mode.
 */
package zenratro.autolist.adapter.api;

import java.util.List;

import zenratro.autolist.api.ListData;
import zenratro.autolist.consign.AdapterAutoAgent;
import zenratro.autolist.consign.OneAdapter;

/**
 * 返回数据的结构为:SectionList:
 * <p>
 * *****data*****<br>
 * <header><br>
 * *********<br>
 * 1,2,3,4,5<br>
 * ***<br>
 * <header><br>
 * ***<br>
 * 6,7,8<br>
 * *** <br>
 * <header><br>
 * ***<br>
 * 9,10<br>
 * ***<br>
 * <header><br>
 * ***<br>
 * 11,12
 */
public class SectionListAdapter extends ParallelListWithHeaderAdapter {

	/**
	 * @param aHeader
	 *            头布局
	 * @param listAdapter
	 *            适配器数组
	 */
	public SectionListAdapter(OneAdapter aHeader, List<? extends AdapterAutoAgent> listAdapter) {
		super(aHeader, listAdapter);
		// Each agent gets its own relay instance, but all relays report to this one adapter.
		attachListeners(listAdapter);
	}

	private void attachListeners(List<? extends AdapterAutoAgent> dataList) {
		for (int i = 0; i < dataList.size(); ++i) {
			dataList.get(i).setOnLoadCompleteListener(new LoadCompleteRelay());
		}
	}

	/**
	 * 重置所有的内容
	 */
	public void reset() {
		for (int i = 0; i < mAdapters.size(); ++i) {
			OneAdapter one = mAdapters.get(i);
			if (one instanceof AdapterAutoAgent) {
				((AdapterAutoAgent) one).release();
			}
		}
		// One refresh after the loop redraws the list once every agent has been released.
		notifyDataSetChanged();
	}

	/**
	 * 延迟重置, Adapter必须为AdapterAutoAgent
	 */
	public void resetDelay() {
		// The first child decides whether anything happens; if it is not an agent, nothing is
		// stopped. At least one child must exist.
		OneAdapter adp = mAdapters.get(0);
		if (!(adp instanceof AdapterAutoAgent))
			return;

		for (int i = 0; i < mAdapters.size(); ++i) {
			OneAdapter oneAdapter = mAdapters.get(i);
			if (oneAdapter instanceof AdapterAutoAgent) {
				((AdapterAutoAgent) oneAdapter).endTask();
			}
		}
		// 特殊设置
		AdapterAutoAgent agent = (AdapterAutoAgent) adp;
		// Only the first agent is switched to delayed mode and restarted; the other agents only
		// receive endTask here.
		agent.setResetDelayMode(true);
		agent.startLoading();
	}

	private AdapterAutoAgent.OnLoadCompleteListener loadCompleteListener;

	private class LoadCompleteRelay implements AdapterAutoAgent.OnLoadCompleteListener {

		@Override
		public void onLoadComplete(ListData dataList) {
			// The outer listener is read at completion time, so setting it after construction
			// still takes effect; when it is null, only the refresh runs.
			if (loadCompleteListener != null) {
				loadCompleteListener.onLoadComplete(dataList);
			}
			// The combined list is refreshed because its counts and type offsets are read from the
			// children.
			SectionListAdapter.this.notifyDataSetChanged();
		}

	}

	public void setOnLoadCompleteListener(AdapterAutoAgent.OnLoadCompleteListener lis) {
		loadCompleteListener = lis;
	}
}
