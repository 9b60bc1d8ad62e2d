/*
 * Base for HTTP requests to a license server: subclasses supply the URL and store the response
 * XML. The server URL string decides whether the connection is cast to HTTPS, so setServerUrl must
 * run before createConnection, because isHttps reads it.
 */
package com.solsavex.license.remote.sentinel;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

abstract class Connector {
	public static final String VERSION = "application/vnd.ems.v12";

	
	protected HttpURLConnection createConnection() throws IOException {
		if(isHttps()) {
			HttpsURLConnection connection = (HttpsURLConnection)url().openConnection();
			
			return connection;
		}
		
		return (HttpURLConnection)url().openConnection();
	}
	
	protected abstract URL url() throws MalformedURLException;

	protected boolean isHttps() {
		return serverUrl.toLowerCase().startsWith("https://");
	}
	
	/**
	 * Reads until end of stream and ends each line with '\n', so "a\r\nb" comes back as "a\nb\n".
	 */
	protected String readStringFrom(BufferedReader in) throws IOException {
		StringBuilder answer = new StringBuilder();
		
		String line;
		while((line = in.readLine()) != null) {
			answer.append(line);
			answer.append('\n');
		}
		
		return answer.toString();
	}
	
	public String getXml() {
		return xml;
	}

	protected void setXml(String xml) {
		this.xml = xml;
	}
	public String getServerUrl() {
		return serverUrl;
	}

	protected void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
	
	private String xml;
	private String serverUrl;
}
