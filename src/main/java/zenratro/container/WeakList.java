/*
 * Provides an ArrayList of weak references with helpers that wrap objects and search by referent.
 * No ReferenceQueue is used, so cleared entries stay in the list with null referents.
 */
package zenratro.container;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 存储对象的弱引用的列表机制
 */
public class WeakList<T> extends ArrayList<WeakReference<T>> {
	private static final String TAG = "WeakList";

	private static final long serialVersionUID = 1L;

	public boolean addObject(T obj) {
		WeakReference<T> ref = new WeakReference<T>(obj);
		return add(ref);
	}

	public void addObject(int index, T obj) {
		WeakReference<T> ref = new WeakReference<T>(obj);
		add(index, ref);
	}

	public boolean removeObject(T obj) {
		for (WeakReference<T> ref : this) {
			if (ref != null) {
				if (obj == ref.get()) {
					// Removes the first entry whose referent is the same instance, and returns
					// straight away so the loop never continues after modifying the list. Passing
					// null removes the first cleared entry.
					return super.remove(ref);
				}
			}
		}
		return false;
	}

	public boolean containObject(T obj) {
		for (WeakReference<T> ref : this) {
			if (ref != null) {
				T objRef = ref.get();
				if (obj == objRef)
					return true;
				// This also matches by equals, and a null obj matches any cleared entry.
				if (obj != null && objRef != null && obj.equals(objRef)) {
					return true;
				}
			}
		}
		return false;
	}
}
