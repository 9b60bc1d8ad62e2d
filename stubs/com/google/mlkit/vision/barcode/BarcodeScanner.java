// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanner (see BarcodeScanning.java).
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

/**
 * ML Kit's scanner also has close().
 */
public interface BarcodeScanner {
    Task<List<Barcode>> process(InputImage image);
}
