/*
 * Declares a string-keyed cache whose put and remove return a long, plus flags for speed and
 * persistence and shared integer constants.
 */
package zenratro.cache;

public interface Cache<V> {

	void clear();
	long put(String key, V value);
	V get(String key);
	long remove(String key);
	
	String getName();
	boolean isHighSpeedCache();
	boolean isPersistentCache();
	
    public static final int FIFO = 0;
    public static final int LARGEST = 1;
    public static final int MEMERY = 2;
    public static final int DISK = 3;
    
    /**
     * These values repeat numbers from the group above: MEMERY and LRU are both 2, and DISK and
     * FREQ are both 3. Compare each constant only within its own group.
     */
    public static final int LRU = 2;
    public static final int FREQ = 3;
    
    public static final int WEAK = 0;
    public static final int SOFT = 1;
    
    public static final int HTTP 	= 0x04;
    public static final int HTTPS 	= 0x05;
    public static final int FILE 	= 0x06;
    public static final int CONTENT = 0x07;
    public static final int ASSETS 	= 0x08;
    public static final int DRAWABLE = 0x09;
    public static final int ARRAY 	= 0x0A;
    public static final int STRING 	= 0x0B;
}
