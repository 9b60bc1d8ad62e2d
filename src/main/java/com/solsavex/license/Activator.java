/*
 * Native binding for device license activation, where each call returns a holder with a result
 * flag and an error code.
 */
package com.solsavex.license;

public class Activator {
    //JNI
    private long object = 0;

    public native ActivatorBool Initialize();
    public native ActivatorString CreateDeviceCode();
    public native ActivatorBool ActivateDevice(String code);
    public native ActivatorString GetLicensesInfo();
    public native ActivatorBool Deinitialize();
    public native ActivatorError GetLastError();

    static {
        try {
            // A load failure is only printed, so later native calls throw UnsatisfiedLinkError.
            System.loadLibrary("LicenseActivatorJava");
        }
        catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}
