/*
 * Callback an IndicatorGroup invokes with the position of a tapped indicator.
 */
package zenratro.view.pager;

public interface OnIndicatorClickListener {
	public void onIndicatorClick(int position);
}
