package com.brother.sdk.lmprinter;

/** Stand-in for Brother's label printer SDK (com.brother.sdk.lmprinter, not served): see PrinterDriverGenerator. */
public class PrintError {
    public enum ErrorCode { NoError, UnknownError }

    private final ErrorCode code;

    PrintError(ErrorCode code) {
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}
