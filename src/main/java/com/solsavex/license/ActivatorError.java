/*
 * Error codes carried in the activator result holders, where NoError is the default.
 */
package com.solsavex.license;

public enum ActivatorError {
NoError,
NotInitialized,
CanNotReadDeviceCode,
NotReadyToActivate,
IncorrectCode,
SystemError,
CanNotUpdateActivateCode,
LicenseAlreadyActivated,
LicenseExpired,
UnknownLicenseError
}
