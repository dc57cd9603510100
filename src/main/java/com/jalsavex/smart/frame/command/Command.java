/*
 * Work unit that returns a result and tells CommandHandler whether, and on which executor, to run
 * it.
 */
package com.jalsavex.smart.frame.command;

import java.util.concurrent.Executor;

public interface Command<T> {

    public T execute() throws Exception;

    public void cancel();

    public boolean needTask();

    public Executor getExecutor();
}
