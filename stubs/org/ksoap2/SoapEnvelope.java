// Replacement of the ksoap2 library (no registry serves it): only the members ServicioWeb calls.
package org.ksoap2;

/** SOAP envelope: version, encoding and the body sent and received. */
public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public String encodingStyle;

	public Object bodyOut;

	public Object bodyIn;

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
