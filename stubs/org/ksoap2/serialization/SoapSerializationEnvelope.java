// Replacement of the ksoap2 library (no registry serves it): only the members ServicioWeb calls.
package org.ksoap2.serialization;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Writes the request envelope and reads the reply's single value. */
public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The reply's value, read by {@link #parse}. */
	public Object getResponse() {
		return bodyIn;
	}

	/** The SOAP 1.1 request as XML text. */
	public String toXml() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + ENV + "\"><v:Body>"
				+ ((SoapObject) bodyOut).toXml() + "</v:Body></v:Envelope>";
	}

	/** Reads a reply: the text of the first child of the body's element; a Fault throws. */
	public void parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(in);
		Element respuesta = primerHijo(document.getElementsByTagNameNS(ENV, "Body").item(0));
		// A fault throws a plain Exception here while parsing; ksoap2 keeps a SoapFault in bodyIn,
		// and getResponse throws it.
		if (respuesta == null || "Fault".equals(respuesta.getLocalName())) {
			throw new Exception("SOAP fault");
		}
		Element valor = primerHijo(respuesta);
		if (valor == null) {
			throw new Exception("SOAP reply without a value");
		}
		bodyIn = new SoapPrimitive(valor.getTextContent());
	}

	private static Element primerHijo(Node node) {
		for (Node hijo = node == null ? null : node.getFirstChild(); hijo != null; hijo = hijo.getNextSibling()) {
			if (hijo instanceof Element) {
				return (Element) hijo;
			}
		}
		return null;
	}
}
