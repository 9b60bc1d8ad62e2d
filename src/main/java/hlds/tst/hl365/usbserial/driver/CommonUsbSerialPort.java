package hlds.tst.hl365.usbserial.driver;

/**
 * State of the BLE dongle's serial port shared with the screens: the alcohol check waits while
 * bDongleError is set. Nothing in the app sets it, so it stays false.
 */
public abstract class CommonUsbSerialPort {
    public static volatile boolean bDongleError = false;
}
