package hlds.tst.hl365;

import android.app.Service;
import android.util.Log;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import java.io.IOException;

// Serial commands sent to the alcohol checker and its detector: building each frame,
// logging it, writing it to the port, and reporting progress.
public class FaceSDKService extends Service {

    private UsbSerialPort mThisSerialPort;

    public static boolean flag_alco_start;

    private int receive_state;

    public static String Status;

    private byte[] deAddress;
    private int dAddrInt;

    private boolean mHostCmdExeFlag;
    private int mHostCmdExeHolder;

    /* NEB601-S5 알콜체커 구현 */

    public boolean DeviceAddressCommand_NEB601(){

        if(mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        // NEB601-S5
        // Alcohol Checker 측정 시작

        byte[] MYBytes={};

        int buffSize=23;
        StringBuilder sb1 = new StringBuilder( buffSize );
        for  (int i = 0; i < buffSize; i++) {
            sb1.append(String.format("", MYBytes[i]));
        }
        String str_out= "Received:Start Measure " + Status + " : " ;
        str_out = str_out + sb1.toString();
        Log.d("",str_out);


        try {
            Log.d("", "DeviceAddressCommand_NEB601 write");
            mThisSerialPort.write(MYBytes, 100);
            SetScrollView(String.format("Start Alco Test \n"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }


    public boolean ConnectionStatusCommand_NEB601(){
        /*
                연결 상태 요청 및 체크섬
         */

        if(mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        // 체크섬: 디바이스 주소 합에 고정값을 더한 값의 하위 1바이트
        String hexaDevAddr = Integer.toHexString(dAddrInt + 0x1DB);

        String resultHex =hexaDevAddr.substring(hexaDevAddr.length()-2);
        int CheckSum = Integer.parseInt(resultHex, 16);

        Log.d("","dAddrInt: " + dAddrInt +", checkSum: "+resultHex);

        byte[] MYBytes={
                (byte) 0x00, // (0x0000)
                (byte) 0x14, // (0x0014)
                (byte) 0x04, // (0x0004)
                (byte) 0x05, // (0x0005)
                (byte) 0x00, // (0x0000)
                (byte) 0x10, // (0x0010)
                (byte) 0x00, // (0x0000)
                (byte) 0x10, // (0x0010)
                (byte) 0x68, // (0x0068)
                (byte) deAddress[0], // Destination Address
                (byte) deAddress[1], //
                (byte) deAddress[2], //
                (byte) deAddress[3], //
                (byte) deAddress[4], //
                (byte) deAddress[5], //
                (byte) 0x68, // (0x0068) 앞 8byte End , 앞 6byte Destination address
                (byte) 0x04, // (0x0004)
                (byte) 0x03, // (0x0003)
                (byte) 0x00, // (0x0000)
                (byte) 0x04, // (0x0004)
                (byte) 0xFF, //
                (byte) 0x01, // (0x0001)
                (byte) CheckSum, // CheckSum
                (byte) 0x16, // (0x'0016') End of Packet

        };

        int buffSize=24;
        StringBuilder sb1 = new StringBuilder( buffSize );
        for  (int i = 0; i < buffSize; i++) {
            sb1.append(String.format("", MYBytes[i]));
        }
        String str_out= "Received:Start Measure " + Status + " : " ;
        str_out = str_out + sb1.toString();
        Log.d("",str_out);


        try {
            Log.d("", "ConnectionStatusCommand_NEB601 write");
            mThisSerialPort.write(MYBytes, 100);
            SetScrollView(String.format("Start Alco Test \n"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    public boolean DeviceStatusCommand_NEB601(){
        /* 디바이스 상태 요청 및 체크섬
         */

        if(mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        String hexaDevAddr = Integer.toHexString(dAddrInt + 0x164);

        String resultHex =hexaDevAddr.substring(hexaDevAddr.length()-2);
        int CheckSum = Integer.parseInt(resultHex, 16);

        Log.d("","dAddrInt: " + dAddrInt +", checkSum: "+resultHex);

        byte[] MYBytes={
                (byte) 0x00, // (0x0000)
                (byte) 0x13, // (0x0013)
                (byte) 0x04, // (0x0004)
                (byte) 0x05, // (0x0005)
                (byte) 0x00, // (0x0000)
                (byte) 0x10, // (0x0010)
                (byte) 0x00, // (0x0000)
                (byte) 0x0F, // (0x000F)
                (byte) 0x68, // (0x0068)
                (byte) deAddress[0], // Destination Address
                (byte) deAddress[1], //
                (byte) deAddress[2], //
                (byte) deAddress[3], //
                (byte) deAddress[4], //
                (byte) deAddress[5], //
                (byte) 0x68, // (0x0068) 앞 8byte End , 앞 6byte Destination address
                (byte) 0x01, // (0x0001)
                (byte) 0x02, // (0x0002)
                (byte) 0x00, // (0x0000)
                (byte) 0x01, // (0x0001)
                (byte) 0x90, //
                (byte) CheckSum, // CheckSum
                (byte) 0x16, // (0x'0016') End of Packet

        };

        int buffSize=23;
        StringBuilder sb1 = new StringBuilder( buffSize );
        for  (int i = 0; i < buffSize; i++) {
            sb1.append(String.format("", MYBytes[i]));
        }
        String str_out= "Received:Start Measure " + Status + " : " ;
        str_out = str_out + sb1.toString();
        Log.d("",str_out);


        try {
            Log.d("", "DeviceStatusCommand_NEB601 write");
            mThisSerialPort.write(MYBytes, 100);
            SetScrollView(String.format("Start Alco Test \n"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }


    public boolean AlcoholTestingCommand_NEB601(){
        /*
        알콜 체커 측정 시작 Command
         */

        if(mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        String hexaDevAddr = Integer.toHexString(dAddrInt + 0x165);

        String resultHex =hexaDevAddr.substring(hexaDevAddr.length()-2);
        int CheckSum = Integer.parseInt(resultHex, 16);

        Log.d("","dAddrInt: " + dAddrInt +", checkSum: "+resultHex);

        byte[] MYBytes={
                (byte) 0x00, // (0x0000)
                (byte) 0x13, // (0x0013)
                (byte) 0x04, // (0x0004)
                (byte) 0x05, // (0x0005)
                (byte) 0x00, // (0x0000)
                (byte) 0x10, // (0x0010)
                (byte) 0x00, // (0x0000)
                (byte) 0x0F, // (0x000F)
                (byte) 0x68, // (0x0068)
                (byte) deAddress[0], // Destination Address
                (byte) deAddress[1], //
                (byte) deAddress[2], //
                (byte) deAddress[3], //
                (byte) deAddress[4], //
                (byte) deAddress[5], //
                (byte) 0x68, // (0x0068) 앞 8byte End , 앞 6byte Destination address
                (byte) 0x01, // (0x0001)
                (byte) 0x02, // (0x0002)
                (byte) 0x00, // (0x0000)
                (byte) 0x02, // (0x0002)
                (byte) 0x90, //
                (byte) CheckSum, // CheckSum
                (byte) 0x16, // (0x'0016') End of Packet

        };

        int buffSize=23;
        StringBuilder sb1 = new StringBuilder( buffSize );
        for  (int i = 0; i < buffSize; i++) {
            sb1.append(String.format("", MYBytes[i]));
        }
        String str_out= "Received:Start Measure " + Status + " : " ;
        str_out = str_out + sb1.toString();
        Log.d("",str_out);


        try {
            Log.d("", "AlcoholTestingCommand_NEB601 write");
            mThisSerialPort.write(MYBytes, 100);
            SetScrollView(String.format("Start Alco Test \n"));
        } catch (IOException e) {
            e.printStackTrace();
        }


        if(!CheckHostTransferComplete_Start(500,new byte[]{}))
        {
            SetScrollView("Start Alco Test failed ? " + mHostCmdExeHolder);
        }
        mHostCmdExeFlag = false;
        Log.d("Received Data Sending Start : ", "-----Alchol Checker : Starts 4--------- " + Status);


        return true;
    }

    public boolean AlcoholTestingResult_NEB601(){
        /*
        알콜 체커 측정 결과 Command
         */

        if(mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        String hexaDevAddr = Integer.toHexString(dAddrInt + 0x166);

        String resultHex = hexaDevAddr.substring(hexaDevAddr.length()-2);
        int CheckSum = Integer.parseInt(resultHex, 16);

        Log.d("","dAddrInt: " + dAddrInt +", checkSum: "+resultHex);

        byte[] MYBytes={
                (byte) 0x00, // (0x0000)
                (byte) 0x13, // (0x0013)
                (byte) 0x04, // (0x0004)
                (byte) 0x05, // (0x0005)
                (byte) 0x00, // (0x0000)
                (byte) 0x10, // (0x0010)
                (byte) 0x00, // (0x0000)
                (byte) 0x0F, // (0x000F)
                (byte) 0x68, // (0x0068)
                (byte) deAddress[0], // Destination Address
                (byte) deAddress[1], //
                (byte) deAddress[2], //
                (byte) deAddress[3], //
                (byte) deAddress[4], //
                (byte) deAddress[5], //
                (byte) 0x68, // (0x0068) 앞 8byte End , 앞 6byte Destination address
                (byte) 0x01, // (0x0001)
                (byte) 0x02, // (0x0002)
                (byte) 0x00, // (0x0000)
                (byte) 0x03, // (0x0003)
                (byte) 0x90, //
                (byte) CheckSum, // CheckSum
                (byte) 0x16, // (0x'0016') End of Packet

        };

        int buffSize=23;
        StringBuilder sb1 = new StringBuilder( buffSize );
        for  (int i = 0; i < buffSize; i++) {
            sb1.append(String.format("", MYBytes[i]));
        }
        String str_out= "Received:Start Measure " + Status + " : " ;
        str_out = str_out + sb1.toString();
        Log.d("",str_out);


        try {
            Log.d("", "AlcoholTestingResult_NEB601 write");
            mThisSerialPort.write(MYBytes, 100);
            SetScrollView(String.format("Read Result Alco Test \n"));
        } catch (IOException e) {
            e.printStackTrace();
        }


    return  true;
    }


    /* NEB601-S5 알콜체커 구현 */

    public boolean StartChecker_NEB601() {
        /*    알콜 체커 측정 시작 Command
        */

        if(mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }
        byte[] MYBytes={};

        int buffSize=9;
        StringBuilder sb1 = new StringBuilder( buffSize );
        for  (int i = 0; i < buffSize; i++) {
            sb1.append(String.format("", MYBytes[i]));
        }
        String str_out= "Received:Start Measure " + Status + " : " ;
        str_out = str_out + sb1.toString();


        try {
            mThisSerialPort.write(MYBytes, 100);
            SetScrollView(String.format("Start Alco Test \n"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(CheckHostTransferComplete_Start(500,new byte[]{})) {
            flag_alco_start=true;
        }
        else
        {
            SetScrollView("Start Alco Test failed ? " + mHostCmdExeHolder);
        }
        mHostCmdExeFlag = false;
        Log.d("Received Data Sending Start : ", "-----Alchol Checker : Starts 4--------- " + Status);

        return  true;
    }

    public boolean DeleteData(){

        if(mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        byte[] MYBytes={};

        int buffSize=13;
        StringBuilder sb = new StringBuilder( buffSize );
        for  (int i = 0; i < buffSize; i++) {
            sb.append(String.format("", MYBytes[i]));
        }

        String str_out= "Received:Sendig Detector :" + receive_state +", "+ Status + " : " ;
        str_out = str_out + sb.toString();
        Log.d("MNBLE3",str_out);

        try {
            mThisSerialPort.write(MYBytes, 100);
            SetScrollView(String.format("",30));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return  true;
    }

    public boolean AlcoResultCheck_glox(){
        /*
        알콜결과 정리
         */

        if(mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }

        byte[] MYBytes={};

        int buffSize=13;
        StringBuilder sb = new StringBuilder( buffSize );
        for  (int i = 0; i < buffSize; i++) {
            sb.append(String.format("", MYBytes[i]));
        }

        String str_out= "Received:Sendig Detector :" + receive_state +", "+ Status + " : " ;
        str_out = str_out + sb.toString();
        Log.d("MNBLE4",str_out);

        try {


            mThisSerialPort.write(MYBytes, 100);
            SetScrollView(String.format("",30));

        } catch (IOException e) {
            e.printStackTrace();
        }
        Status="WaitAck_getData";
        return  true;
    }

    public boolean DisConnect_glox_AC002(){
        if(mThisSerialPort == null) {
            SetScrollView("No device\n");
            return false;
        }
        byte[] MYBytes={};

        Log.d("state","MNBLEAC003-1");

        int buffSize=5;
        StringBuilder sb = new StringBuilder( buffSize );
        for  (int i = 0; i < buffSize; i++) {
            sb.append(String.format("", MYBytes[i]));
        }

        String str_out= "Received:Sendig Detector :" + receive_state +", "+ Status + " : " ;
        str_out = str_out + sb.toString();
        Log.d("MNBLE3",str_out);

        try {

            mThisSerialPort.write(MYBytes, 100);
            SetScrollView(String.format("",30));
            Log.d("state","MNBLEAC003-2");

        } catch (IOException e) {
            e.printStackTrace();
        }
        Status="WaitAck_Disconnect";
        return  true;

    }

    public boolean SetScanInterval_1250ms(){


        byte[] MYBytes = {};

        try {
            mThisSerialPort.write(MYBytes, 100);
            Log.d("dbglog", "  <  SetScanInterval_1250ms()>");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;

    }

    public boolean SetScanInterval_2p5ms(){


        byte[] MYBytes = {};

        try {
            mThisSerialPort.write(MYBytes, 100);
            Log.d("dbglog", "  <  SetScanInterval_2p5ms()>");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;

    }



}
