package com.jalsavex.smart.frame.command.policy;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public enum HandlePolicyImpl implements HandlePolicy {

    /*
     * instant handling:
     * runs the async task on a shared fixed thread pool.
     *
     * NOTICE: be careful with this policy.
     * */
    INSTANT {
        @Override
        public Executor getExecutor() {
            return INSTANT_DEFAULT_EXECUTOR;
        }
    },

    /*
     * normal handling:
     * normal strategy.
     * */
    REQUEST {
        @Override
        public Executor getExecutor() {
            // Null defers to the command's executor, then to the task's default.
            return null;
        }
    };

    /**
     * Shared by every INSTANT task, so at most three run at once and the rest queue.
     */
    public static final Executor INSTANT_DEFAULT_EXECUTOR = Executors.newFixedThreadPool(3);

}
