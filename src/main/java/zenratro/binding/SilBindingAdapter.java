/*
 * Overrides the data-binding android:onClick attribute so that each bound click goes through an
 * OnLazyClickListener wrapper, which then forwards to the given listener.
 */
package zenratro.binding;

import android.databinding.BindingAdapter;
import android.view.View;

import zenratro.view.OnLazyClickListener;

public class SilBindingAdapter {
	
	@BindingAdapter("android:onClick")
	public static void registerClickTo(View view, final View.OnClickListener listener) {
	    view.setOnClickListener(new OnLazyClickListener() {
	        @Override
	        public void onLazyClick(View v) {
	        	// A null listener is ignored rather than called.
	        	if (listener != null) listener.onClick(v);
	        }
	    });
	}
}
