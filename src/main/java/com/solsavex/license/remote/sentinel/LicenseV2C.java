/*
 * Parses a license server's XML response in the constructor and keeps the text of its first key
 * element as the activation string. As a result, malformed XML throws at construction, and a
 * response without a key element yields null.
 */
package com.solsavex.license.remote.sentinel;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LicenseV2C {
	private String xml;
	private Document doc;
	private String activationString;
	public LicenseV2C(final String license) throws Exception{
		xml = license;
		makeV2C();
	}

	private void makeV2C() throws Exception {
		setDom();
		extractAll();
	}

	private void setDom() throws Exception {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// refuse DOCTYPE declarations so the response cannot pull in external entities
		try {
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
			// parser does not support the feature; entity expansion is turned off below
		}
		dbFactory.setExpandEntityReferences(false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		doc = dBuilder.parse(is);
	}

	private void extractAll() {
		activationString = extractField("key");
	}
	

	private String extractField(final String field) {
		// Searches the whole document for elements with this tag, in document order.
		final NodeList nodeList = doc.getElementsByTagName(field);
		final String r  = extractFirstTextContent(nodeList);
		return r;
	}

	private String extractFirstTextContent(NodeList nodeList) {
		if (nodeList == null || nodeList.getLength() <= 0)
			return null;
		else {
			for (int i = 0; i < nodeList.getLength(); i++) {
				// getTextContent joins all descendant text, so <key>AB<b>C</b></key> gives "ABC".
				if (nodeList.item(0).getNodeType() == Node.ELEMENT_NODE)
					return nodeList.item(0).getTextContent();
			}
		}
		return null;
	}

	public String getActivationString() {
		return activationString;
	}
	

}
