/*
 * Default Command base that offers no executor of its own and asks to run inside an async task.
 */
package com.jalsavex.smart.frame.command;

import java.util.concurrent.Executor;

public abstract class BaseCommand<T> implements Command<T> {
    @Override
    public Executor getExecutor() {
        return null;
    }

    @Override
    public boolean needTask() {
        return true;
    }
}
