/*
 * Async task whose background step, Do, calls provide() on the held protocol and returns that
 * value as the task result. setProtocol swaps the protocol that Do will use.
 */
package zenratro.protocol;

import zenratro.task.AsyncTask;

public class ProtocolTask<T> extends AsyncTask<Void,Void,T>{

	protected ProtocolInterface<? extends T> mProtocol;
	
	public ProtocolTask(ProtocolInterface<? extends T> protocol) {
		mProtocol = protocol;
	}
	
	public void setProtocol(ProtocolInterface<? extends T> protocol) {
		mProtocol = protocol;
	}

	@Override
	protected T Do(Void... params) throws Exception {
		T result = mProtocol.provide();
		return result;
	}

}
