/*
 * Receives a posted command's outcome: its result on success, or the exception it threw.
 */
package com.jalsavex.smart.frame.command;

public interface CommandCallback<T> {

    public void onSuccess(T result);

    public void onFail(Exception e);
}
