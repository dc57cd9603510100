package com.jalsavex.smart.datatransfer.listener;

/** 任务状态操作接口
 */
public interface ITaskOperation {

	/** 判断当前执行任务是否被终止
	 */
	boolean isStop();

	/** 判断当前执行任务是否被暂停
	 */
	boolean isPause();
}
