package com.brother.sdk.lmprinter;

/** Stand-in for Brother's label printer SDK (com.brother.sdk.lmprinter, not served): see PrinterDriverGenerator. */
public class Channel {
    final String address;

    private Channel(String address) {
        this.address = address;
    }

    public static Channel newWifiChannel(String ipAddress) {
        return new Channel(ipAddress);
    }
}
