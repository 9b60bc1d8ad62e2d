/*
 * printImage sends nothing over the socket; Brother's SDK driver prints the bitmap on the printer
 * instead.
 */
package com.brother.sdk.lmprinter;

import android.graphics.Bitmap;

import com.brother.sdk.lmprinter.setting.PrintImageSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/** Stand-in for Brother's label printer SDK (com.brother.sdk.lmprinter, not served): see PrinterDriverGenerator. */
public class PrinterDriver {
    private final Socket socket;

    PrinterDriver(Socket socket) {
        this.socket = socket;
    }

    public PrintError printImage(Bitmap bitmap, PrintImageSettings settings) {
        File out = new File(settings.getWorkPath(), "printed_label.png");
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) throw new IOException("not encoded");
            return new PrintError(PrintError.ErrorCode.NoError);
        } catch (IOException e) {
            return new PrintError(PrintError.ErrorCode.UnknownError);
        }
    }

    public void closeChannel() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
