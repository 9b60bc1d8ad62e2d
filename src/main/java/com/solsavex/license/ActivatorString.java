/*
 * Result holder pairing a string value with a success flag and an error code.
 */
package com.solsavex.license;

public class ActivatorString {
    public String string;
    public boolean result = false;
    public ActivatorError last_error = ActivatorError.NoError;
}
