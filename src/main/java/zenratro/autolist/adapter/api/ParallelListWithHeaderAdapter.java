/*
 * Joins child adapters into one list like its parent, but puts one row from a shared header
 * adapter before each child: section i shows header item i, then that child's rows. The header's
 * view types take the lowest numbers, and the children's types are shifted after them. The total
 * count is header.getCount() plus all child counts, so rows and count agree only when the header
 * holds one item per child.
 */
package zenratro.autolist.adapter.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import zenratro.autolist.consign.AdapterParallelWrapper;
import zenratro.autolist.consign.OneAdapter;

/**
 * 返回数据的结构：
 * <p>---data----</br>
 *  1,2,3, **1** </br>
 *  1,2      </br>
 *  1,2,3,4  </br>
 *  1,2,3,   </br>
 *  1,2,     </br>
 *  1,2,3    </br>
 *  1,2,3,   </br>
 *
 * **1** 代表header只有一份
 */
public class ParallelListWithHeaderAdapter extends ParallelListAdapter {

	private OneAdapter header;

	public ParallelListWithHeaderAdapter(OneAdapter aHeader, List<? extends OneAdapter> listAdapter) {
		super(listAdapter);
		this.header = aHeader;
	}

	@Override
	protected Object Operator(OperatorType operatorType, Object... data) {
		// 按操作类型累加数量或类型偏移值
		int out = 0;
		// The header's count and type range are added first, so child type offsets start after the
		// header's range.
		switch (operatorType) {
		case Count:
			out += header.getCount();
			break;
		case ViewTypeCount:
		case ItemViewType:
			out += header.getViewTypeCount();
			break;
		default:
			break;
		}
		int curPos = -1;
		if (data != null && data.length > 0) {
			curPos = ((Integer) data[0]).intValue();
		}

		for (int i = 0; i < this.mAdapters.size(); i++) {
			OneAdapter adp = this.mAdapters.get(i);
			// Example: header with 1 type, child A with 2 rows and 1 type, child B with 3 rows.
			// Position 3 passes A's 3 slots and lands on B's header row (header item 1); position
			// 4 gives 2 + B.getItemViewType(0).
			int count = adp.getCount() + 1; // +1 是每个adapter前面的header
			if (curPos < count) {
				switch (operatorType) {
				case Item:
					if (curPos == 0)
						return header.getItem(i);
					return adp.getItem(curPos - 1);
				case View:
					if (curPos == 0)
						return header.getView(i, (View) data[1], (ViewGroup) data[2]);
					return adp.getView(curPos - 1, (View) data[1], (ViewGroup) data[2]);
				case ItemId:
					if (curPos == 0)
						return header.getItemId(i);
					return adp.getItemId(curPos - 1);
				case ItemViewType:
					// Header types are returned without a shift because they occupy the range that
					// starts at 0.
					if (curPos == 0)
						return header.getItemViewType(i);
					return out + adp.getItemViewType(curPos - 1);
				// Unlike the parent, other operator types do not throw here; they drop through to
				// the accumulation below.
				default:
					break;
				}

			}
			// Each section uses up its child's rows plus one header row.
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

}
