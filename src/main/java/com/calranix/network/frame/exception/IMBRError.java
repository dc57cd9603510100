/*
 * Contract for an error that carries a code, a description and a server-origin flag.
 */
package com.calranix.network.frame.exception;

public interface IMBRError {
    boolean fromServer();

    String getCode();

    String getDescription();

    boolean equals(Object paramObject);
}
