package hlds.tst.hl365;

import android.app.Service;
import android.util.Log;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import java.io.IOException;

public class FaceSDKService extends Service {
	private UsbSerialPort mThisSerialPort;
	private int receive_state;
	private byte[] btAddress;
	private boolean mHostCmdExeFlag;
	public static String Status;
	private int mHostCmdExeHolder;

	public boolean ReadTemperatureLevel() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			if (CheckHostAvailableTimeout(100) == false) return false;
			mHostCmdExeFlag = true;
			mHostCmdExeHolder = 9;
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(7);
			for (int i = 0; i < 7; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("Received Data Sending Status : ", "Received:Read Temperature" + Status + " : " + stringBuilder.toString());


			try {
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Search Stop\n"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// check status
			byte[] packet = {cmd[2], cmd[3]};
			if (!CheckHostTransferComplete(100, packet))
				SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
			mHostCmdExeFlag = false;
		}
		return true;
	}

	public boolean ReadBatteryLevel() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			if (CheckHostAvailableTimeout(100) == false) return false;
			mHostCmdExeFlag = true;
			mHostCmdExeHolder = 10;
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(7);
			for (int i = 0; i < 7; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("Received Data Sending Status : ", "Received:Read Battery Level" + Status + " : " + stringBuilder.toString());


			try {
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Search Stop\n"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// check status
			byte[] packet = {cmd[2], cmd[3]};
			if (!CheckHostTransferComplete(100, packet))
				SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
			mHostCmdExeFlag = false;
		}
		return true;
	}

	public boolean ReadRemainCount() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			if (CheckHostAvailableTimeout(100) == false) return false;
			mHostCmdExeFlag = true;
			mHostCmdExeHolder = 11;
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(7);
			for (int i = 0; i < 7; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("Received Data Sending Status : ", "Received:Read Remained Number " + Status + " : " + stringBuilder.toString());


			try {
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Search Stop\n"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// check status
			byte[] packet = {cmd[2], cmd[3]};
			if (!CheckHostTransferComplete(100, packet))
				SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
			mHostCmdExeFlag = false;
		}
		return true;
	}

	public boolean ReadFirmwareVersion() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			if (CheckHostAvailableTimeout(100) == false) return false;
			mHostCmdExeFlag = true;
			mHostCmdExeHolder = 11;
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(7);
			for (int i = 0; i < 7; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("Received Data Sending Status : ", "Received:Read Firmware Version " + Status + " : " + stringBuilder.toString());


			try {
				Log.d("", "ReadFirmwareVersion write");
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Search Stop\n"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// check status
			byte[] packet = {cmd[2], cmd[3]};
			if (!CheckHostTransferComplete(100, packet))
				SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
			mHostCmdExeFlag = false;
		}
		return true;
	}

	public boolean Reset(int boot_mode) {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			if (CheckHostAvailableTimeout(100) == false) return false;
			mHostCmdExeFlag = true;
			mHostCmdExeHolder = 4;
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(5);
			for (int i = 0; i < 5; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("Received Data Sending Status : ", "Received:Resetting " + Status + " : " + stringBuilder.toString());


			try {
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Search \n"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// check status
			byte[] packet = {cmd[2], cmd[3]};
			if (!CheckHostTransferComplete(100, packet))
				SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
			mHostCmdExeFlag = false;
		}
		return true;
	}

	public static boolean flag_alco_start = false;

	public boolean StartSearchChecker() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(5);
			for (int i = 0; i < 5; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}


			try {
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Search \n"));
				rebootCnt = 0;
			} catch (IOException e) {
				e.printStackTrace();
				if (rebootCnt++ > 2)
					reConnectUSBDongle();
			}
			// check status
			byte[] packet = {cmd[2], cmd[3]};
			if (!CheckHostTransferComplete(100, packet))
				SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
			Status = "WaitAck_Search";
		}
		return true;
	}

	private int rebootCnt; // consecutive failed search writes
	private void reConnectUSBDongle() {
		System.gc();
		ProcessBuilder pb = new ProcessBuilder();
		pb.command("reboot");
		try {
			 pb.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean StopSearchChecker() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			if (CheckHostAvailableTimeout(100) == false) return false;
			mHostCmdExeFlag = true;
			mHostCmdExeHolder = 0x0006;
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(4);
			for (int i = 0; i < 4; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("Received Data Sending Status : ", "Received:Searching Stop " + Status + " : " + stringBuilder.toString());


			try {
				Log.d("", "StopSearchChecker write");
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Search Stop\n"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// check status
			byte[] packet = {cmd[2], cmd[3]};
			if (!CheckHostTransferComplete(100, packet))
				SetScrollView("Start Alco Status failed ? " + mHostCmdExeHolder);
			mHostCmdExeFlag = false;
		}
		return true;
	}

	public boolean ConnectChecker_SC502() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {
					0x0, (byte) 0x0f, 0x6, 0x3,
					btAddress[0], btAddress[1], btAddress[2], btAddress[3], btAddress[4], btAddress[5],
					0x000, 0x3c,
					0x000, 0x4c,
					0x000, 0x64,
					0, 0, 0
			};
			StringBuilder stringBuilder = new StringBuilder(19);
			for (int i = 0; i < 19; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}


			try {
				Log.d("", "ConnectChecker_SC502 write");
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("", 30));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public boolean DisconnectChecker_SC502() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(5);
			for (int i = 0; i < 5; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}


			try {
				Log.d("", "DisconnectChecker_SC502 write");
				mThisSerialPort.write(cmd, 50);
				SetScrollView(String.format("", 30));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public boolean EnableIndication_SC502() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(10);
			for (int i = 0; i < 10; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}


			try {
				Log.d("", "EnableIndication_SC502 write");
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Test \n"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!CheckHostTransferComplete_Start(500, new byte[]{}))
				SetScrollView("Start Alco Test failed ? " + mHostCmdExeHolder);
			mHostCmdExeFlag = false;
			Log.d("Received Data Sending Start : ", "-----Alchol Checker : Starts 4--------- " + Status);
		}
		return true;
	}

	public boolean DisableIndication_SC502() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(10);
			for (int i = 0; i < 10; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}


			try {
				Log.d("", "DisableIndication_SC502 write");
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Test \n"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!CheckHostTransferComplete_Start(500, new byte[]{}))
				SetScrollView("Start Alco Test failed ? " + mHostCmdExeHolder);
			mHostCmdExeFlag = false;
			Log.d("Received Data Sending Start : ", "-----Alchol Checker : Starts 4--------- " + Status);
		}
		return true;
	}

	public boolean StartChecker_SC502() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(9);
			for (int i = 0; i < 9; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}


			try {
				Log.d("", "StartChecker_SC502 write");
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Test \n"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (CheckHostTransferComplete_Start(500, new byte[]{})) flag_alco_start = true;
			else SetScrollView("Start Alco Test failed ? " + mHostCmdExeHolder);
			mHostCmdExeFlag = false;
			Log.d("Received Data Sending Start : ", "-----Alchol Checker : Starts 4--------- " + Status);
		}
		return true;
	}

	public boolean ConnectChecker_glox() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {
					0x0, (byte) 0x0f, 0x6, 0x3,
					btAddress[0], btAddress[1], btAddress[2], btAddress[3], btAddress[4], btAddress[5],
					0x00, 0x06,
					0x00, 0x16,
					0x00, 0x64,
					0, 0, 0
			};
			Log.d("state", "MNBLEAC003-1");
			StringBuilder stringBuilder = new StringBuilder(19);
			for (int i = 0; i < 19; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("MNBLE3", "Received:Sendig Detector :" + receive_state + ", " + Status + " : " + stringBuilder.toString());


			try {
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("", 30));
				Log.d("state", "MNBLEAC003-2");
				Log.d("", "ConnectChecker_glox write");
			} catch (IOException e) {
				e.printStackTrace();
			}
			Status = "WaitAck_Connect";
		}
		return true;
	}

	public boolean SetNotification_glox() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			mHostCmdExeFlag = true;
			mHostCmdExeHolder = 0x000C;
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(10);
			for (int i = 0; i < 10; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("MNBLE3-1 : ", "Received:Sendig Status" + Status + " : " + "Notification" + stringBuilder.toString());


			try {
				mThisSerialPort.write(cmd, 100);
				Log.d("MNBLE3-1 : ", "   SetNotification");
				Log.d("", "SetNotification_glox write");
			} catch (IOException e) {
				e.printStackTrace();
			}
			Status = "WaitAck_Notification";
			mHostCmdExeFlag = false;
		}
		return true;
	}

	public boolean DataNumCheck() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {};

			StringBuilder stringBuilder = new StringBuilder(13);
			for (int i = 0; i < 13; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("MNBLE3", "Received:Sendig Detector :" + receive_state + ", " + Status + " : " + stringBuilder.toString());


			try {
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("", 30));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public boolean ConnectChecker_NEB601() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {
					0x0, (byte) 0x0f, 0x6, 0x3,
					btAddress[0], btAddress[1], btAddress[2], btAddress[3], btAddress[4], btAddress[5],
					0x001, 0x3c,
					0x000, 0x4c,
					0x000, 0x64,
					0, 0, 0,
			};
			StringBuilder stringBuilder = new StringBuilder(19);
			for (int i = 0; i < 19; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("", "Received:Sendig Detector :" + receive_state + ", " + Status + " : " + stringBuilder.toString());


			try {
				Log.d("", "ConnectChecker_NEB601 write");
				mThisSerialPort.write(cmd, 50);
				SetScrollView(String.format("", 30));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public boolean DisconnectChecker_NEB601() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(5);
			for (int i = 0; i < 5; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}


			try {
				Log.d("", "DisconnectChecker_NEB601 write");
				mThisSerialPort.write(cmd, 50);
				SetScrollView(String.format("", 30));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public boolean DeviceAddress_NEB601() {
		if (mThisSerialPort == null) {
			SetScrollView("No device\n");
			return false;
		} else {
			byte[] cmd = {};
			StringBuilder stringBuilder = new StringBuilder(10);
			for (int i = 0; i < 10; i++) {
				stringBuilder.append(String.format("", cmd[i]));
			}
			Log.d("", "Received:Start Measure " + Status + " : " + stringBuilder.toString());


			try {
				Log.d("", "DeviceAddress_NEB601 write");
				mThisSerialPort.write(cmd, 100);
				SetScrollView(String.format("Start Alco Test \n"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
}
