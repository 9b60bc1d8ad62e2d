/*
 * The library's interface also has setDTR, setRTS and purgeHwBuffers.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/** Stand-in for usb-serial-for-android's UsbSerialPort (not served): the members the app calls. */
public interface UsbSerialPort {
    int PARITY_NONE = 0;

    UsbSerialDriver getDriver();

    void open(UsbDeviceConnection connection) throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    void write(byte[] src, int timeout) throws IOException;

    int read(byte[] dest, int timeout) throws IOException;

    void close() throws IOException;
}
