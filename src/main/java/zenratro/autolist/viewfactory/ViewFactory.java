/*
 * Declares the one method that builds a new view from a Context.
 */
package zenratro.autolist.viewfactory;

import android.content.Context;
import android.view.View;

public interface ViewFactory {
	public View createView(Context context);
}
