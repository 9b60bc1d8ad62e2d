// Stand-in for com.solsavex.facesdk.error.Error, the result code of the proprietary face SDK (not served;
// see stubs/com/solsavex/facesdk/FaceSDK.java). The app names only NoError.
package com.solsavex.facesdk.error;

public enum Error {
    NoError,
    NotInitialized,
    InvalidArgument
}
