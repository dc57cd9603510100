/*
 * No-op command that runs inline: execute() returns null, cancel() only logs a warning, and it
 * offers no executor.
 */
package com.jalsavex.smart.frame.command;

import com.jalsavex.smart.commons.util.logger.Logger;

import java.util.concurrent.Executor;

public final class NaviCommand implements Command<Void> {

    @Override
    public void cancel() {
        Logger.w("Command", "unsupported operation!!");
    }

    @Override
    public Void execute() {
        // do nothing
        return null;
    }

    /**
     * False makes CommandHandler call execute() directly, without a task.
     */
    @Override
    public boolean needTask() {
        return false;
    }

    @Override
    public Executor getExecutor() {
        return null;
    }
}
