package hlds.tst.hl365;

import com.hoho.android.usbserial.driver.CdcAcmSerialDriver;
import com.hoho.android.usbserial.driver.ProbeTable;
import com.hoho.android.usbserial.driver.UsbSerialProber;

/** Prober for the alcohol checker's BLE dongle, which the default prober doesn't know. */
class CustomProber {
    static UsbSerialProber getCustomProber() {
        ProbeTable customTable = new ProbeTable();
        customTable.addProduct(0x2458, 0x0001, CdcAcmSerialDriver.class); // BLE dongle
        return new UsbSerialProber(customTable);
    }
}
