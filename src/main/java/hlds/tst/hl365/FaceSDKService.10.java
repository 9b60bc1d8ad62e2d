package hlds.tst.hl365;
import android.app.Service;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the checker board over USB serial and sends it framed commands. Each command method checks
 * the port, Status and the busy flag, writes one frame, then clears the busy flag.
 */
public class FaceSDKService extends Service {

    /**
     * Static, so all instances share it. Every command compares it with equals(), so it must be
     * set before any command runs or they throw NullPointerException.
     */
    public static String Status;
    public static boolean flag_alco_start = false; // flag for testing your breath.
    private int receive_state;

    private byte[] bt_address;
    private ArrayList<Object> arrayList;
    private ArrayList<UsbSerialPort> mEntries;

    private int mSearchingCount;
    private UsbSerialPort mThisSerialPort;
    private int rebootCnt;

    /**
     * The wait methods clear this each time they see it set, even when the ID does not match. A
     * confirmation for a different command is dropped.
     */
    private boolean mHostCmdConfirmed;
    private byte[] mHostCmdIDArray;
    private byte mHostCmdID;

    /**
     * True while a command method owns the port. mHostCmdExeHolder names the owner: 1 detect, 2
     * start, 3 status, 5 search start, 6 scan or search stop, 7 alarm, 8 unit, 12 either
     * notification method.
     */
    private boolean mHostCmdExeFlag;
    private int mHostCmdExeHolder;

    public void searchUSB() {

        // Shown as "CC" in each entry, so results from successive searches can be told apart.
        mSearchingCount++;
        SetScrollView("Searching...\n");

        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        UsbManager manager2 = (UsbManager) getSystemService(Context.USB_SERVICE);

        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(manager);
        UsbSerialProber usbDefaultProber = UsbSerialProber.getDefaultProber();
        UsbSerialProber usbCustomProber = CustomProber.getCustomProber();

        // Devices the default prober does not know are probed again with the custom prober
        for (UsbDevice device : manager2.getDeviceList().values()) {
            UsbSerialDriver driver = usbDefaultProber.probeDevice(device);
            if (driver == null) {
                // The custom prober can return null here. That null still counts toward the driver
                // total and the empty check, and is skipped in the port loop below.
                availableDrivers.add(usbCustomProber.probeDevice(device));
            }
        }

        // When no drivers are found, the earlier arrayList and mEntries are kept. When drivers
        // exist but none has vendor 0x2458, both lists are emptied.
        if (availableDrivers.isEmpty()) {
            SetScrollView("Still No Devices\n");
            SetScrollView("Search Completed\n");
            return;
        }
        SetScrollView(String.format("Driver : %d\n", availableDrivers.size()));

        List<UsbSerialPort> entries_ext = new ArrayList<UsbSerialPort>();
        List<Object> entries_string_ext = new ArrayList<Object>();

        for (final UsbSerialDriver driver : availableDrivers) {
            if (driver == null) continue;

            final List<UsbSerialPort> ports = driver.getPorts();
            for (UsbSerialPort p : ports) {
                // Built for every port, but only the first port of a 0x2458 driver keeps its
                // string.
                String entry_string = String.format("VID 0x%04X, PID 0x%04X CC %d",
                        driver.getDevice().getVendorId(), driver.getDevice().getProductId(), mSearchingCount);
                if (driver.getDevice().getVendorId() == 0x2458) { // only the first port of the checker board's vendor
                    entries_string_ext.add(entry_string);
                    entries_ext.add(p);
                    break;
                }
            }
        }


        // Both lists are cleared and refilled together, so index i of arrayList describes index i
        // of mEntries.
        arrayList.clear();
        mEntries.clear();

        arrayList.addAll(entries_string_ext);

        mEntries.addAll(entries_ext);

    }

    /**
     * Polls about once per millisecond for timeout+1 rounds, because of the post-decrement with >=
     * 0. For example, 100 gives 101 checks, at least about 101 ms.
     */
    private boolean CheckHostTransferComplete(int temp_timeout, byte temp_cmdID)
    {
        try {
            while (temp_timeout-- >= 0) {
                Thread.sleep(1);
                // A confirmation with another ID is consumed here and the wait continues.
                if (mHostCmdConfirmed) {
                    mHostCmdConfirmed = false;
                    if (mHostCmdID == temp_cmdID) {
                        return true;
                    }
                }
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait and is reported as a timeout.
            e.printStackTrace();
        }
        SetScrollView(String.format("Host CMD Timeout (ID:%d)", temp_cmdID));
        return false;
    }

    /**
     * Same wait as the byte[] overload below, with different logging. Used by StartChecker.
     */
    private boolean CheckHostTransferComplete_Start(int temp_timeout, byte[] temp_cmdID)
    {
        try {
            while (temp_timeout-- >= 0) {
                Thread.sleep(1);
                if (mHostCmdConfirmed) {
                    mHostCmdConfirmed = false;
                    if (mHostCmdIDArray[0] == temp_cmdID[0] && mHostCmdIDArray[1] == temp_cmdID[1]) {
                        return true;
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Leaves no pending confirmation behind for the next wait.
        mHostCmdConfirmed = false;


        Log.d("Received Data OK 10 : ", "Time out errors" + temp_cmdID[0] + ",  " + temp_cmdID[1]);

        return false;
    }


    /**
     * Both ID bytes must match. Callers pass bytes 2 and 3 of the frame they sent.
     */
    private boolean CheckHostTransferComplete(int temp_timeout, byte[] temp_cmdID)
    {
        try {
            while (temp_timeout-- >= 0) {
                Thread.sleep(1);
                if (mHostCmdConfirmed) {
                    mHostCmdConfirmed = false;
                    if (mHostCmdIDArray[0] == temp_cmdID[0] && mHostCmdIDArray[1] == temp_cmdID[1]) {
                        Log.d("Received Data OK 20 : ", "No errors" + mHostCmdIDArray[1] + ",  " + temp_cmdID[1]);
                        return true;
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mHostCmdConfirmed = false;


        Log.d("Received Data OK 11 : ", "Time out errors" + temp_cmdID[0] + ",  " + temp_cmdID[1] +
                ", : " + mHostCmdIDArray[0] + ", " + mHostCmdIDArray[1]);

        return false;
    }

    /**
     * Waits for the busy flag to drop. A timeout of 0 selects 500 rounds.
     */
    private boolean CheckHostAvailableTimeout(int timeout)
    {
        if (timeout == 0) timeout = 500;
        while (timeout-- >= 0) {
            try {
                // Checked before sleeping, so a free port returns at once.
                if (mHostCmdExeFlag == false) {
                    return true;
                }
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
        SetScrollView("Device busy" + mHostCmdExeHolder);
        // The flag is forced clear so the next caller can proceed, but this caller still returns
        // false.
        mHostCmdExeFlag = false; //automatically release
        return false;
    }


    /**
     * Only writes to the log.
     */
    private void SetScrollView(String s) {
        Log.d("USB Board Log : ", s);
    }

    /**
     * Sends only when Status is ON_LINE and receive_state is not above 0. Returns true once the
     * write is attempted, without waiting for a reply.
     */
    public boolean DetectChecker(int id) {

        if (mThisSerialPort == null || receive_state > 0) {
            return false;
        }

        if (!CheckHostAvailableTimeout(100)) return false;

        if (Status.equals("CONNECTED") || Status.equals("APP_MODE") || Status.equals("COMPLETED")) {
            Log.d("Received Data Sending Start : ", "already connected : " + Status);
            return false;
        }

        if (!Status.equals("ON_LINE")) {
            Log.d("Received Data Sending Start : ", "already connected??? : " + Status);
            return false;
        }


        mHostCmdExeFlag = true;
        mHostCmdExeHolder = 1;

        // The second byte 0x0F matches the fifteen bytes that follow the first four.
        byte[] msg_alco = new byte[]{
                (byte) 0x00,
                (byte) 0x0F,
                (byte) 0x06,
                (byte) 0x03,
                (byte) bt_address[5],
                (byte) bt_address[4],
                (byte) bt_address[3],
                (byte) bt_address[2],
                (byte) bt_address[1],
                (byte) bt_address[0],
                (byte) 0x00,
                (byte) 0x3C,
                (byte) 0x00,
                (byte) 0xB8,
                (byte) 0x00,
                (byte) 0xF4,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00
        };


        StringBuilder sbAlco = new StringBuilder(msg_alco.length);
        for (byte b : msg_alco)
            sbAlco.append(String.format("%02X ", b));

        String temp_string = "Received:Sendig Detector :" + id + ", " + receive_state + ", " + Status + " : ";
        temp_string += sbAlco.toString();
        Log.d("Received Data Sending Detect : ", temp_string);
        try {

            Log.d("dbglogy", "DetectChecker write");
            mThisSerialPort.write(msg_alco, 50);
            SetScrollView(String.format("LED_%d On\n", id));
        } catch (IOException e) {

            e.printStackTrace();
        }

        // Cleared even if the write threw. flag_alco_start is reset, so a new test needs
        // StartChecker again.
        mHostCmdExeFlag = false;
        flag_alco_start = false;

        return true;

    }

    /**
     * Returns true whenever the frame was attempted, even if the write failed or the reply timed
     * out. Only flag_alco_start shows that the test started.
     */
    public boolean StartChecker() {
        if (mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        Log.d("Received Data Sending Start : ", "-----Alchol Checker : Starts 2-1--------- " + Status);
        if (!CheckHostAvailableTimeout(0)) {
            Log.d("Received Data Sending Start : ", "-----Alchol Checker : Starts 2-1--------- " + mHostCmdExeHolder);
            return false;
        }

        // Check device state
        if (Status.equals("ERRORS") || Status.equals("ERRORS1")) {
            Log.d("Received Data Sending Start : ", "dicoonected state : " + Status);
            return false;
        }

        Log.d("Received Data Sending Start : ", "-----Alchol Checker : Starts 3--------- " + Status);

        mHostCmdExeFlag = true;
        mHostCmdExeHolder = 2;

        // The second byte 0x05 counts the five bytes after the first four. Byte 7 (0x01) counts
        // the single value byte after it.
        byte[] msg_alco = new byte[]{
                (byte) 0x00,
                (byte) 0x05,
                (byte) 0x04,
                (byte) 0x05,
                (byte) 0x00,
                (byte) 0x33,
                (byte) 0x00,
                (byte) 0x01,
                (byte) 0x01
        };

        StringBuilder sbAlco = new StringBuilder(msg_alco.length);
        for (byte b : msg_alco)
            sbAlco.append(String.format("%02X ", b));

        String temp_string = "Received:Start Measure " + Status + " : ";
        temp_string += sbAlco.toString();

        try {
            Log.d("dbglogy", "StartChecker write");
            mThisSerialPort.write(msg_alco, 100);
            SetScrollView(String.format("Start Alco Test \n"));
        } catch (IOException e) {
            e.printStackTrace();


        }

        // Waits for the ID pair 04 01, not the 04 05 that was sent.
        if (!CheckHostTransferComplete_Start(500, new byte[]{0x04, 0x01})) {
            SetScrollView("Start Alco Test failed ? " + mHostCmdExeHolder);

        } else {
            flag_alco_start = true;
        }

        mHostCmdExeFlag = false;

        Log.d("Received Data Sending Start : ", "-----Alchol Checker : Starts 4--------- " + Status);

        return true;
    }

    /**
     * Runs in any state except ON_LINE. Waits up to about 251 ms for a reply echoing bytes 2 and
     * 3.
     */
    public boolean ReadStatusChecker() {

        if (mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }


        // Checked before the busy wait, so ON_LINE returns without waiting.
        if (Status.equals("ON_LINE")) {
            return false;
        }
        if (!CheckHostAvailableTimeout(100)) return false;

        mHostCmdExeFlag = true;
        mHostCmdExeHolder = 3;
        byte[] tempArray = new byte[]{
                (byte) 0x00,
                (byte) 0x03,
                (byte) 0x04,
                (byte) 0x04,
                (byte) 0x00,
                (byte) 0x30,
                (byte) 0x00
        };


        StringBuilder sb = new StringBuilder(tempArray.length);
        for (byte b : tempArray)
            sb.append(String.format("%02X ", b));

        String temp_string = "Received:Sendig Status" + Status + " : ";
        temp_string += sb.toString();
        Log.d("Received Data Sending Status : ", temp_string);
        try {
            Log.d("dbglogy", "ReadStatusChecker write");
            mThisSerialPort.write(tempArray, 100);
        } catch (IOException e) {

            e.printStackTrace();
        }

        if (!CheckHostTransferComplete(250, new byte[]{tempArray[2], tempArray[3]}))
        {
            SetScrollView("Start Alco Status failed ? ");
        }

        mHostCmdExeFlag = false;
        return true;
    }


    // Notification
    public boolean SetNotification() {

        if (mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        // Check device state  (ERRORS, WARM_UP

        if (Status.equals("ERRORS") || Status.equals("ERRORS1")) {
            Log.d("Received Data Sending Start : ", "dicoonected state : " + Status);
            return false;
        }

        if (Status.equals("WARM_UP")) {
            Log.d("Received Data Sending Start : ", "dicoonected state : " + Status);
            return false;
        }

        // With the checks above, only states other than ERRORS, ERRORS1, WARM_UP, ON_LINE and
        // CONNECTED reach the send.
        if ((Status.equals("ON_LINE")) || (Status.equals("CONNECTED"))) {
            return false;
        }


        if (!CheckHostAvailableTimeout(100)) return false;

        mHostCmdExeFlag = true;
        mHostCmdExeHolder = 12;


        // No reply is awaited. Byte 7 (0x02) counts the two bytes after it.
        byte[] tempArray = new byte[]{
                (byte) 0x00,
                (byte) 0x06,
                (byte) 0x04,
                (byte) 0x05,
                (byte) 0x00,
                (byte) 0x31,
                (byte) 0x00,
                (byte) 0x02,
                (byte) 0x01,
                (byte) 0x00
        };


        StringBuilder sb = new StringBuilder(tempArray.length);
        for (byte b : tempArray)
            sb.append(String.format("%02X ", b));

        String temp_string = "Received:Sendig Status" + Status + " : Notification";
        temp_string += sb.toString();
        Log.d("Received Data Sending Status : ", temp_string);
        try {
            Log.d("dbglogy", "SetNotification write");
            mThisSerialPort.write(tempArray, 100);
        } catch (IOException e) {

            e.printStackTrace();
        }

        mHostCmdExeFlag = false;

        return true;

    }


    /**
     * Has no Status check and does not wait for a reply.
     */
    public boolean SetScanParameter() {

        if (mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        if (!CheckHostAvailableTimeout(100)) return false;

        mHostCmdExeFlag = true;
        mHostCmdExeHolder = 6;
        byte[] tempArray = new byte[]{
                (byte) 0x00,
                (byte) 0x05,
                (byte) 0x06,
                (byte) 0x07,
                (byte) 0x04,
                (byte) 0x00,
                (byte) 0x00
        };

        StringBuilder sb = new StringBuilder(tempArray.length);
        for (byte b : tempArray)
            sb.append(String.format("%02X ", b));
        try {
            Log.d("dbglogy", "SetScanParameter write");
            mThisSerialPort.write(
                    tempArray, 100);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mHostCmdExeFlag = false;

        return true;
    }


    public boolean ReadNotification() {

        if (mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        // Check device state  (ERRORS, WARM_UP
        if (Status.equals("ERRORS") || Status.equals("ERRORS1")) {
            Log.d("Received Data Sending Start : ", "dicoonected state : " + Status);
            return false;
        }

        if (Status.equals("WARM_UP")) {
            Log.d("Received Data Sending Start : ", "dicoonected state : " + Status);
            return false;
        }

        // Same guards as SetNotification. It also uses holder 12, so a busy message does not tell
        // the two apart.
        if (Status.equals("ON_LINE") || Status.equals("CONNECTED")) {
            return false;
        }


        if (!CheckHostAvailableTimeout(100)) return false;

        mHostCmdExeFlag = true;
        mHostCmdExeHolder = 12;

        byte[] tempArray = new byte[]{
                (byte) 0x00,

                (byte) 0x03,
                (byte) 0x04,
                (byte) 0x04,
                (byte) 0x00,
                (byte) 0x31,
                (byte) 0x00
        };


        StringBuilder sb = new StringBuilder(tempArray.length);
        for (byte b : tempArray)
            sb.append(String.format("%02X ", b));

        String temp_string = "Received:Sendig Status" + Status + " : Notification";
        temp_string += sb.toString();
        Log.d("Received Data Sending Status : ", temp_string);
        try {

            Log.d("dbglogy", "ReadNotification write");
            mThisSerialPort.write(
                    tempArray, 100);
        } catch (IOException e) {

            e.printStackTrace();
        }



        mHostCmdExeFlag = false;
        return true;
    }

    public boolean DisconnectChecker() {

        // Sends nothing and returns false in every case.
        if (mThisSerialPort == null) {
            SetScrollView("No device\n");
        }
        return false;
    }


    //return true if it is started now.
    public boolean BLESearchStart() {

        if (mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        if (Status.equals("ON_LINE")) {
            Log.d("Received Data Sending Start : ", "already connected??? : " + Status);
            return false;
        }

        if (Status.equals("CONNECTED") || Status.equals("APP_MODE") || Status.equals("COMPLETED")) {
            Log.d("Received Data Sending Start : ", "already connected : " + Status);
            return false;
        }

        if (!CheckHostAvailableTimeout(100)) return false;

        mHostCmdExeFlag = true;
        mHostCmdExeHolder = 5;
        byte[] tempArray = new byte[]{
                (byte) 0x00,
                (byte) 0x01,
                (byte) 0x06,
                (byte) 0x02,
                (byte) 0x00
        };


        StringBuilder sb = new StringBuilder(5);
        for (byte b : tempArray)
            sb.append(String.format("%02X ", b));

        String temp_string = "Searching " + Status + " : ";
        temp_string += sb.toString();

        Log.d("Received Data Sending Status : ", temp_string);
        try {
            Log.d("dbglogy", "BLESearchStart write");
            mThisSerialPort.write(tempArray, 100);
            SetScrollView(String.format("Start Alco Search \n"));
            // A successful write resets the failure count.
            rebootCnt = 0;
        } catch (IOException e) {
            e.printStackTrace();
            // Post-increment compares the old count. Failures one to three see 0, 1 and 2. The
            // fourth failure, and each later one without a success in between, calls
            // reConnectUSBDongle.
            if (rebootCnt++ > 2) reConnectUSBDongle();
        }

        // The method returns true even when this wait times out.
        if (!CheckHostTransferComplete(100, new byte[]{tempArray[2], tempArray[3]}))
        {
            SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
        }

        mHostCmdExeFlag = false;

        return true;
    }

    public boolean BLESearchStop() {

        if (mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }
        if (!CheckHostAvailableTimeout(100)) return false;

        mHostCmdExeFlag = true;
        mHostCmdExeHolder = 6;
        byte[] tempArray = new byte[]{

                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x06,
                (byte) 0x04
        };


        StringBuilder sb = new StringBuilder(4);
        for (byte b : tempArray)
            sb.append(String.format("%02X ", b));

        String temp_string = "Received:Searching Stop " + Status + " : ";
        temp_string += sb.toString();

        Log.d("Received Data Sending Status : ", temp_string);
        try {
            Log.d("dbglogy", "BLESearchStop write");
            mThisSerialPort.write(tempArray, 100);
            SetScrollView(String.format("Start Alco Search Stop\n"));
        } catch (IOException e) {
            e.printStackTrace();


        }

        if (!CheckHostTransferComplete(100, new byte[]{tempArray[2], tempArray[3]}))
        {
            SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
        }

        mHostCmdExeFlag = false;

        return true;
    }


    /**
     * With setting true, sends the float threshold. With false, sends the shorter frame with no
     * payload.
     */
    public boolean AlarmLevel(boolean setting, float alarm_level) {

        if (mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        if (!CheckHostAvailableTimeout(100)) return false;

        mHostCmdExeFlag = true;
        mHostCmdExeHolder = 7;
        byte[] tempArray;

        if (setting) {

            // Little-endian IEEE 754 bytes: 0.5f is 0x3F000000 and goes out as 00 00 00 3F.
            int alarm_level_byte = Float.floatToIntBits(alarm_level);
            byte[] alarm_level_byte_a = new byte[]{
                    (byte) (alarm_level_byte & 0x000000FF),
                    (byte) ((alarm_level_byte >> 8) & 0x000000FF),
                    (byte) ((alarm_level_byte >> 16) & 0x000000FF),
                    (byte) ((alarm_level_byte >> 24) & 0x000000FF)};

            // The second byte 0x08 counts the eight bytes after the first four. Byte 7 (0x04)
            // counts the float bytes.
            byte[] screen_b = new byte[]{
                    (byte) 0x00,
                    (byte) 0x08,
                    (byte) 0x04,
                    (byte) 0x05,
                    (byte) 0x00,
                    (byte) 0x2B,
                    (byte) 0x00,
                    (byte) 0x04,

                    (byte) alarm_level_byte_a[0],
                    (byte) alarm_level_byte_a[1],
                    (byte) alarm_level_byte_a[2],
                    (byte) alarm_level_byte_a[3]
            };

            tempArray = screen_b;


        } else {
            byte[] screen_b = new byte[]{
                    (byte) 0x00,
                    (byte) 0x03,
                    (byte) 0x04,
                    (byte) 0x04,
                    (byte) 0x00,
                    (byte) 0x2B,
                    (byte) 0x00
            };

            tempArray = screen_b;
        }

        StringBuilder sb = new StringBuilder(tempArray.length);
        for (byte b : tempArray)
            sb.append(String.format("%02X ", b));

        String temp_string = "Received:Alarm Threshold Set: " + setting + ", " + Status + " : ";
        temp_string += sb.toString();

        Log.d("Received Data Sending Status : ", temp_string);
        try {
            Log.d("dbglogy", "AlarmLevel write");
            mThisSerialPort.write(tempArray, 100);
            SetScrollView(String.format("Start Alco Search Stop\n"));
        } catch (IOException e) {
            e.printStackTrace();


        }

        // The reply must echo 04 05 for the set form and 04 04 for the query form.
        if (!CheckHostTransferComplete(100, new byte[]{tempArray[2], tempArray[3]}))
        {
            SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
        }

        mHostCmdExeFlag = false;

        return true;
    }

    public boolean UnitSettingMode(boolean setting, int unit) {

        if (mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        if (!CheckHostAvailableTimeout(100)) return false;

        mHostCmdExeFlag = true;
        mHostCmdExeHolder = 8;
        byte[] tempArray;

        if (setting) {

            // The cast keeps only the low 8 bits of unit, so 300 is sent as 0x2C.
            byte[] screen_b = new byte[]{
                    (byte) 0x00,
                    (byte) 0x05,
                    (byte) 0x04,
                    (byte) 0x05,
                    (byte) 0x00,
                    (byte) 0x29,
                    (byte) 0x00,
                    (byte) 0x01,
                    (byte) unit
            };

            tempArray = screen_b;


        } else {
            byte[] screen_b = new byte[]{
                    (byte) 0x00,
                    (byte) 0x03,
                    (byte) 0x04,
                    (byte) 0x04,
                    (byte) 0x00,
                    (byte) 0x29,
                    (byte) 0x00
            };

            tempArray = screen_b;
        }

        StringBuilder sb = new StringBuilder(tempArray.length);
        for (byte b : tempArray)
            sb.append(String.format("%02X ", b));

        String temp_string = "Received:Unit Mode Set" + Status + " : ";
        temp_string += sb.toString();

        Log.d("Received Data Sending Status : ", temp_string);
        try {
            Log.d("dbglogy", "UnitSettingMode write");
            mThisSerialPort.write(tempArray, 100);
            SetScrollView(String.format("Start Alco Search Stop\n"));
        } catch (IOException e) {
            e.printStackTrace();

        }

        // The reply must echo 04 05 for the set form and 04 04 for the query form.
        if (!CheckHostTransferComplete(100, new byte[]{tempArray[2], tempArray[3]}))
        {
            SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
        }

        mHostCmdExeFlag = false;


        return true;
    }

}
