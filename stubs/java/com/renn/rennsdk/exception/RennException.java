// Stands in for the Renren SDK's error type.
package com.renn.rennsdk.exception;

public class RennException extends Exception {
    public RennException(String message) {
        super(message);
    }
}
