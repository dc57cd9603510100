/*
 * Sends one DNS query over UDP and waits for one reply. sendQuery opens a non-blocking channel,
 * registers it for reads with its own selector and binds a random local port. It then connects to
 * port 53 of the given server, writes the query, and loops on awaitReadable until the key is
 * readable or a 3-second deadline passes. At most 512 bytes of the reply are read and returned,
 * trimmed to the bytes received.
 */
package com.jalsavex.smart.network.dns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.security.SecureRandom;

final class DatagramQuery {

    private static SecureRandom random = new SecureRandom();

    public byte[] sendQuery(String dnsServer, byte[] data)
            throws IOException,
            SocketTimeoutException {

        byte[] response = null;

        DatagramChannel channel = null; //默认datagram channel
        SelectionKey key = null; //key注册到多路复用器上

        try {
            channel = DatagramChannel.open();
            channel.configureBlocking(false); //非阻塞模式

            Selector selector = Selector.open(); //多路复用器
            key = channel.register(selector, SelectionKey.OP_READ);   //key注册到多路复用器上

            DatagramChannel datagramChannel = (DatagramChannel) key.channel();
            // nextInt(64511) yields 0..64510, so the source port falls in 1024..65534.
            int src_port = random.nextInt(64511) + 1024;
            InetSocketAddress localAddr = new InetSocketAddress(src_port);
            datagramChannel.socket().bind(localAddr); //命名套接字
            InetSocketAddress dstAddr = new InetSocketAddress(InetAddress.getByName(dnsServer), DnsConstants.DNS_PORT);
            datagramChannel.connect(dstAddr);//连接到指定的DNS服务器

            //发送包
            datagramChannel.write(ByteBuffer.wrap(data));

            //接收到的包
            byte[] resultBuff = new byte[512];
            // The deadline is fixed once, so repeated wake-ups share a single 3000 ms budget
            // instead of restarting it.
            long endTime = System.currentTimeMillis() + 3000;

            //接收包
            try {
                while (!key.isReadable()) {
                    awaitReadable(key, endTime);
                }
            } finally {
                // Runs even on timeout, so the selector stops watching the key before the channel
                // is read and closed.
                if (key.isValid()) //key是否为有效的
                    key.interestOps(0);//用于设定和返回它们所监测的事件
            }
            long numBytes = datagramChannel.read(ByteBuffer.wrap(resultBuff)); //先读入ByteBuffer

            // A zero-length read leaves response null, which Lookup treats as no answer.
            if (numBytes > 0) {
                response = new byte[(int) numBytes];
                System.arraycopy(resultBuff, 0, response, 0, (int) numBytes);
            }
        } finally {
            // The selector opened above is reachable only through the key, so it is closed here.
            if(key != null){
                key.selector().close();
                key.channel().close();
            }

            if(channel != null){
                channel.close();
            }
        }

        return response;
    }


    private static void awaitReadable(SelectionKey key, long endTime)
            throws IOException,
            SocketTimeoutException {
        // A positive remainder waits that long and exactly zero polls without blocking. A negative
        // remainder selects nothing, so with no ready key every branch ends in a timeout.
        long timeout = endTime - System.currentTimeMillis();
        int nkeys = 0;

        if (timeout > 0) {
            nkeys = key.selector().select(timeout); //检查就绪状态
        } else if (timeout == 0) {
            nkeys = key.selector().selectNow();
        }

        if (nkeys == 0) {
            throw new SocketTimeoutException();
        }
    }


}
