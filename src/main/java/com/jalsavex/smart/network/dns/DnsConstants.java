/*
 * Shared DNS values: the server port, the A and CNAME query type codes, and the two resolver
 * addresses that DnsOptimizer tries in order.
 */
package com.jalsavex.smart.network.dns;

public class DnsConstants {
    //dns 端口号53
    public static final int DNS_PORT = 53;

    //dns 查询类型
    public static final int QTYPE_CNAME = 5;
    public static final int QTYPE_A = 1;

    //常见的国内外dns服务器地址
    public static final String DNS_SERVER_ADDRESS_114 = "114.114.114.114";
    public static final String DNS_SERVER_ADDRESS_8 = "8.8.8.8";

}
