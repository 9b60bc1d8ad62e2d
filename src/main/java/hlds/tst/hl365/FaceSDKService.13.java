package hlds.tst.hl365;
import android.app.Service;
import android.util.Log;

public class FaceSDKService extends Service {

    /**
     * This array is indexed by the checker model number, so it needs an entry for every model that
     * uses RSSI filtering.
     */
    private int[] rssiThreshold2;
    public static int rssi_sensitivity;
    private String btAddrStr;
    private String dAddrStr;
    private int dAddrInt;
    private int length;
    /**
     * This selects the parsing rules: 1, 2, and 3 or 4 share one rule set. Any other value only
     * logs the frame.
     */
    public static int alcoholcheckerSelect;
    /**
     * These fields are static so callers can read the latest parsed state without an instance.
     * StatusValue is empty unless the frame carries a value.
     */
    public static String Status;
    public static String StatusValue;
    public static String result1;
    public static String result2;
    public static String BrowingCountDown;

    /**
     * Both arrays must hold at least 6 elements before any frame arrives. They are overwritten in
     * place on every detection or address frame.
     */
    private byte[] btAddress;
    private byte[] deAddress;

    /**
     * Parses a received BLE frame and updates the shared status fields
     * according to the selected alcohol checker model.
     */
    private void checkStatus(byte[] rx_data) {

        /**
         * convert byte array to a hexadecimal string
         */
        StringBuilder sb = new StringBuilder(rx_data.length);
        for (byte b : rx_data) {
            // %02X on a byte prints two uppercase digits and treats negative bytes as unsigned, so
            // -1 becomes "FF". All the literal comparisons below therefore need uppercase hex, and
            // every frame byte takes two characters.
            sb.append(String.format("%02X", b));
        }
        String receivedBytes = sb.toString();

        /**
         * parse receivedBytes
         */
        String[] alcoholcheckerstr = getResources().getStringArray(R.array.alcoholchecker_bytes);
        int device_select = alcoholcheckerSelect;

        // Within each case every check runs on its own rather than as else-if. If a frame matches
        // more than one check, the last matching check sets Status. A frame that matches nothing
        // leaves Status and StatusValue unchanged.
        switch (device_select) {
            case 2:
                /**
                 * NEB-601-0
                 */
                if (receivedBytes.length() == 12 && receivedBytes.equals("000206020000")) {
                    Log.d("NEB-601-0", "-- Searching --");
                    Status = "Searching";
                    StatusValue = "";
                }

                /**
                 * NEB-601-00
                 */
                if (receivedBytes.length() == 12 && receivedBytes.equals("000206040000")) {
                    Log.d("NEB-601-00", "-- StopSearch --");
                    Status = "StopSearch";
                    StatusValue = "";
                }

                /**
                 * NEB-601-1
                 * NEB-601-5
                 */
                if (receivedBytes.length() == 56) {
                    // The 28-byte frame has its model signature in bytes 20 to 27, which are hex
                    // characters 40 to 55.
                    String str = receivedBytes.substring(40, 56);
                    // The RSSI is frame byte 4, read as a signed byte, so it ranges from -128 to
                    // 127 dBm.
                    byte rssi = rx_data[4];
                    Log.d("NEB-601-1", "-- str  : " + str);
                    Log.d("NEB-601-2", "-- rssi : " + rssi);

                    if (str.equals(alcoholcheckerstr[alcoholcheckerSelect])) {
                        Log.d("NEB-601-5", "-- detect target -- rssi : " + rx_data[4] + "[dBm]");

                        btAddress[5] = rx_data[11];
                        btAddress[4] = rx_data[10];
                        btAddress[3] = rx_data[9];
                        btAddress[2] = rx_data[8];
                        btAddress[1] = rx_data[7];
                        btAddress[0] = rx_data[6];

                        sb = new StringBuilder(btAddress.length);
                        for (byte b : btAddress) {
                            sb.append(String.format("%02X", b));
                        }
                        btAddrStr = sb.toString();
                        Log.d("NEB-601-6", "-- btAddrStr : " + btAddrStr);
                        Status = "Detected";
                        StatusValue = "";
                    }
                }

                /**
                 * NEB-601-7
                 * NEB-601-10
                 */
                if (receivedBytes.length() == 40) {
                    Log.d("NEB-601-7", "-- receivedBytes_: " + receivedBytes);
                    if (receivedBytes.length() > 24) {
                        // btAddrStr is set only when a target is detected. The expected 12-byte
                        // prefix is the 6-byte header followed by the 6 address bytes copied from
                        // frame bytes 6 to 11.
                        String expect = "801003000005" + btAddrStr;
                        String expect2 = "801003000105" + btAddrStr;
                        String str = receivedBytes.substring(0, 24);
                        Log.d("NEB-601-8", "-- expect : " + expect);
                        Log.d("NEB-601-9", "-- str    : " + str);
                        if (str.equals(expect) || str.equals(expect2)) {
                            Log.d("NEB-601-10", "-- str    : " + str);
                            Status = "Connected";
                            StatusValue = "";
                        }
                    }
                }

                /**
                 * NEB-601-13
                 */
                if (receivedBytes.length() == 20 && receivedBytes.equals("80060404000E00020229")) {
                    Log.d("NEB-601-13", "-- DiscriptorsDiscover --");
                    Status = "DiscriptorsDiscover";
                    StatusValue = "";
                }

                /**
                 * NEB-601-14
                 */
                if (receivedBytes.length() == 18 && receivedBytes.equals("800504010000000E00")) {
                    Log.d("NEB-601-14", "-- DeviceAddress --");
                    Status = "DeviceAddress";
                    StatusValue = "";
                }

                /**
                 * NEB-601-15
                 */
                if (receivedBytes.length() == 58) {
                    // The device address is copied from frame bytes 22 to 27 in the order
                    // received. Its hex form is later embedded in the expected command frames.
                    deAddress[5] = rx_data[27];
                    deAddress[4] = rx_data[26];
                    deAddress[3] = rx_data[25];
                    deAddress[2] = rx_data[24];
                    deAddress[1] = rx_data[23];
                    deAddress[0] = rx_data[22];

                    sb = new StringBuilder(deAddress.length);
                    for (byte b : deAddress) {
                        sb.append(String.format("%02X", b));
                    }
                    dAddrStr = sb.toString();

                    dAddrInt = 0;
                    // This sums the signed values of the six bytes, so bytes of 0x80 and above
                    // subtract. For example, 01 FF 00 00 00 00 gives 1 + (-1) = 0. The sum always
                    // stays between -768 and 762.
                    for (byte b : deAddress) {
                        String s = String.format("%d", b);
                        dAddrInt += Integer.parseInt(s);
                    }


                    Status = "DeviceAddressCommand";
                    StatusValue = "";

                    String logStr = "dAddrStr: " + dAddrStr + ", dAddrInt: " + dAddrInt;
                    Log.d("NEB-601-15: ", logStr);

                }

                if (receivedBytes.length() == 44) {
                    // dAddrStr comes only from an earlier 58-character frame. Until one has
                    // arrived, the concatenation contains the text "null" and cannot equal a hex
                    // frame.
                    String str = "80120405000D00010D68" + dAddrStr + "68840000";
                    String receivedString = receivedBytes.substring(0, 40);

                    if (receivedString.equals(str)) {
                        Status = "ConnectionStatusCommand";
                        StatusValue = "";
                    }
                }

                /**
                 * NEB-601-17
                 * NEB-601-17-1
                 */
                if (receivedBytes.length() == 50) {
                    String str = "80150405000D00011068" + dAddrStr + "68810300019000";
                    String receivedString = receivedBytes.substring(0, 46);

                    if (receivedString.equals(str)) {
                        Log.d("NEB-601-17", "-- DeviceStatusCommand --" + receivedString);
                        Log.d("NEB-601-17-1", "-- DeviceStatusCommand --" + str);
                        Status = "DeviceStatusCommand";
                        StatusValue = "";
                    }
                }

                /**
                 * NEB-601-18
                 * NEB-601-18-3
                 * NEB-601-18-2
                 * NEB-601-18-1
                 */
                if (receivedBytes.length() == 50) {
                    String receivedString = receivedBytes.substring(0, 46);
                    String str = "80150405000D00011068" + dAddrStr + "68810300029001";
                    if (receivedString.equals(str)) {
                        Log.d("NEB-601-18", "-- AlcoholTestingCommand --" + receivedString);
                        Status = "AlcoholTestingCommand";
                        StatusValue = "";
                    }
                }

                if (receivedBytes.length() == 50) {
                    String receivedString = receivedBytes.substring(0, 46);
                    String str = "80150405000D00011068" + dAddrStr + "68810300029002";
                    if (receivedString.equals(str)) {
                        Log.d("NEB-601-18-2", "-- AlcoholTestFinish --" + receivedString);
                        Status = "AlcoholTestFinish";
                        StatusValue = "";
                    }
                }

                if (receivedBytes.length() == 50) {
                    String receivedString = receivedBytes.substring(0, 46);
                    String str = "80150405000D00011068" + dAddrStr + "68810300029005";
                    if (receivedString.equals(str)) {
                        Log.d("NEB-601-18-3", "-- AlcoholCalcComplete --" + receivedString);
                        Status = "AlcoholCalcComplete";
                        StatusValue = "";
                    }
                }

                if (receivedBytes.length() == 50) {
                    String receivedString = receivedBytes.substring(0, 46);
                    String str = "80150405000D00011068" + dAddrStr + "68810300029000";
                    if (receivedString.equals(str)) {
                        Log.d("NEB-601-18-1", "-- AlcoholTestingStandby --" + receivedString);
                        Status = "AlcoholTestingStandby";
                        StatusValue = "";
                    }
                }

                /**
                 * NEB-601-11-ERROR1
                 */
                if (receivedBytes.length() == 14 && Status.equals("DisConnected") && receivedBytes.equals("00030404008601")) {
                    Log.d("NEB-601-11", "-- ErrorConnection (ERROR1) --");
                    Status = "ErrorConnection";
                    StatusValue = "";
                }

                /**
                 * NEB-601-19
                 * NEB-601-19-0
                 * NEB-601-19-7-FailedMeasurement
                 * NEB-601-19-8-Result
                 */
                if (receivedBytes.length() > 18) {
                    String dataStr = receivedBytes.substring(0,18);
                    Log.d("NEB-601-19-0", "-- dataStr : " + dataStr);
                    Log.d("NEB-601-19-1", "-- dataStr : " + receivedBytes);
                    if (dataStr.equals("80160405000D000111")) {

                        String ref1 = receivedBytes.substring(44, 46);
                        String ref2 = receivedBytes.substring(46, 48);

                        double a1 = (double)Integer.parseInt(ref1,16); //Hex To Decimal
                        double a2 = (double)Integer.parseInt(ref2,16); //Hex To Decimal


                        // The value is stored low byte first in frame bytes 22 and 23, so a frame
                        // with this prefix must be at least 24 bytes long. For example, ref1 "34"
                        // and ref2 "01" give 52 + 256*1 = 308, and 308/210 = 1.4666, which rounds
                        // to 1.47.
                        double val_10  = a1 + 256*a2;  // low byte + high byte
                        double data  = Math.round((val_10/210) * 100)/100.0;  // rounded to two decimal places
                        DetectorActivity.alco_val = data;
                        String string = String.valueOf(data);

                        Log.d("NEB-601-19-2", "-- val_16 : " + ref1 + ":" + ref2);
                        Log.d("NEB-601-19-3", "-- val_10 : " + a1 + ":" + a2);
                        Log.d("NEB-601-19-4", "-- dataStr : " + string);
                        Log.d("NEB-601-19-5", "-- data : " + data);

                        Log.d("NEB-601-19-6", "-- Result -- " + String.valueOf(data));
                        // The status decision compares the text of the rounded value, so only an
                        // exact "8.88" counts as a failed measurement. DetectorActivity.alco_val
                        // has already been written either way.
                        if (string.equals("8.88")) {
                            Log.d("NEB-601-19-7", "-- FailedMeasurement -- ");
                            Status = "FailedMeasurement";
                        } else {
                            Log.d("NEB-601-19-8", "-- Result -- ");
                            Status = "Result";
                        }
                        StatusValue = string;
                    }
                }

                /**
                 * NEB-601-20-1-DisConnect
                 */
                if (receivedBytes.length() == 14 && receivedBytes.equals("80030304001602")) {
                    Status = "DisConnect";
                    StatusValue = "";
                    Log.d("NEB-601-20-1", "-- DisConnect -- ");
                }

                /**
                 * NEB-601-20-2-Timeout
                 */
                if (receivedBytes.length() == 14 && receivedBytes.equals("80030304000802")) {
                    Status = "Timeout";
                    StatusValue = "";
                    Log.d("NEB-601-20-2", "-- Timeout -- ");
                }

                /**
                 * NEB-601-20-3-ConnectError
                 */
                if (receivedBytes.length() == 14 && receivedBytes.equals("80030304003E02")) {
                    Status = "ConnectError";
                    StatusValue = "";
                    Log.d("NEB-601-20-3", "-- ConnectError -- ");
                }

                if (receivedBytes.length() == 50) {
                    String receivedString = receivedBytes.substring(0, 46);
                    String str = "80150405000D00011068" + dAddrStr + "68810300029003";
                    if (receivedString.equals(str)) {
                        Log.d("NEB-601-18-2", "-- Blowing Discontinue --" + receivedString);
                        Status = "Discontinue";
                        StatusValue = "";
                    }
                }

                break;
            case 1:
                    //No.00
                    if (receivedBytes.length() == 12 && receivedBytes.equals("000206040000")) {
                        Log.d("dbglog", "-- StopSearch --");
                        Status = "StopSearch";
                        StatusValue = "";
                    }

                    if (receivedBytes.length() == 14 && receivedBytes.equals("00030404008601") && Status != "Detected") {
                        Log.d("dbglog", "-- ErrorConnection (ERROR1) --");
                        Status = "ErrorConnection";
                        StatusValue = "";
                    }

                    // No.1
                    if (receivedBytes.length() == 14 && receivedBytes.equals("80030304001302")) {
                        Log.d("dbglog", "-- DisConnected --");
                        Status = "DisConnected";
                        StatusValue = "";
                    }

                    //No.2
                    if (receivedBytes.length() == 14 && receivedBytes.equals("80030304001602")) {
                        Log.d("dbglog", "-- DisConnected TST --");
                        Status = "DisConnectedTST";
                        StatusValue = "";
                    }

                    //No.3
                    if (receivedBytes.length() == 12 && receivedBytes.equals("000206020000")) {
                        Log.d("dbglog", "-- Searching --");
                        Status = "Searching";
                        StatusValue = "";
                    }

                    if (receivedBytes.length() == 62) {
                        // The 31-byte frame has its signature in bytes 20 to 29. Only characters
                        // 40 to 59 are compared, so the last byte is ignored.
                        String str = receivedBytes.substring(40, 60);
                        byte rssi = rx_data[4];
                        Log.d("dbglog", "-- str  : " + str);
                        Log.d("dbglog", "-- rssi : " + rssi);
                        Log.d("dbglogy ","check threshold: " + rssiThreshold2[alcoholcheckerSelect] + ", model: " + alcoholcheckerSelect + ", sensitivity: " + rssi_sensitivity);

                        // The model number indexes both the signature array and the threshold
                        // array. An RSSI exactly equal to the threshold does not count as
                        // detected.
                        if (str.equals(alcoholcheckerstr[alcoholcheckerSelect] ) && rssi > rssiThreshold2[alcoholcheckerSelect]) {
                            Log.d("dbglog", "-- detect target -- rssi : " + rx_data[4] + "[dBm]");

                            btAddress[5] = rx_data[11];
                            btAddress[4] = rx_data[10];
                            btAddress[3] = rx_data[9];
                            btAddress[2] = rx_data[8];
                            btAddress[1] = rx_data[7];
                            btAddress[0] = rx_data[6];

                            sb = new StringBuilder(btAddress.length);
                            for (byte b : btAddress) {
                                sb.append(String.format("%02X", b));
                            }
                            btAddrStr = sb.toString();

                            Status = "Detected";
                            StatusValue = "";
                        }
                    }

                    //No.4
                    if (receivedBytes.length() > 24) {
                        String expect = "801003000005" + btAddrStr;
                        String str = receivedBytes.substring(0, 24);
                        if (str.equals(expect)) {
                            Log.d("dbglog", "-- Connected --");
                            Status = "Connected";
                            StatusValue = "";
                        }
                    }

                    //No.5
                    if (receivedBytes.length() == 18 && receivedBytes.equals("800504010000008900")) {
                        Log.d("dbglog", "-- ReadyToStart(EnableIndication) --");
                        Status = "ReadyToStart";
                        StatusValue = "";
                    }

                    //No.6
                    if (receivedBytes.length() == 20 && receivedBytes.equals("80060405008800020147")) {
                        Log.d("dbglog", "-- Started --");
                        Status = "Started";
                        StatusValue = "";
                    }

                    //No.7
                    if (receivedBytes.length() > 20 && receivedBytes.substring(0, 20).equals("80070405008800020243")) {
                        // Starting at character 21 skips the first hex digit of byte 10.
                        // StatusValue therefore begins at that byte's second digit.
                        String str = receivedBytes.substring(21);
                        Log.d("dbglog", "-- Warm Up --");
                        Status = "WarmUp";
                        StatusValue = str;
                    }

                    //No.8
                    if (receivedBytes.length() > 20 && receivedBytes.substring(0, 20).equals("80070405008800020257")) {
                        String str = receivedBytes.substring(21);
                        Log.d("dbglog", "-- Measurable --");
                        Status = "Measurable";
                        StatusValue = str;
                    }

                    //No.9
                    if (receivedBytes.length() > 20 && receivedBytes.substring(0, 20).equals("8007040500880002024D")) {
                        String str = receivedBytes.substring(21);
                        Log.d("dbglog", "-- Wait : " + str);
                        Status = "Wait";
                        StatusValue = str;
                        // BrowingCountDown is written only here. It keeps the last Wait value
                        // until the next Wait frame arrives.
                        BrowingCountDown = str;
                    }

                    //No.10
                    if (receivedBytes.length() > 18 && receivedBytes.substring(0, 18).equals("80110405008800020C")) {
                        Status = "ResultDate";
                        StatusValue = "";
                    }

                    //No.11
                    if (receivedBytes.length() > 18 && receivedBytes.substring(0, 18).equals("801704050088000212")) {
                        // Only the second hex digit of bytes 22, 23 and 24 is taken, so the frame
                        // must be at least 25 bytes long. For example, bytes 30 31 35 give "0.15".
                        String dataStr = receivedBytes.substring(45, 46) + ".";
                        dataStr += receivedBytes.substring(47, 48);
                        dataStr += receivedBytes.substring(49, 50);
                        double data = Double.parseDouble(dataStr);
                        DetectorActivity.alco_val = data;

                        // Every byte takes two hex characters, so this single digit comes from a
                        // frame of exactly 27 bytes. Any other length yields an empty or
                        // multi-character string, which is never "0" or "3", so the reading counts
                        // as failed.
                        String error = receivedBytes.substring(53);
                        Log.d("dbglog", "-- dataStr : " + dataStr);
                        Log.d("dbglog", "-- Result -- " + String.valueOf(data));

                        boolean errorflag = true;
                        if(error.equals("0") || error.equals("3"))
                            errorflag = false;

                        // A result is reported only when the value is not "8.88" and the trailing
                        // digit is "0" or "3". Either test failing gives FailedMeasurement, and
                        // StatusValue still carries the value.
                        if (dataStr.equals("8.88") || errorflag) {
                            Log.d("dbglog", "-- FailedMeasurement -- ");
                            Status = "FailedMeasurement";
                        } else {
                            Log.d("dbglog", "-- Result -- ");
                            Status = "Result";
                        }
                        StatusValue = dataStr;
                    }

                    //No.12
                    if (receivedBytes.length() == 14 && receivedBytes.equals("80030304003E02")) {
                        Log.d("dbglog", "-- Connection Failed --");
                        Status = "ConnectionFailed";
                        StatusValue = "";
                    }

                    //No.13
                    if (receivedBytes.length() == 14 && receivedBytes.equals("80030304000802")) {
                        Log.d("dbglog", "-- BLE Timeout --");
                        Status = "TimeoutBLE";
                        StatusValue = "";
                    }

                break;


            case 3:
            case 4:
                //No.0
                if (receivedBytes.length() == 12 && receivedBytes.equals("000206020000")) {
                    Log.d("MNBLE", "-- Searching --");
                    Status = "Search";
                    Log.d("MNBLE", "-- Searching2 --");
                    StatusValue = "";
                }

                if (receivedBytes.length() == 76) {
                    Log.d("MNBLE", "-- Scanresponse --");
                    Log.d("MNBLE1", "     ReceiveByte : " + receivedBytes);

                    byte rssi = rx_data[4];
                    String dataStr = receivedBytes.substring(12, 24);
                    // Bytes 26 to 31 are read in reverse byte order, so a device is a target only
                    // when bytes 6 to 11 equal them reversed. For example, 11 22 33 44 55 66 at
                    // bytes 6 to 11 matches 66 55 44 33 22 11 at bytes 26 to 31.
                    String str = receivedBytes.substring(62, 64) + receivedBytes.substring(60, 62);
                    str = str + receivedBytes.substring(58, 60) + receivedBytes.substring(56, 58);
                    str = str + receivedBytes.substring(54, 56) + receivedBytes.substring(52, 54);
                    Log.d("dbglog", "RSSI : " + rssi + "[dBm]");


                    // While a connect is awaited, scan responses are ignored so that a new
                    // detection cannot replace that status.
                    if (!Status.equals("WaitAck_Connect")) {
                        if (dataStr.equals(str)) {
                            if (rssi > rssiThreshold2[alcoholcheckerSelect]) {
                                Log.d("MNBLE1", "-- detect target -- rssi : " + rx_data[4] + "[dBm]");

                                this.btAddress[5] = rx_data[11];
                                this.btAddress[4] = rx_data[10];
                                this.btAddress[3] = rx_data[9];
                                this.btAddress[2] = rx_data[8];
                                this.btAddress[1] = rx_data[7];
                                this.btAddress[0] = rx_data[6];

                                sb = new StringBuilder(this.btAddress.length);
                                for (byte b : btAddress) {
                                    sb.append(String.format("%02X", b));
                                }
                                this.btAddrStr = sb.toString();

                                Log.d("dbglog", "    <Detect> -- rssi : " + rx_data[4] + "[dBm]");
                                Status = "Detect";
                                StatusValue = "";
                            }
                        }
                    }
                }

                if(receivedBytes.length() == 40) {
                    // The whole 20-byte frame must match, including the address. The two expected
                    // frames differ only in byte 4.
                    String expect = "801003000009" + this.btAddrStr + "00180090010000FF";
                    String expect2 = "801003000109" + this.btAddrStr + "00180090010000FF";
                    String str = receivedBytes.substring(0, 40);
                    if (str.equals(expect) || str.equals(expect2)) {
                        Log.d("MNBLE2", "MNBLECONNECTED" + receivedBytes);
                        Log.d("dbglog", "    <BleConnected>");
                        Status = "BleConnected";
                        StatusValue = "";
                    }
                }

                String str0 = "800504010000000400";

                if(receivedBytes.length() == 18 && receivedBytes.equals(str0)){
                    Log.d("MNBLE2", "MNBLECONNECTED" + receivedBytes);
                    Log.d("dbglog", "    <Notify>");
                    Status = "Notify";
                    StatusValue = "";
                }

                if(receivedBytes.length() == 40){
                    // Same length as the connect frame above, but with different bytes, so the two
                    // checks cannot both match one frame.
                    String expect = "801003000105" + this.btAddrStr + "003C0064000000FF";
                    String expect2 = "801003000205" + this.btAddrStr + "003C0064000000FF";
                    String str = receivedBytes.substring(0, 40);
                    if (str.equals(expect) || str.equals(expect2)) {
                        Log.d("MNBLE2", "     ConnectError :" + receivedBytes);
                        Log.d("dbglog", "    <ConnectError>");
                        Status = "ConnectError";
                        StatusValue = "";
                    }
                }

                String str1 = "80030304003E02";
                if(receivedBytes.length() == 14 && receivedBytes.equals(str1)) {
                    Log.d("dbglog", "    <ConnectError_2>");
                    Status = "ConnectError_2";
                    StatusValue = "";
                }

                String str2 = "00030405008601";
                if(receivedBytes.length() == 14 && receivedBytes.equals(str2)) {
                    Log.d("dbglog", "    <DisConnect_3>");
                    Status = "DisConnect_3";
                    StatusValue = "";
                }

                String str3 = "80030304002202";
                if(receivedBytes.length() == 14 && receivedBytes.equals(str3)) {
                    Log.d("dbglog", "    <DisConnect_4>");
                    Status = "DisConnect_4";
                    StatusValue = "";
                }

                String str4 = "00030300008601";
                if(receivedBytes.length() == 14 && receivedBytes.equals(str4)) {
                    Log.d("dbglog", "    <DisConnect_5>");
                    Status = "DisConnect_5";
                    StatusValue = "";
                }

                String str5 = "FF550A01";

                // Bytes 9 to 12 identify a result frame. result1 and result2 keep bytes 19 and 20
                // as two-character hex text.
                if(receivedBytes.length() == 44) {
                    String str = receivedBytes.substring(18,26);
                    if(str.equals(str5)) {
                        this.result1 = receivedBytes.substring(38,40);
                        this.result2 = receivedBytes.substring(40,42);
                        Log.d("MNBLE4", "    Result : " + receivedBytes);
                        Log.d("dbglog", "    <Result>");
                        Status = "Result";
                        StatusValue = "";
                    }
                }

                String str7 = "80030304000802";
                if(receivedBytes.length() == 14 && receivedBytes.equals(str7)) {
                    Log.d("dbglog", "    <DisConnect>");
                    Status = "DisConnect";
                    StatusValue = "";
                }

                String str8 = "80030304001602";
                if(receivedBytes.length() == 14 && receivedBytes.equals(str8)) {
                    Log.d("dbglog", "    <DisConnect from Device>");
                    Status = "DisConnect";
                    StatusValue = "";
                }

                String str9 = "80030304010802";
                if(receivedBytes.length() == 14 && receivedBytes.equals(str9)) {
                    Log.d("dbglog", "    <DisConnectError>");
                    Status = "DisConnectError";
                    StatusValue = "";
                }

                break;
            case -1:
                Log.d("dbglog", "-- device_select : " + alcoholcheckerSelect);
                break;
            // Models 0 and -1, and unknown models, leave every status field unchanged.
            case 0:
            default:
                Log.d("dbglog", "-- device_select : " + alcoholcheckerSelect);
        }
    }
}
