/*
 * Wraps a native temperature-measurement library: pixel arrays and flags given to getTemperature
 * or getMaskTempArray go straight to native methods, and their results come back unchanged.
 * Calibration goes to the native side through SetCalibTemperature or SetCalibTemperatures. The
 * SetCalibOffset methods first read one offset from a text file in the HLDS_TSSsdk folder of
 * external storage. The class keeps no instance state of its own.
 */
package com.obbelix.tss;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class CTssLibs {
	private static final String TAG = "ContentValues";

	static {

		// Runs at class initialisation; a load failure is not caught here, so the class cannot be
		// used.
		System.loadLibrary("hldstsslibs");
	}

	private native String jnigetTemperature(double[][] pixArrayData,
			boolean status_timefilter, int status_sensortype, double[] Rect);
	
	private native int[][] jniMaskTempArray(double[][] pixArrayData);

	public void SetCalibTemperature(double shift_value) {
		jniSetCalibTemperature(shift_value);
	}

	public void SetCalibTemperatures(double[] shift_value) {
		jniSetCalibTemperatures(shift_value);
	}

	public void CloseTemperatureMeasurement() {
		jniCloseTemperatureMeasurement();
	}

	public String getTemperature(double[][] pixArrayData,
			boolean status_timefilter, int status_sensortype, double[] Rect) {
		return jnigetTemperature(pixArrayData, status_timefilter,
				status_sensortype, Rect);
	}
	
	public int[][] getMaskTempArray(double[][] pixArrayData) {
		return jniMaskTempArray(pixArrayData);
	}
	public native void jniSetCalibTemperature(double shift_value);
	public native void jniSetCalibTemperatures(double[] shift_value);
	public native void jniCloseTemperatureMeasurement();
	
	/**
	 * If reading throws, nothing is sent and the native calibration is left as it was.
	 */
	public void SetCalibOffset(String strFileName) {
		double offset = 0.4;
		try {
			offset = readDatafromFile(strFileName);
			SetCalibTemperature(offset);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void SetCalibOffsetbySensor(String strFileName, int status_sensortype) {
		double offset = 0.4;
		try {
			offset = readDatafromFile(strFileName);
			// fall back to a sensor default when the stored offset is missing or out of range
			if((Math.abs(offset)*10<0.0001) || (Math.abs(offset)>10) )
			{
				// Example: a missing offset line reads as 0 and fails the check, so sensor type 1
				// gets -0.8 and any other type gets -0.6; a stored 12.5 is replaced too, because
				// it exceeds 10.
				if(1==status_sensortype)
					offset=-0.8;
				else
					offset=-0.6;	
			}
			SetCalibTemperature(offset);
			Log.i(TAG, "Freelancers "+offset);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Creates the HLDS_TSSsdk folder under the external storage root if it is absent, then scans
	 * every line; read errors are logged and swallowed, not thrown.
	 */
	private double readDatafromFile(String strInFileName)
			throws IOException {

		Log.i(TAG, "Start writing to file " + strInFileName);
		File root = Environment.getExternalStorageDirectory();
		File dir = new File(root.toString() + "/HLDS_TSSsdk/");
		if (!dir.exists()) {
			dir.mkdir();
		}
		double offset = -1000;
		File infile = new File(root.toString() + "/HLDS_TSSsdk/" + strInFileName);
		StringBuilder temp = new StringBuilder();
		String line;
		try {
			BufferedReader br = new BufferedReader(new FileReader(infile));
			try {
			while ((line = br.readLine()) != null) {
				temp.append(line);
				temp.append('\n');
				if (line.contains("Offset T:")) {
					String[] sts = line.split(" ");
					// Takes the third space-separated token, so "Offset T: 0.5" gives 0.5; the
					// last matching line wins, and a missing or non-numeric token throws an
					// unchecked exception that is not caught here.
					offset = Double.parseDouble(sts[2]);
				}
			}
			} finally {
				br.close();
			}
		} catch (IOException e) {
			Log.d("TSS IO", " Error:" + e);

		}
		Log.i(TAG, "Finish reading to file " + strInFileName);
		// -1000 means no line matched and becomes 0, so a file that really stores -1000 also reads
		// as 0.
		if (offset == -1000)
			offset = 0;

		return offset;
	}
	/**
	 * Runs the same scan for the labels "Measured T0:" to "Measured T5:", each filling its own
	 * slot by the third token; unmatched slots keep -1000 rather than being turned into 0.
	 */
	private double[] readDatafromFiles(String strInFileName)
			throws IOException {

		Log.i(TAG, "Start writing to file " + strInFileName);
		File root = Environment.getExternalStorageDirectory();
		File dir = new File(root.toString() + "/HLDS_TSSsdk/");
		if (!dir.exists()) {
			dir.mkdir();
		}
		double offset[] = {-1000, -1000, -1000, -1000, -1000, -1000};
		File infile = new File(root.toString() + "/HLDS_TSSsdk/" + strInFileName);
		StringBuilder temp = new StringBuilder();
		String line;
		try {
			BufferedReader br = new BufferedReader(new FileReader(infile));
			while ((line = br.readLine()) != null) {
				temp.append(line);
				temp.append('\n');
				if (line.contains("Measured T0:")) {
					String[] sts = line.split(" ");
					offset[0] = Double.parseDouble(sts[2]);
				}
				if (line.contains("Measured T1:")) {
					String[] sts = line.split(" ");
					offset[1] = Double.parseDouble(sts[2]);
				}
				if (line.contains("Measured T2:")) {
					String[] sts = line.split(" ");
					offset[2] = Double.parseDouble(sts[2]);
				}
				if (line.contains("Measured T3:")) {
					String[] sts = line.split(" ");
					offset[3] = Double.parseDouble(sts[2]);
				}
				if (line.contains("Measured T4:")) {
					String[] sts = line.split(" ");
					offset[4] = Double.parseDouble(sts[2]);
				}
				if (line.contains("Measured T5:")) {
					String[] sts = line.split(" ");
					offset[5] = Double.parseDouble(sts[2]);
				}
			}
			br.close();
		} catch (IOException e) {
			Log.d("TSS IO", " Error:" + e);

		}
		Log.i(TAG, "Finish reading to file " + strInFileName);

		return offset;
	}
}
