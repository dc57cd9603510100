/*
 * Describes one download task: where it downloads from, where it saves, its ids, whether it may
 * run off wifi, and its current state. DownService keeps these in a map keyed by task id and reads
 * the status when a task fails or ends, to choose what to broadcast.
 */
package com.jalsavex.smart.frame.download;

/**
 * 下载文件bean
 *
 */
public class DownBean {
	/**下载地址*/
	private String downUrl;
	/**本地路径*/
	private String localPath;
	/**任务id*/
	private String taskId;
	private String downManagerId;
	/**非wifi环境是否下载*/
	private boolean downInNotWifi = false;

	/**
	 * DownService reads these values. On a failure, STOP removes the task and every other state
	 * becomes AUTO_PAUSE. On completion, DOWNING and STOP tasks are removed and paused tasks are
	 * kept.
	 */
	public static enum DOWN_STATUS{
		/**下载中*/
		DOWNING,
		/**等待*/
		WAIT,
		/**自动暂停-wifi*/
		AUTO_PAUSE,
		/**手动暂停*/
		MANUAL_PAUSE,
		/**停止*/
		STOP,
		/**开启失败*/
		START_FAIL
	}
	/**
	 * New beans start as WAIT. If a WAIT task completes, DownService reports it as FINISH but
	 * keeps it in its map.
	 */
	private DOWN_STATUS status = DOWN_STATUS.WAIT;

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public boolean isDownInNotWifi() {
		return downInNotWifi;
	}

	public void setDownManagerId(String downManagerId){
		this.downManagerId = downManagerId;
	}
	public String getDownManagerId(){
		return downManagerId;
	}

	public void setDownInNotWifi(boolean downInNotWifi) {
		this.downInNotWifi = downInNotWifi;
	}

	public boolean getDownInNotWifi() {
		return downInNotWifi;
	}

	public DOWN_STATUS getStatus() {
		return status;
	}

	public void setStatus(DOWN_STATUS status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// Omits downManagerId.
		return "DownBean{" +
				"downUrl='" + downUrl + '\'' +
				", localPath='" + localPath + '\'' +
				", taskId='" + taskId + '\'' +
				", isDownInNotWifi=" + downInNotWifi +
				", status=" + status +
				'}';
	}
}
