/*
 * Obtains an activation string from a license server. It posts the product key and device code
 * through a blocking request, parses the returned XML and returns the text of its first key
 * element, or null if there is none. Any failure is rethrown unchecked.
 */
package com.solsavex.license.remote;

import com.solsavex.license.remote.sentinel.LicenseSyncRequester;
import com.solsavex.license.remote.sentinel.LicenseV2C;

public class LicenseServer {
    private String licenseServerUrl;

    public LicenseServer(final String url){
        licenseServerUrl = url;
    }

    public String getActivateCode(String product_key, String deviceCode) {

        try {
            LicenseSyncRequester licenseRequester = new LicenseSyncRequester(licenseServerUrl, product_key,deviceCode);
            licenseRequester.requestLicense();
            String xml = licenseRequester.getXml();

            return new LicenseV2C(xml).getActivationString();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
