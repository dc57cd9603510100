/*
 * Listens on an Android local socket address and serves one client at a time, using the same
 * END-framed text protocol as LocalSocketClient. connect starts a ServerThread that binds the
 * address and then loops: accept a client, post onConnect to the UI thread, read messages into
 * onReceive until that client's stream ends, close the client, and accept the next one. send
 * queues writes on a single-thread executor and writes to whichever client is current. disconnect
 * stops the loop and closes both the client and the listening socket.
 */
package zenratro.ipc.socket;

import android.net.Credentials;
import android.net.LocalServerSocket;
import android.net.LocalSocket;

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

public class LocalSocketServer {
	/**
	 * Must equal LocalSocketClient.END, because each side splits the other's stream on this line.
	 */
	public final static String END = "#END#";
	private LocalSocketListener listener;
	private String address;
	private ServerThread connection;
	private ExecutorService executor;
	
	public LocalSocketServer(String address) {
		this.address = address;
	}
	
	public void setLocalSocketListener(LocalSocketListener listener){
		this.listener = listener;
	}

	public void connect() {
		if (LibDebug.isLogOn)
			LogUtils.log("LocalSocketServer", "connect()", "");
		disconnect();
		connection = new ServerThread(address);
		connection.start();
	}

	public void disconnect() {
		if (LibDebug.isLogOn)
			LogUtils.log("LocalSocketServer", "disconnect()", "");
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
			LogUtils.log("LocalSocketServer", "onReceive()",
					"text: " + message);
		if(listener!=null){
			listener.onReceive(message);
		}
	}
	
	public void onConnect() {
		if (LibDebug.isLogOn)
			LogUtils.log("LocalSocketServer", "onConnect()", "");
		if(listener!=null){
			listener.onConnect();
		}
	}
	
	/**
	 * Unlike the client, this runs listener.onSend on the executor thread, not the UI thread. It
	 * fires even when no client is attached, because ServerThread.send drops the write silently
	 * when isActive is false.
	 */
	public void send(final String text, final LocalSocketSendListener listener) {
		if (LibDebug.isLogOn)
			LogUtils.log("LocalSocketServer", "send()", "text: " + text);
		if (connection == null) {
			if (LibDebug.isLogOn)
				LogUtils.log("LocalSocketServer", "send()",
					"no connection");
			return;
		}
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if (connection != null) {
					connection.send(text);
				}
				if(listener!=null){
					listener.onSend(text);
				}
			}
		});
	}
	
	private ExecutorService getExecutor(){
		if(executor==null){
			// Single worker over an unbounded queue, so queued sends run one at a time in call
			// order; it is created again after disconnect.
			executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		}
		return this.executor;
	}
	
	/**
	 * socket, input and output always describe the current client and are reset to null after each
	 * one, so a send made between clients writes nothing.
	 */
	private class ServerThread extends Thread{
		private String address;
		ServerThread(String address){
			this.address = address;
		}
		private AtomicBoolean running = new AtomicBoolean(true);
		/**
		 * Volatile because shutdown reads these from another thread in order to close them.
		 */
		volatile LocalServerSocket serverSocket = null;
		volatile LocalSocket socket = null;
		InputStream input = null;
		OutputStream output = null;
		public void run() {
			LocalServerSocket server = null;
			try {
				server = new LocalServerSocket(address);
				serverSocket = server;
				if (LibDebug.isLogOn) LogUtils.log("ServerThread", "run()", "LocalServerSocket at: " + address);
				// Once a client's session ends, the loop accepts the next client. An exception in
				// one session is logged, and the loop continues while running stays true.
				while (running.get()) {
					try {
						// Blocks until a client connects; no new client is accepted until the
						// previous one's reading has ended.
						socket = server.accept();
						Credentials peerCredentials = socket.getPeerCredentials();
						if (LibDebug.isLogOn) LogUtils.log("ServerThread", "run()", "accept socket uid: " + peerCredentials.getUid());
						socket.setReceiveBufferSize(1024);
						socket.setSendBufferSize(1024);
						input = socket.getInputStream();
						output = socket.getOutputStream();
						notifyConnectOnUiThread();
						startReading();
						if (LibDebug.isLogOn) LogUtils.log("ServerThread", "run()", "accept out");
					} catch (Exception e) {
						if (LibDebug.isLogOn) LogUtils.log("ServerThread", "run()", "while Exception: " + e);
                    } finally {
                        // Closes the streams and socket of each client and nulls the fields, so
                        // isActive turns false before the next accept.
                        if(input!=null){
                            try{
                                input.close();
                            }catch(Exception e){
                            	if(LibDebug.isLogOn) LogUtils.log("ServerThread", "run()", "is.close Exception: "+e);
                            }
                        }
                        if(output!=null){
                        	try{
                        		output.close();
                        	}catch(Exception e){
                        		if(LibDebug.isLogOn) LogUtils.log("ServerThread", "run()", "os.close Exception: "+e);
                        	}
                        }
                        if(socket!=null){
                            try{
                            	socket.close();
                            }catch(Exception e){
                            	if(LibDebug.isLogOn) LogUtils.log("ServerThread", "run()", "client.close Exception: "+e);
                            }
                        }
                        socket = null;
                        input = null;
                        output = null;
                    }
				}
			} catch (Exception e) {
				if(LibDebug.isLogOn) LogUtils.log("ServerThread", "run()", "Exception: "+e);
            } finally{
            	// server is the local copy, so the listening socket is closed here even if
            	// shutdown already closed it through serverSocket.
            	if(server!=null){
            		try{
	                	server.close();
	                }catch(Exception e){
	                	if(LibDebug.isLogOn) LogUtils.log("ServerThread", "run()", "server.close Exception: "+e);
	                }
            	}
            }
		}
		
		/**
		 * True only while a client is attached and the loop has not been told to stop.
		 */
		private boolean isActive() {
			return running.get() && socket != null && input != null && output != null;
		}

		private void startReading() throws Exception {
			if (LibDebug.isLogOn) LogUtils.logwlazy("ServerThread", "reading()", "");
			readLines(input);
			if(LibDebug.isLogOn) LogUtils.log("ServerThread", "reading()", "reading out");
		}

		/**
		 * Same framing as the client side: lines are joined without separators until an END line,
		 * and a partial message left when the client closes is dropped.
		 */
		private void readLines(InputStream is) throws Exception {
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is), 1024);
			String line = "";
			StringBuilder message = new StringBuilder();
			while ((line = bufferedReader.readLine()) != null) {
				if (LibDebug.isLogOn) LogUtils.log("ServerThread", "read()", "readLine: "+line);
				if (END.equals(line)) {
					String readDate = message.toString();
					message = new StringBuilder();
					onReceive(readDate);
				} else {
					message.append(line);
				}
			}
		}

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
				if (LibDebug.isLogOn) LogUtils.log("ServerThread", "send()", "sent: "+message);
			} catch (Exception e) {
				if (LibDebug.isLogOn) LogUtils.log("ServerThread", "send()", "write Exception: " + e);
			}
		}

		/**
		 * Clears running so the accept loop stops after the current pass, then closes the current
		 * client and the listening socket from the caller's thread. shutdownInput on the client
		 * lets its reader see end of stream.
		 */
		public void shutdown() {
			running.set(false);
			try {
				this.interrupt();
			} catch (Exception e) {
				if(LibDebug.isLogOn) LogUtils.log("ServerThread", "exit()", "Exception: "+e);
			}
			// Copied into a local because run may set the field to null at the same time.
			LocalSocket client = socket;
			if (client != null) {
				try {
					client.shutdownInput();
				} catch (Exception e) {
					if(LibDebug.isLogOn) LogUtils.log("ServerThread", "exit()", "client.shutdownInput Exception: "+e);
				}
				try {
					client.close();
				} catch (Exception e) {
					if(LibDebug.isLogOn) LogUtils.log("ServerThread", "exit()", "client.close Exception: "+e);
				}
			}
			LocalServerSocket server = serverSocket;
			if (server != null) {
				try {
					server.close();
				} catch (Exception e) {
					if(LibDebug.isLogOn) LogUtils.log("ServerThread", "exit()", "server.close Exception: "+e);
				}
			}
		}
	}
}
