/*
 * Shadows LocalServerSocket and LocalSocket inside the test process. A server registers a queue
 * under its name in a shared map. A connecting client opens two NIO pipes, wires their other ends
 * into a fresh LocalSocket and puts that socket on the queue for accept to return. The client and
 * the accepted socket then read what the other writes until either closes its streams. Tests turn
 * these shadows on through @Config(shadows = ...).
 */
package com.calranix.unitpay.module.transaction.pay;

import android.net.Credentials;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A stand-in for Android's local sockets (named Unix domain sockets between apps), which
 * Robolectric does not run: within the test's process a LocalSocket connects to the
 * LocalServerSocket listening under the same name, and the two talk through a pair of pipes.
 * For tests where the app answers another app (a merchant app) over such a socket.
 */
public final class LocalSocketShadows {

    /**
     * Maps each name to its queue of accepted sockets. It is concurrent because accept blocks on
     * one thread while clients connect on another.
     */
    private static final Map<String, BlockingQueue<LocalSocket>> LISTENING = new ConcurrentHashMap<>();

    private LocalSocketShadows() {
    }

    @Implements(LocalServerSocket.class)
    public static class ShadowLocalServerSocket {
        private String name;
        private BlockingQueue<LocalSocket> incoming;

        @Implementation
        protected void __constructor__(String name) throws IOException {
            this.name = name;
            this.incoming = new LinkedBlockingQueue<>();
            // putIfAbsent makes a second server under a live name fail with IOException and leaves
            // the first one listening.
            if (LISTENING.putIfAbsent(name, incoming) != null) {
                throw new IOException("Address already in use: " + name);
            }
        }

        @Implementation
        protected LocalSocketAddress getLocalSocketAddress() {
            return new LocalSocketAddress(name);
        }

        @Implementation
        protected LocalSocket accept() throws IOException {
            // Blocks until a client's connect queues its peer; an interrupt becomes
            // InterruptedIOException.
            try {
                return incoming.take();
            } catch (InterruptedException e) {
                throw new InterruptedIOException("accept interrupted");
            }
        }

        @Implementation
        protected void close() {
            // Removes the entry only while it still maps to this server's queue, so closing never
            // unregisters another server that took the name later.
            LISTENING.remove(name, incoming);
        }
    }

    @Implements(LocalSocket.class)
    public static class ShadowLocalSocket {
        private InputStream input;
        private OutputStream output;

        /**
         * Left empty so no native socket is made. A socket stays unconnected until connect sets
         * its streams.
         */
        @Implementation
        protected void __constructor__() {
        }

        @Implementation
        protected void connect(LocalSocketAddress endpoint) throws IOException {
            BlockingQueue<LocalSocket> server = LISTENING.get(endpoint.getName());
            if (server == null) {
                // A name with no listening server fails at once instead of blocking.
                throw new IOException("Connection refused: " + endpoint.getName());
            }
            // toServer carries the client's writes to the accepted peer, and toClient carries the
            // peer's writes back. Each side reads one pipe's source and writes the other pipe's
            // sink.
            Pipe toServer = Pipe.open();
            Pipe toClient = Pipe.open();
            LocalSocket peer = new LocalSocket();
            ShadowLocalSocket peerShadow = Shadow.extract(peer);
            peerShadow.input = Channels.newInputStream(toServer.source());
            peerShadow.output = Channels.newOutputStream(toClient.sink());
            input = Channels.newInputStream(toClient.source());
            output = Channels.newOutputStream(toServer.sink());
            // The peer is fully wired before it is queued, so accept never returns a socket
            // without streams.
            server.add(peer);
        }

        @Implementation
        protected boolean isConnected() {
            // True for a client after connect and for every accepted peer.
            return input != null;
        }

        @Implementation
        protected InputStream getInputStream() throws IOException {
            if (input == null) throw new IOException("not connected");
            return input;
        }

        @Implementation
        protected OutputStream getOutputStream() throws IOException {
            if (output == null) throw new IOException("not connected");
            return output;
        }

        @Implementation
        protected Credentials getPeerCredentials() {
            // Reports this process's pid and uid with gid 0, so a check of the caller's uid sees
            // the test process itself.
            return new Credentials(Process.myPid(), Process.myUid(), 0);
        }

        /**
         * Timeouts and buffer sizes are accepted and ignored, so reads on the pipes block until
         * data arrives or the writer closes.
         */
        @Implementation
        protected void setSoTimeout(int n) {
        }

        @Implementation
        protected void setReceiveBufferSize(int size) {
        }

        @Implementation
        protected void setSendBufferSize(int n) {
        }

        @Implementation
        protected void close() throws IOException {
            // Closing the streams closes this side's pipe ends, so the other side's read of the
            // pipe this socket wrote to returns -1.
            if (input != null) input.close();
            if (output != null) output.close();
        }
    }
}
