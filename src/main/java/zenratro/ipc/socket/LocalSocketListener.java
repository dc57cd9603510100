/*
 * Receives connection and framed-message events from LocalSocketClient and LocalSocketServer.
 */
package zenratro.ipc.socket;

public interface LocalSocketListener {
	
	public void onConnect();
	public void onReceive(String message);
	
}
