/*
 * Connects to an Android local socket by address and exchanges text messages, each closed by a
 * line equal to END. connect starts a ClientThread that opens the socket, posts onConnect to the
 * UI thread, then reads until the stream ends, passing each complete message to onReceive and the
 * listener on that reading thread. send queues writes on a single-thread executor and posts onSend
 * to the UI thread. disconnect stops the thread, closes the socket and drops the executor; connect
 * calls it first, so only one connection exists at a time.
 */
package zenratro.ipc.socket;

import android.net.Credentials;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.thread.ThreadUtils;

public class LocalSocketClient {
	/**
	 * A message ends when a line equal to this arrives, so a message whose own line equals it is
	 * split at that point.
	 */
	public final static String END = "#END#";
	private String address;
	/**
	 * Read timeout in milliseconds, applied in ClientThread.run; a read that waits longer throws,
	 * which ends run and closes the socket.
	 */
	private int timeout = 30 * 1000;
	private ClientThread connection;
	private LocalSocketListener listener;
	private ExecutorService executor;
	
	public LocalSocketClient(String address) {
		this.address = address;
	}
	
	public void setLocalSocketListener(LocalSocketListener listener){
		this.listener = listener;
	}

	public void connect() {
		if (LibDebug.isLogOn)
			LogUtils.log("LocalSocketClient", "connect()", "");
		disconnect();
		connection = new ClientThread(address);
		connection.start();
	}

	public void disconnect() {
		if (LibDebug.isLogOn)
			LogUtils.log("LocalSocketClient", "disconnect()", "");
		if (connection != null) {
			connection.shutdown();
			connection = null;
		}
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
	}
	
    private void notifyConnectOnUiThread() {
        Runnable setDoneRunnable = new Runnable() {
            @Override
            public void run() {
            	onConnect();
            }
        };
        ThreadUtils.runOnUiThread(setDoneRunnable);
    }
    
	public void onReceive(String message) {
		if (LibDebug.isLogOn)
			LogUtils.log("LocalSocketClient", "onReceive()", "text: " + message);
		if(listener!=null){
			listener.onReceive(message);
		}
	}
	
	public void onConnect() {
		if (LibDebug.isLogOn)
			LogUtils.log("LocalSocketClient", "onConnect()", "");
		if(listener!=null){
			listener.onConnect();
		}
	}

	/**
	 * Returns at once when connect has not been called or disconnect has run. Otherwise the write
	 * runs on the executor, so sends go out one at a time in call order. listener.onSend is posted
	 * to the UI thread even when the write was skipped or failed.
	 */
	public void send(final String text, final LocalSocketSendListener listener) {
		if (LibDebug.isLogOn)
			LogUtils.log("LocalSocketClient", "send()", "text: " + text);
		if (connection == null) {
			if (LibDebug.isLogOn)
				LogUtils.log("LocalSocketClient", "send()",
					"no connection");
			return;
		}
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if (connection != null) {
					connection.send(text);
				}
				ThreadUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onSend(text);
						}
					}
				});
			}
		});
	}
	
	/**
	 * One worker thread over an unbounded queue; after disconnect shuts it down, it is created
	 * again on demand.
	 */
	private ExecutorService getExecutor(){
		if(executor==null){
			executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		}
		return this.executor;
	}
	
	/**
	 * Owns the socket of one connection. run blocks in readLines for the whole life of the
	 * connection, and finally closes the socket whether reading ended normally or by an exception.
	 */
	private class ClientThread extends Thread {
		private String address;
		ClientThread(String address){
			this.address = address;
		}
		private AtomicBoolean running = new AtomicBoolean(true);
		LocalSocket socket = null;
		InputStream input = null;
		OutputStream output = null;
		public void run() {
			try {
				socket = new LocalSocket();
				socket.connect(new LocalSocketAddress(address));
				if(LibDebug.isLogOn) LogUtils.log("ClientThread", "run()", "LocalSocket at: " + address);
				Credentials peerCredentials = socket.getPeerCredentials();
				if(LibDebug.isLogOn) LogUtils.log("ClientThread", "run()", "connect socket uid: " + peerCredentials.getUid());
				socket.setSoTimeout(timeout);
				socket.setReceiveBufferSize(1024);
				socket.setSendBufferSize(1024);
				input = socket.getInputStream();
				output = socket.getOutputStream();
				// onConnect is posted only after input and output are set, so a listener that
				// calls send from it passes the isActive check.
				notifyConnectOnUiThread();
				startReading();
				if(LibDebug.isLogOn) LogUtils.log("ClientThread", "run()", "connect out");
			} catch (Exception e) {
				if (LibDebug.isLogOn) LogUtils.log("ClientThread", "run()", "Exception: " + e);
			} finally {
				closeSocket();
			}
		}

		private void closeSocket() {
			LocalSocket s = socket;
			if (s != null) {
				try {
					s.close();
				} catch (Exception e) {
					if (LibDebug.isLogOn) LogUtils.log("ClientThread", "closeSocket()", "Exception: " + e);
				}
			}
		}
		
		/**
		 * send writes only while this is true; shutdown clears running, so later sends are dropped
		 * quietly.
		 */
		private boolean isActive() {
			return running.get() && socket != null && input != null && output != null;
		}

		private void startReading() throws Exception {
			if (LibDebug.isLogOn) LogUtils.logwlazy("ClientThread", "reading()", "");
			readLines(input);
			if(LibDebug.isLogOn) LogUtils.log("ClientThread", "reading()", "reading out");
		}

		/**
		 * Lines of one message are joined with no separator: lines "a", "b", END deliver "ab".
		 * Text after the last END is dropped when the stream ends. onReceive runs on this reading
		 * thread, not on the UI thread.
		 */
		private void readLines(InputStream is) throws Exception {
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is), 1024);
			String line = "";
			StringBuilder message = new StringBuilder();
			while ((line = bufferedReader.readLine()) != null) {
				if (LibDebug.isLogOn) LogUtils.log("ClientThread", "read()", "readLine: "+line);
				if (END.equals(line)) {
					String readDate = message.toString();
					message = new StringBuilder();
					onReceive(readDate);
				} else {
					message.append(line);
				}
			}
		}

		/**
		 * Each message becomes its text line followed by the END line, which readLines on the
		 * other end splits on; a message that contains line breaks comes out there without them.
		 */
		private void writeMessage(OutputStream os, String message) throws Exception {
			PrintWriter printerWriter = new PrintWriter(os);
			printerWriter.println(message);
			printerWriter.println(END);
			printerWriter.flush();
		}

		public void send(String message) {
			if (message == null) {
				return;
			}
			if (!isActive()) {
				return;
			}
			try {
				writeMessage(output, message);
				if (LibDebug.isLogOn) LogUtils.log("ClientThread", "send()", "sent: "+message);
			} catch (Exception e) {
				if (LibDebug.isLogOn) LogUtils.log("ClientThread", "send()", "write Exception: " + e);
			}
		}

		/**
		 * running is cleared first so that a racing send is dropped, then the socket is closed.
		 * run's finally block closes it again, and closeSocket tolerates that.
		 */
		public void shutdown() {
			running.set(false);
			try {
				this.interrupt();
			} catch (Exception e) {
				if(LibDebug.isLogOn) LogUtils.log("ClientThread", "exit()", "Exception: "+e);
			}
			closeSocket();
		}
	}
	
	/**
	 * Reads the whole stream with the reader's default buffer size, then closes it.
	 */
	public static String convertStreamToString(InputStream is) throws Exception {
	    return convertStreamToString(is, -1);
	}
	
	/**
	 * Joins every line with no separator and closes the stream afterward. A size above zero sets
	 * the reader buffer; zero or less uses the default. END lines are kept in the output.
	 */
	public static String convertStreamToString(InputStream is, int size)throws Exception {
	    BufferedReader reader;
	    if (size > 0) {
	        reader = new BufferedReader(new InputStreamReader(is), size);
	    } else {
	        reader = new BufferedReader(new InputStreamReader(is));
	    }
	    String line = null;
	    StringBuilder sb = new StringBuilder();
	    while ((line = reader.readLine()) != null) {
	    	if(LibDebug.isLogOn)LogUtils.log("ClientThread", "convertStreamToString()", "readLine: " + line);
	        END.equals(line);
	        sb.append(line);
	    }
	    is.close();
	    return sb.toString();
	}
}
