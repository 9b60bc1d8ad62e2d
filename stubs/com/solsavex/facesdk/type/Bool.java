// Stand-in for com.solsavex.facesdk.type.Bool of the proprietary face SDK (see FaceSDK.java): a result flag
// with its error code.
package com.solsavex.facesdk.type;

import com.solsavex.facesdk.error.Error;

public class Bool {
    public boolean result;
    public Error last_error;
}
