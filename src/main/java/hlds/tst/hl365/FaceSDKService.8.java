package hlds.tst.hl365;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceSDKService extends Service {

    public static int alcoholcheckerSelect;

    private PendingIntent mPermissionIntent;

    /** USB Port **/
    private UsbSerialPort mThisSerialPort;        // -- This is the active serial port
    private ArrayList<UsbSerialPort> mEntries = new ArrayList<>(); // -- This List contain a specific Serial Port
    /**
     * Returns 1 only when the port is open and the reader has started, otherwise 0.
     */
    public int openSerialPort() {
        int rc = 0;

        UsbManager usbManager = (UsbManager)getSystemService(Context.USB_SERVICE);

        // Always takes the first entry; with an empty list the previously held port, if any, is
        // reused.
        if(!mEntries.isEmpty()) {
            mThisSerialPort = mEntries.get(0);
        }

        if (mThisSerialPort == null) {
            Log.d("dbglog", "-- mThisSerialPort is null -- openSerialPort --");
            return 0;
        }

        final UsbDevice usbDevice = mThisSerialPort.getDriver().getDevice();
        if(usbDevice ==  null) {
            return rc;
        }

        rc = 0;
        // The grant arrives later through mPermissionIntent, so without an earlier grant this call
        // returns 0 and must be repeated.
        usbManager.requestPermission(usbDevice, mPermissionIntent);
        if (usbManager.hasPermission(usbDevice)) {
            SetScrollView("USB Permission\n");
            final UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
            if (connection == null) {
                SetScrollView("No connection to : " + usbDevice.getDeviceName() + "\n");
                return 0;
            }

            // -- Open
            try {
                mThisSerialPort.open(connection);
                // 115200 baud, 8 data bits, two stop bits, no parity.
                mThisSerialPort.setParameters( 115200, 8, 2, UsbSerialPort.PARITY_NONE);
            }
            catch(IOException e) {
                SetScrollView("Error setting up device: " + e.getMessage() + "\n");
                try {
                    mThisSerialPort.close();
                }
                catch(IOException e2) {
                    // Ignore.
                }
                // On a failed open the port is closed and cleared, and the reader is never
                // started.
                mThisSerialPort = null;
                return rc;
            }
            SetScrollView("Serial device:" + mThisSerialPort.getClass().getSimpleName() + "\n");
            rc = 1;     // -- Mark code as open
            onDeviceStateChange();
        }
        else { // -- No permission to access a USB device
            SetScrollView("No USB Permission\n");
            rc = 0;
        }
        return rc;
    }

    public static Boolean bDongleConnected = false;      // -- If is true, we can Write/Read to Dongle
    private void onDeviceStateChange() {
        // Stopping first keeps at most one reader attached to the port.
        stopIoManager();
        startIoManager();
    }

    private void stopIoManager() {
        if (mSerialIoManager != null) {
            mSerialIoManager.stop();
            mSerialIoManager = null;
        }
    }


    private SerialIOManager mSerialIoManager;
    private ExecutorService mExecutor;

    private void startIoManager() {
        if (mThisSerialPort != null) {
            mSerialIoManager = new SerialIOManager(mThisSerialPort, mListener);
            mSerialIoManager.setReadTimeout(200);
            SetScrollView("setting up device: 1-2");
            try {
                mExecutor = Executors.newSingleThreadExecutor();
                mExecutor.submit(mSerialIoManager);
                // Set once the reader is submitted, before any data has arrived.
                bDongleConnected = true;

                SetScrollView("setting up device: 1");
            }
            catch(Exception e) {		// -- Exception of all types would be caught here
                bDongleConnected = false;
            }
            SetScrollView("setting up device: 2");
        } else {
            bDongleConnected = false;
        }
    }

    private long mHostCmdReceivedCount = 0;
    private int received_bytes_no = 0;
    private int receive_state = 0;
    private int receive_len = 0;
    private int length = 0;

    private byte[] received_bytes;

    private void updateReceivedData(final byte[] data) {
        int i;
        String strPayload;
        final StringBuilder sb = new StringBuilder(data.length);
        for (byte b : data)
            sb.append(String.format("%02X ", b));
        strPayload = "Received: " + sb.toString();

        switch (alcoholcheckerSelect) {
            case 0:
                // State and buffer are reset on every call, so a frame is assembled only from
                // bytes delivered in this one callback.
                receive_state = 0;
                received_bytes_no = 0;
                received_bytes = new byte[100];
                for (i=0; i< data.length; i++) {
                    // Stops a frame longer than the 100-byte buffer from writing past it; the
                    // partial frame is dropped and the scan restarts.
                    if (receive_state != 0 && received_bytes_no >= received_bytes.length) {
                        received_bytes_no = 0;
                        receive_state = 0;
                    }
                    switch (receive_state) {
                        case 0: // waiting start code
                            received_bytes_no = 0;
                            received_bytes[received_bytes_no++] = data[i];
                            // A zero start byte means a fixed 7-byte frame with no length byte.
                            if (data[i] == 0) {
                                length = 7;
                                receive_state = 4;
                            } else {
                                receive_state = 1;
                            }
                            break;
                        case 1: // waiting command code
                            received_bytes[received_bytes_no++] = data[i];
                            // This byte gives the payload size, and the full frame is that size
                            // plus 4 bytes counting the start and this byte, so 0x05 means a
                            // 9-byte frame.
                            length = data[i] + 4;
                            receive_state = 4;
                            break;
                        case 4: // waiting the rest of datas
                            received_bytes[received_bytes_no++] = data[i];
                            // The count includes the start and length bytes already stored,
                            // matching the total set above.
                            if(received_bytes_no == length) {
                                mHostCmdReceivedCount++;
                                ParsingData( received_bytes, receive_len);
                                received_bytes_no = 0;
                                receive_state = 0;
                            }
                            else {
                                receive_state = 4;
                            }
                            break;
                        default:
                            receive_state = 0;
                            break;
                    }
                }
                break;
            // Selections 1 to 4 pass each raw chunk straight to checkStatus without framing.
            case 1: case 2: case 3: case 4:
                checkStatus( data);
                break;
            default:
                Log.d( "dbglog","-- no index --");
        }
    }

    public final SerialIOManager.Listener mListener = new SerialIOManager.Listener() {
        @Override
        public void onRunError(Exception e) {
            SetScrollView("Runner stopped");
        }

        @Override
        public void onNewData(final byte[] data) {
            updateReceivedData(data);
        }
    };


}
