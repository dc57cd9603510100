/*
 * Static entry points that run commands in one of two ways. Retrieve-data commands get their
 * listener, parameters and force flag set, then run on the calling thread, and any exception is
 * only logged. Other commands either run inline when they need no task, or run in a SafeAsyncTask
 * whose success and failure are forwarded to the callback.
 */
package com.jalsavex.smart.frame.command;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.frame.command.policy.HandlePolicy;
import com.jalsavex.smart.frame.command.policy.HandlePolicyImpl;

import java.util.Map;
import java.util.concurrent.Executor;

public final class CommandHandler {

    private CommandHandler() {
    }

    /**
     * ***********************************************************************
     * ************************ retrieve data command ************************
     * ***********************************************************************
     */
    public static <L> void postCommand(final RetrieveDataCommand<L> command, L listener,
                                       Map<String, Object> param, boolean forceRetrieve) {
        // The setters must run before execute(), because RetrieveDataCommand.execute() reads the
        // fields they fill.
        try {
            command.setForceRetrieve(forceRetrieve);
            command.setDataRetrieveListener(listener);
            command.setParam(param);
            command.execute();
        } catch (Exception e) {
            Logger.w("CommandHandler", "postCommand:" + e.getMessage());
        }
    }

    /** ********************** command with callback ************************ */
    public static <T> void postCommand(final Command<T> command, final CommandCallback<T> callback) {
        postCommand(command, callback, null);
    }

    public static <T> void postCommand(final Command<T> command, final CommandCallback<T> callback, HandlePolicy policy) {
        if (policy == null) {
            // REQUEST returns no executor, so a null policy leaves the choice to the command.
            policy = HandlePolicyImpl.REQUEST;
        }

        if (!command.needTask()) {
            try {
                // On this inline path the result is discarded and the callback is never called,
                // even on failure.
                command.execute();
            } catch (Exception e) {
                Logger.w("CommandHandler", "postCommand:" + e.getMessage());
            }
        } else {
            SafeAsyncTask<T> task = new SafeAsyncTask<T>() {
                @Override
                public T call() throws Exception {
                    return command.execute();
                }

                @Override
                protected void onSuccess(T result) throws Exception {
                    super.onSuccess(result);
                    callback.onSuccess(result);
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    callback.onFail(e);
                }
            };

            // The policy's executor comes first. INSTANT gives the shared three-thread pool, while
            // REQUEST yields null and falls through to command.getExecutor(), which is null for
            // BaseCommand subclasses.
            Executor executor = policy.getExecutor();
            if (executor == null) {
                executor = command.getExecutor();
            }

            // When both are null, the task keeps its own default executor.
            if (executor != null) {
                task.executor(executor);
            }

            task.execute();
            // Hands the started task to commands such as RequestCommand so that their cancel() can
            // reach it.
            if (command instanceof IExecuteTask) {
                ((IExecuteTask) command).beginTask(task);
            }
        }
    }

}
