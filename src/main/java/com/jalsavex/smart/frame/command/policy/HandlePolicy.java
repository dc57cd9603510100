/*
 * Chooses the executor CommandHandler uses for an async command; null defers to the command.
 */
package com.jalsavex.smart.frame.command.policy;

import java.util.concurrent.Executor;

public interface HandlePolicy {
    Executor getExecutor();
}
