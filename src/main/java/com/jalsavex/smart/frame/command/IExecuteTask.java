package com.jalsavex.smart.frame.command;

public interface IExecuteTask {

    /**
     * Keeps the started task so a later cancel() can reach it.
     */
    public void beginTask(SafeAsyncTask task);

    /** cancel a async task execute in background */
    public void cancel();
}
