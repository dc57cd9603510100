/*
 * Wraps a protocol in a ProtocolTask, registers the listener, starts the task, and returns it to
 * the caller.
 */
package zenratro.protocol;

import zenratro.task.Task;

public class ProtocolExecutor {

	public static <T> ProtocolTask<T> execute(ProtocolInterface<T> protocol, Task.OnPostResultListener<T> l) {
		ProtocolTask<T> task = new ProtocolTask<T>(protocol);
		task.addOnPostResultListener(l);
		task.execute();
		return task;
	}

}
