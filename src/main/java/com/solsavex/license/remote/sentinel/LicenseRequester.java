/*
 * Sends one bulk activation request whose body wraps the product key and the device's C2V text,
 * authenticated with Basic credentials built from the product key. A 200 response whose body is
 * not HTML is stored through setXml and can be read back with getXml. Any other outcome becomes an
 * IOException carrying the server's error body. Each call opens a new connection and closes it and
 * its streams before returning.
 */
package com.solsavex.license.remote.sentinel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.codec.binary.Base64;

public class LicenseRequester extends Connector {
	private static final String ACTIVATION_URL = "ems/api/v5/activations/bulkActivate";
	
	private String productKey;
	private String c2v;
	
	public LicenseRequester(String serverUrl, String productKey, String c2v) {
		setServerUrl(serverUrl);
		this.productKey = productKey;
		this.c2v = c2v;
	}

	@Override
	protected URL url() throws MalformedURLException {
		return new URL(getServerUrl() + "/" + ACTIVATION_URL.replace("{}", productKey));
	}

	public void requestLicense() throws IOException {
		HttpURLConnection connection = null;
		OutputStream out = null;
		BufferedReader in = null;
		
		try {
			connection = createConnection();
			
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Accept", "application/xml");
			connection.setRequestProperty("Content-type", "application/xml");

			{
				// The user name is "pkId" and the password is the product key; the bytes use the
				// platform default charset before Base64 encoding.
				final String authorizationHeader = "pkId" + ":" + productKey;
				final String authStr = "Basic " + new String(Base64.encodeBase64(authorizationHeader.getBytes()));
				connection.setRequestProperty("Authorization", authStr);
			}

			out = connection.getOutputStream();
			out.write(licenseRequestXml().getBytes());
			out.flush();
			
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            if(connection.getResponseCode() != 200) {
                throw new IOException("server returned error code " + connection.getResponseCode());
            }
            else {
                final String xml = readStringFrom(in);
                // A 200 body containing an HTML tag is treated as a failure rather than as license
                // XML.
                if(xml.contains("<html>")){
                    throw new IOException("Wrong XML: " + xml);
                }
			    setXml(xml);
            }
		} catch(IOException e) {
			// Appends the server's error body to the message and rethrows with the original
			// exception as the cause.
			BufferedReader err = null;
			StringBuilder errorHint = new StringBuilder();
			errorHint.append("Error getting license: ").append(e.getMessage()).append('\n');
			
			try {
				if(connection != null) {
					errorHint.append(readStringFrom(err = new BufferedReader(new InputStreamReader(connection.getErrorStream()))));
				}
				
				throw new IOException(errorHint.toString(), e);
			} finally {
				if(err != null) {
					err.close();
				}
			}
		} finally {
			if(connection != null) {
				connection.disconnect();
			}
			
			if(out != null) {
				out.close();
			}
			
			if(in != null) {
				in.close();
			}
		}
	}

	private String licenseRequestXml() {
		StringBuilder sb = new StringBuilder();

		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		sb.append("<bulkActivation>\n");
		sb.append("<activationProductKeys>\n");
		sb.append("<activationProductKey>\n");
		// Requests a single activation; the C2V goes inside CDATA so that its markup is not parsed
		// as part of this document.
		sb.append("<activationQuantity>1</activationQuantity>\n");
		sb.append("<pkId>").append(productKey).append("</pkId>\n");
		sb.append("</activationProductKey>\n");
		sb.append("</activationProductKeys>\n");
		sb.append("<extnLDK>\n");
		sb.append("<C2V>\n");
		sb.append("<![CDATA[").append(c2v).append("]]> \n");
		sb.append("</C2V>\n");
		sb.append("<removeLicensesBeforeUpdates>false</removeLicensesBeforeUpdates>\n");
		sb.append("</extnLDK>\n");
		sb.append("</bulkActivation>");

		return sb.toString();
	}
}
