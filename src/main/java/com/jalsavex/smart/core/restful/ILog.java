/*
 * Declares the four-method sink that LogHandler forwards to once one is installed through setIlog.
 */
package com.jalsavex.smart.core.restful;

public interface ILog {

	public abstract void e(String tag, String msg);

	public abstract void w(String tag, String msg);

	public abstract void d(String tag, String msg);

	public abstract void i(String tag, String msg);
}
