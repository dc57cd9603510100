/*
 * A message-only IOException subtype thrown by DnsInput and ResponsePacket, so DNS parse errors
 * can be caught together with other I/O failures.
 */
package com.jalsavex.smart.network.exception;

import java.io.IOException;

/**
 * DNS应答报文格式错误（截断或越界）
 */
public class WireParseException extends IOException {

    private static final long serialVersionUID = 1L;

    public WireParseException(String message) {
        super(message);
    }
}
