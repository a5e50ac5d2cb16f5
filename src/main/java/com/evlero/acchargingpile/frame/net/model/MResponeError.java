/*
 * Holds the error code and message the server returns, filled by deserialization.
 */
package com.evlero.acchargingpile.frame.net.model;

/**
 * 服务端的错误信息
 */
public class MResponeError {

    private String exceptionCode;
    private String exception;

    public String getExceptionCode() {
        return exceptionCode;
    }

    public String getException() {
        return exception;
    }
}
