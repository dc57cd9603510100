package zenratro.autolist.viewfactory;

public abstract class SimpleViewFactory implements ViewFactory {

	private int[] ids;
	
	/**
	 * Ids run from 1 to initialCapacity, so a capacity of 3 gives {1, 2, 3}. A negative capacity
	 * throws.
	 */
	public SimpleViewFactory(int initialCapacity){
		ids = new int[initialCapacity];
		for (int i = 0; i < initialCapacity; i++) {
			ids[i] = i + 1;
		}
	}
	
	/**
	 * if your createView(Context) method is implemented correctly,
	 * you will never need to change this part.
	 */
	public int aId(int index){
		return ids[index];
	}
	
	/**
	 * if your createView(Context) method is implemented correctly,
	 * you will never need to change this part.
	 */
	public int[] getIds(){
		// This returns the internal array itself, so any writes to it change the ids that aId
		// returns.
		return ids;
	}
	
}
