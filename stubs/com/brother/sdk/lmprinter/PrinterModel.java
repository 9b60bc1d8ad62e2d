package com.brother.sdk.lmprinter;

/** Stand-in for Brother's label printer SDK (com.brother.sdk.lmprinter, not served): see PrinterDriverGenerator. */
public enum PrinterModel { QL_820NWB }
