package android.serialport;

/**
 * Stand-in for android.serialport.SerialPortFinder (Android-SerialPort-API): lists the device paths
 * that a sensor has been attached to with SerialPort.setGrid.
 */
public class SerialPortFinder {
    public String[] getAllDevicesPath() {
        return SerialPort.devicePaths();
    }
}
