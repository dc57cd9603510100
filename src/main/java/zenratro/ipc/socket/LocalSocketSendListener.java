/*
 * Receives the text of each send after its write attempt, whether it succeeded or not.
 */
package zenratro.ipc.socket;

public interface LocalSocketSendListener {
	public void onSend(String text);
}
