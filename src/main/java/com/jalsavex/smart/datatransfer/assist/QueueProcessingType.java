package com.jalsavex.smart.datatransfer.assist;

/**
 * 任务队列的处理顺序
 */
public enum QueueProcessingType {
	/** 先进先出 */
	FIFO,
	/** 后进先出 */
	LIFO
}
