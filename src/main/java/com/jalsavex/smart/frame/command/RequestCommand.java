/*
 * Command that posts itself through CommandHandler and keeps the SafeAsyncTask handed back via
 * beginTask(), so that cancel() can stop it.
 */
package com.jalsavex.smart.frame.command;

import com.jalsavex.smart.frame.command.policy.HandlePolicy;

public abstract class RequestCommand<T> extends BaseCommand<T> implements IExecuteTask {

    /**
     * Null until CommandHandler calls beginTask() right after starting the task.
     */
    protected SafeAsyncTask mTask;

    public void post(CommandCallback<T> callback) {
        post(callback, null);
    }

    public void post(CommandCallback<T> callback, HandlePolicy policy) {
        CommandHandler.postCommand(this, callback, policy);
    }


    @Override
    public void cancel() {
        // Cancelling before the task is handed over does nothing.
        if (mTask == null) {
            return;
        }

        mTask.cancel(true);
    }

    @Override
    public void beginTask(SafeAsyncTask task) {
        this.mTask = task;
    }

    @Override
    public boolean needTask() {
        return true;
    }

}
