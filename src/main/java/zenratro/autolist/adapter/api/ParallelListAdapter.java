/*
 * Concatenates several child adapters into one list inside the single Operator method, which maps
 * each outer position to a child and a local position within it. Row counts add up across
 * children, and view types are shifted so each child keeps its own range.
 */
package zenratro.autolist.adapter.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import zenratro.autolist.consign.AdapterParallelWrapper;
import zenratro.autolist.consign.OneAdapter;

/**
 * 将多个适配器的数据依次拼接成一个列表
 */
public class ParallelListAdapter extends AdapterParallelWrapper {
	public ParallelListAdapter(List<? extends OneAdapter> adapterList) {
		super(adapterList);
	}

	@Override
	protected Object Operator(OperatorType operatorType, Object... data) {
		// With no arguments the position stays -1, which is below every count, so Count and
		// ViewTypeCount queries walk through all children.
		int curPos = -1;
		if (data != null) {
			curPos = ((Integer) data[0]).intValue();
		}
		// 按操作类型累加数量或类型偏移值
		int out = 0;
		for (int i = 0; i < this.mAdapters.size(); i++) {
			OneAdapter adp = this.mAdapters.get(i);
			int count = adp.getCount();
			// Example: children with 3 and 2 rows and 1 and 2 types; at position 4 the first child
			// is skipped (curPos becomes 1, offset 1), and ItemViewType returns 1 +
			// second.getItemViewType(1).
			if (curPos < count) {
				switch (operatorType) {
				default:
					throw new IllegalArgumentException("OperatorType 类型不匹配，OperatorType = " + operatorType);
				case Count:
					break;
				case ViewTypeCount:
					break;
				case ItemViewType:
					return out + adp.getItemViewType(curPos);
				case Item:
					return adp.getItem(curPos);
				case View:
					return adp.getView(curPos, (View) data[1], (ViewGroup) data[2]);
				case ItemId:
					return adp.getItemId(curPos);
				}

			}
			// Subtracting this child's rows makes curPos local to the next child.
			curPos -= count;
			switch (operatorType) {
			case Count:
				out += adp.getCount();
				break;
			case ViewTypeCount:
			case ItemViewType:
				out = getTypeOffset(out, i);
				break;
			default:
				break;
			}
		}
		return out;
	}

	/**
	 * 计算第 index 个子适配器的类型偏移值
	 * 
	 * @param viewType 当前的类型偏移值
	 * @param index 子适配器的序号
	 * @return 新的类型偏移值
	 */
	protected int getTypeOffset(int viewType, int index) {
		// Each child's types follow the previous ones, so the offset grows by that child's
		// getViewTypeCount.
		return viewType + this.mAdapters.get(index).getViewTypeCount();
	}
}
