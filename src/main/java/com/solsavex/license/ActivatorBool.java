/*
 * Result holder pairing a success flag with an error code; it defaults to false and NoError.
 */
package com.solsavex.license;

public class ActivatorBool {
    public boolean result = false;
    public ActivatorError last_error = ActivatorError.NoError;
}
