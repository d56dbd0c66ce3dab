// Replacement of the ksoap2 library (no registry serves it): only the members ServicioWeb calls.
package org.ksoap2.serialization;

/** The single text value of a reply. */
public class SoapPrimitive {

	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
