/*
 * Turns LinkedBlockingDeque into a stack for executor queues: offer inserts at the head, and
 * remove, take and poll read from the head.
 */
package com.jalsavex.smart.datatransfer.assist.deque;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 后进先出的阻塞队列：新元素加在队首，线程池从队首取任务，最新提交的任务最先执行
 */
public class LIFOLinkedBlockingDeque<T> extends LinkedBlockingDeque<T> {

	private static final long serialVersionUID = -4114786347960826192L;

	@Override
	public boolean offer(T e) {
		return super.offerFirst(e);
	}

	@Override
	public T remove() {
		return super.removeFirst();
	}
}
