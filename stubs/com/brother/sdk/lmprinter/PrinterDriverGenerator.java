package com.brother.sdk.lmprinter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Stand-in for Brother's label printer SDK (com.brother.sdk.lmprinter, not served). Opening a Wi-Fi
 * channel makes a real TCP connection to port 9100 (the printer's raw print port) of the given address,
 * waiting at most 500 ms: when nothing answers, the result carries OpenStreamFailure (or Timeout) and no
 * driver. The driver's printImage writes the printed bitmap as PNG to "printed_label.png" in the
 * settings' work path (the app's files folder) and returns NoError.
 */
public class PrinterDriverGenerator {
    static final int PORT = 9100;
    static final int TIMEOUT_MS = 500;

    public static PrinterDriverGenerateResult openChannel(Channel channel) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(channel.address, PORT), TIMEOUT_MS);
            return new PrinterDriverGenerateResult(new OpenChannelError(OpenChannelError.ErrorCode.NoError),
                    new PrinterDriver(socket));
        } catch (IOException | IllegalArgumentException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return new PrinterDriverGenerateResult(new OpenChannelError(e instanceof SocketTimeoutException
                    ? OpenChannelError.ErrorCode.Timeout : OpenChannelError.ErrorCode.OpenStreamFailure), null);
        }
    }
}
