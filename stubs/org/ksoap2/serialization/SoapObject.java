// Replacement of the ksoap2 library (no registry serves it): only the members ServicioWeb calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** A request: an element named after the method, with one child element per property, in order. */
public class SoapObject {

	final String namespace;
	final String name;
	final List<String[]> properties = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		// A null value becomes an empty element here; ksoap2 writes it with an i:null attribute.
		properties.add(new String[] { name, value == null ? "" : value.toString() });
		return this;
	}

	/** The element as XML text. */
	String toXml() {
		StringBuilder xml = new StringBuilder();
		xml.append("<n0:").append(name).append(" xmlns:n0=\"").append(escape(namespace)).append("\">");
		for (String[] property : properties) {
			xml.append('<').append(property[0]).append('>').append(escape(property[1]))
					.append("</").append(property[0]).append('>');
		}
		return xml.append("</n0:").append(name).append('>').toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
