/*
 * Holds items only through weak references in a FIFO LinkedList, so being stored here does not
 * keep an item alive. Each reference is registered with a ReferenceQueue, and size and contain
 * drain that queue first to drop cleared entries. RegisterItem creates the storage lazily, and
 * Clear discards it, after which size reports -1. A positive maxSize evicts the oldest entries
 * from the head.
 */
package zenratro.container;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class WeakContainer<T> {
	private Queue<WeakReference<T>> references = null; // 存储对象的集合
	/**
	 * 被手机自动回收的、需要被移除的对象的弱引用列表
	 */
	private ReferenceQueue<T> collectedReferences = null;

	/**
	 * 容器中实际存储的最大条目
	 */
	private int maxSize;

	/**
	 * Any maxSize of 0 or less means no limit, because trimToMaxSize returns early in that case.
	 */
	public static final int SIZE_UNLIMITED = 0;
	public WeakContainer() {
		this.maxSize = SIZE_UNLIMITED;
	}
	public WeakContainer(int maxSize) {
		this.maxSize = maxSize;
	}

	public void RegisterItem(T item) {
		ensureInitialized();

		addReference(item);
		trimToMaxSize();
	}

	/**
	 * 当前容器中存储的元素的数量，容器未初始化时返回-1
	 */
	public int size() {
		if (references != null) {
			removeCollected();
			return references.size();
		}
		else {
			return -1;
		}
	}

	/**
	 * retrieves and removes the head of this queue if index is less than the current size, otherwise returns null.
	 */
	public T poll(int index) {
		// The index is only a bound check; the head is always removed, and its referent can be
		// null if it was collected after removeCollected ran.
		if (index < size())
			return references.poll().get();
		else
			return null;
	}

	/**
	 * This iterates the live storage without draining, so entries may hold cleared references
	 * whose get() returns null.
	 */
	public Iterator<WeakReference<T>> getIterator() {
		if (references != null)
			return references.iterator();
		else
			return null;
	}

	public void Clear() {
		if (references != null) {
			references.clear();
			references = null;
		}
		collectedReferences = null;
	}

	private void ensureInitialized() {
		if (references == null)
			references = new LinkedList<WeakReference<T>>();

		if (collectedReferences == null)
			collectedReferences = new ReferenceQueue<T>();
	}

	/**
	 * java回收对象时，会把对象的弱引用添加到collectedReferences列表中，
	 * 此方法会遍历已回收的弱引用列表，从存储弱引用的容器中移除已被清除的对象的弱引用
	 */
	@SuppressWarnings("unchecked")
	private void removeCollected() {
		if (references == null || collectedReferences == null)
			return;

		WeakReference<T> toRemove;
		// The cast is needed because poll returns Reference<? extends T>; the removal matches by
		// identity, since WeakReference does not override equals.
		while ( (toRemove = (WeakReference<T>) collectedReferences.poll()) != null) {
			references.remove(toRemove); // 移除已被java回收的对象的弱引用
			if (LibDebug.isLogOn) LogUtils.log("WeakContainer", "clean()", "removing item...");
		}
	}

	/**
	 * 检查参数指定的存储对象是否已被容纳
	 */
	public boolean contain(T item) {
		removeCollected();

		if(references == null || item == null)
			return false;

		for(WeakReference<T> next : references){
			T payload = next.get();
			// Matches by identity only, unlike WeakList.containObject, which also uses equals.
			if(payload != null && payload == item){
				return true;
			}
		}

		return false;
	}

	private void addReference(T item) {
		// Null items and instances already held are ignored, so the same object is never stored
		// twice.
		if (item != null && references != null && !contain(item)) {
			WeakReference<T> weakRef = new WeakReference<T>(item, collectedReferences);
			references.add(weakRef);
		}
	}

	private void trimToMaxSize() {
			if (references == null || maxSize <= 0)
					return;

			/* 如果大于最大容量，则从队头移除超出最大容量的弱引用 */
			while (references.size() > maxSize) {
					// remove() takes the head, which is the oldest registration; with maxSize 3, a
					// fourth item drops the first one.
					references.remove();
					if (LibDebug.isLogOn) LogUtils.log("WeakContainer", "cut()", "Cutting Queue...");
			}
	}
}
