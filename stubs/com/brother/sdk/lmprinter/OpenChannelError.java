package com.brother.sdk.lmprinter;

/** Stand-in for Brother's label printer SDK (com.brother.sdk.lmprinter, not served): see PrinterDriverGenerator. */
public class OpenChannelError {
    public enum ErrorCode { NoError, OpenStreamFailure, Timeout }

    private final ErrorCode code;

    OpenChannelError(ErrorCode code) {
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}
