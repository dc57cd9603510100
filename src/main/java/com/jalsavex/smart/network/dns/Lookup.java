/*
 * Performs one A-record lookup against a configurable DNS server. It builds a RequestPacket, sends
 * it through DatagramQuery and parses the reply into a ResponsePacket. When the reply's ID matches
 * the request's, it returns the reply's addresses and stores them in DnsCacheManager with the
 * reply's expiry time.
 */
package com.jalsavex.smart.network.dns;

import com.jalsavex.smart.network.exception.WireParseException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class Lookup {

    private String dnsAddress ="";
    public Lookup(String dnsAddress) throws UnknownHostException{
        this.dnsAddress = dnsAddress;
    }

    public void setDnsAddress(String address){
        this.dnsAddress = address;
    }

    public InetAddress[] run(String host) throws IOException,
            SocketTimeoutException, WireParseException,
            UnknownHostException,Exception{

        RequestPacket requestPacket =
                new RequestPacket(host);
        byte[] queryData = requestPacket.getQueryData();
        // A null or blank host yields no query data, so no packet is sent.
        if (queryData == null)
            return null;

        byte[] response = null;

        InetAddress[] ipResults = null;
        try {
            DatagramQuery dg = new DatagramQuery();
            response = dg.sendQuery(dnsAddress, queryData);
            if (response != null) {
                DnsInput inputPacket = new DnsInput(response);
                ResponsePacket responsePacket =
                        new ResponsePacket(inputPacket,
                                host);

                // A reply with a different ID is ignored and null is returned.
                if (responsePacket.getReqId() == requestPacket.getReqId()) {
                    ipResults = responsePacket.getByAddress();

                    // Only non-empty results are cached, so later cache reads never yield an empty
                    // array.
                    if(ipResults != null && ipResults.length > 0){
                        long expireTime = responsePacket.getExpireTime();
                        DnsCacheManager.getInstance().addCache(host,ipResults,expireTime);
                    }
                }
            }
        } catch (WireParseException e) {
            throw e;
        } catch (SocketTimeoutException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        }

        return ipResults;
    }

}
