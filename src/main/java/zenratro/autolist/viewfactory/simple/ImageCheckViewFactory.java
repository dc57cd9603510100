/*
 * Builds a RelativeLayout that holds an image view, given a fixed size or wrap_content, with a
 * check box pinned to its top right corner. The two children take their ids from tos, so they can
 * be looked up by those ids later.
 */
package zenratro.autolist.viewfactory.simple;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import zenratro.autolist.viewfactory.ViewFactory;
import zenratro.uiutils.QuickParams;

public class ImageCheckViewFactory implements ViewFactory {
	
	/**
	 * Index 0 is the image view's id and index 1 is the check box's id.
	 */
	public static final int[] tos = new int[]{1,2};
	private int size;

	/**
	 * ImageView2CheckBox, wrap_content x wrap_content
	 */
	public ImageCheckViewFactory() {
		;
	}

	/**
	 * ImageView2CheckBox 
	 * @param size : if <= 0, wrap_content
	 */
	public ImageCheckViewFactory(int size) {
		this.size = size;
	}

	@Override
	public View createView(Context context) {
		RelativeLayout llRoot = new RelativeLayout(context);
		
		ImageView iv = new ImageView(context);
		iv.setId(tos[0]);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// A size above zero goes to size(size). Zero, which the no-argument constructor leaves as
		// the default, or a negative size falls back to wrap_content.
		RelativeLayout.LayoutParams lpFill = (size > 0) ? new QuickParams.RL().size(size) : new QuickParams.RL().wrap();
		llRoot.addView(iv, lpFill);
		
		CheckBox cb = new CheckBox(context);
		cb.setId(tos[1]);
		RelativeLayout.LayoutParams lpWrap = new QuickParams.RL().wrap();
		lpWrap.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpWrap.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		llRoot.addView(cb, lpWrap);
		
		return llRoot;
	}

}
