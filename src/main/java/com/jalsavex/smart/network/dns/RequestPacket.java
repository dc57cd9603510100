/*
 * Builds the wire bytes of a DNS query for the A record of one host name, with recursion desired.
 * The constructor picks a random 16-bit request ID. getQueryData lays out the header, the
 * length-prefixed labels and the type/class tail, then stamps the ID into the first two bytes.
 */
package com.jalsavex.smart.network.dns;

import java.security.SecureRandom;

public class RequestPacket {

    private static final SecureRandom random = new SecureRandom();

    private int requestId;
    private String hostname;
    private final static byte[] HEADER = new byte[]
            {
                    0, 0, // ID
                    1, 0, // Flags: Recursion desired
                    0, 1, // Questions
                    0, 0, // Answers
                    0, 0, // Authority
                    0, 0  // Additional
            };

    private final static byte[] QUESTION_TAIL =
            new byte[]
                    {
                            0,          // 域名结束符
                            0, 1,       // Type: A
                            0, 1        // Class: IN
                    };

    //根据hostname生成请求包
    public RequestPacket(String hostname){
        this.hostname = hostname;
        // The 0x10000 bound gives 0..65535, the full range of the 16-bit ID field.
        this.requestId = random.nextInt(0x10000);
    }

    /**
     * 构造发送的query字段
     * @return bytes
     */
    public byte[] getQueryData() {

        if (this.hostname == null) {
            return null;
        }

        // The normalized name replaces the field, so repeated calls build the same bytes.
        this.hostname = this.hostname.trim().toLowerCase();
        if (this.hostname.length() == 0) {
            return null;
        }

        byte[] data = new byte[HEADER.length
                + QUESTION_TAIL.length
                + this.hostname.length() + 1];

        String[] hostParts = this.hostname.split("\\.");

        int offset = HEADER.length;
        for (int j = 0; j < hostParts.length; j++) {
            //按'.'截分
            data[offset] = (byte) hostParts[j].length();
            offset += 1;
            byte[] hbs = hostParts[j].getBytes();
            System.arraycopy(hbs, 0, data, offset, hbs.length);
            offset += hbs.length;
        }

        //拷贝请求头
        System.arraycopy(HEADER, 0, data, 0, HEADER.length);

        //拷贝请求尾
        System.arraycopy(QUESTION_TAIL, 0, data, offset, QUESTION_TAIL.length);

        // Must follow the header copy, or the header's zero ID bytes would replace the random ID.
        writeRequestId(data);

        return data;
    }


    public int getReqId(){
        return this.requestId;
    }

    private void writeRequestId(byte[] data){
        // Big-endian: ID 0x1A2B gives bytes 0x1A then 0x2B.
        data[0] = (byte) ((this.requestId >>> 8) & 0x000000FF);
        data[1] = (byte) (this.requestId & 0x000000FF);
    }

    public int getType(){
        return DnsConstants.QTYPE_A;
    }
}
