// Stand-in for the video platform SDK's BusinessException: a failed platform command (see DataAdapterImpl).
package com.android.business.exception;

public class BusinessException extends Exception {
    public BusinessException(String message) {
        super(message);
    }
}
