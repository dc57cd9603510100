/*
 * Checked exception carrying a Status and optional ExtraErrorInfo; its message prefers the extra
 * info's text, then the status description, then the standard Throwable message.
 * createJsonConvertException builds the 422 form used by the JSON converter.
 */
package com.jalsavex.smart.core.restful;

import android.text.TextUtils;

public final class ResourceException extends Exception {

	private static final long serialVersionUID = 1L;

	private Status mStatus;
	private ExtraErrorInfo mExtraErrorInfo;

	public ResourceException(Status status) {
		this.mStatus = status;
	}

	public Status getStatus() {
		return mStatus;
	}

	public ExtraErrorInfo getExtraErrorInfo() {
		return mExtraErrorInfo;
	}

	public void setExtraErrorInfo(ExtraErrorInfo mExtraErrorInfo) {
		this.mExtraErrorInfo = mExtraErrorInfo;
	}

	@Override
	public String getMessage() {
		// E.g. extra info with an empty message and a status described as "x" gives "x"; when both
		// are empty it falls through to super, which is null because no message is passed to
		// Exception.
		if (mExtraErrorInfo != null) {
			String msg = mExtraErrorInfo.getMessage();
			if (!TextUtils.isEmpty(msg)) {
				return msg;
			}
		}

		if (mStatus != null) {
			String msg = mStatus.getDescription();
			if (!TextUtils.isEmpty(msg)) {
				return msg;
			}
		}
		return super.getMessage();
	}

	static ResourceException createJsonConvertException(String content, Throwable e) {
		// A new Status is built so that setting the description never alters the shared 422
		// constant.
		Status status = new Status(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY.getCode());
		if (content != null && content.length() > 0) {
			status.setDescription(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY.getDescription()
					+ "  response content: " + content);
		}
		ResourceException ret = new ResourceException(status);
		// initCause runs once on a newly created exception, so the cause cannot already be set.
		if (e != null) {
			ret.initCause(e);
		}
		return ret;
	}

}
