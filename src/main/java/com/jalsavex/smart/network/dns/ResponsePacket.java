/*
 * Parses a whole DNS reply from a DnsInput in one constructor pass: the 12-byte header, then the
 * question entries to skip, then the answer records. Only IN-class A records with 4 bytes of data
 * are kept, as InetAddresses named after host. Truncated or malformed data surfaces as
 * WireParseException, from DnsInput or from the checks here.
 */
package com.jalsavex.smart.network.dns;

import com.jalsavex.smart.network.exception.WireParseException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析DNS应答报文：请求ID、A记录地址和最短TTL
 */
public class ResponsePacket {

    private static final int CLASS_IN = 1;

    private final int reqId;
    private final InetAddress[] addresses;
    private final long expireTime;

    public ResponsePacket(DnsInput input, String host) throws WireParseException {
        reqId = input.readU16();
        int flags = input.readU16();
        int questions = input.readU16();
        int answers = input.readU16();
        input.readU16(); // authority
        input.readU16(); // additional

        // The top bit of the flags word is the QR bit, so a packet that is a query is rejected.
        if ((flags & 0x8000) == 0) {
            throw new WireParseException("not a response");
        }
        for (int i = 0; i < questions; i++) {
            skipName(input);
            input.skip(4); // type + class
        }

        List<InetAddress> found = new ArrayList<InetAddress>();
        long minTtl = Long.MAX_VALUE;
        // The low four bits are the response code. Anything other than 0 skips the answers,
        // leaving no addresses and expireTime 0.
        int rcode = flags & 0x000F;
        if (rcode == 0) {
            for (int i = 0; i < answers; i++) {
                skipName(input);
                int type = input.readU16();
                int dclass = input.readU16();
                long ttl = input.readU32();
                int length = input.readU16();
                // rdata is read for every record, so the cursor lands on the next record even when
                // this one, for example a CNAME, is not kept.
                byte[] rdata = input.readByteArray(length);
                if (type == DnsConstants.QTYPE_A && dclass == CLASS_IN && length == 4) {
                    try {
                        found.add(InetAddress.getByAddress(host, rdata));
                    } catch (UnknownHostException e) {
                        throw new WireParseException("bad address record");
                    }
                    minTtl = Math.min(minTtl, ttl);
                }
            }
        }
        addresses = found.toArray(new InetAddress[found.size()]);
        // For example, A records with TTLs 300 and 60 give now + 60000 ms; no A record gives 0.
        expireTime = found.isEmpty() ? 0 : System.currentTimeMillis() + minTtl * 1000L;
    }

    private static void skipName(DnsInput input) throws WireParseException {
        while (true) {
            int len = input.readU8();
            if (len == 0) {
                return;
            }
            // The top two bits 11 mark a two-byte pointer. Its target is not followed, because
            // skipping only needs the name's length at this position.
            if ((len & 0xC0) == 0xC0) {
                input.readU8(); // 压缩指针，域名在此结束
                return;
            }
            // The 01 and 10 prefixes are reserved label types.
            if ((len & 0xC0) != 0) {
                throw new WireParseException("bad label type");
            }
            // A plain label is a length byte followed by that many bytes, for example 3 then
            // 'www'.
            input.skip(len);
        }
    }

    public int getReqId() {
        return reqId;
    }

    /**
     * @return 应答中的A记录地址，没有时为空数组
     */
    public InetAddress[] getByAddress() {
        return addresses;
    }

    /**
     * @return 过期的绝对时间（毫秒），按应答中最短的TTL计算
     */
    public long getExpireTime() {
        return expireTime;
    }
}
