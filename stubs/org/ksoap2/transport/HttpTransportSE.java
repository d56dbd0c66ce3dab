// Replacement of the ksoap2 library (no registry serves it): only the members ServicioWeb calls.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/** POSTs a SOAP envelope over HTTP and reads the reply into it. */
public class HttpTransportSE {

	private final String url;
	private HttpURLConnection connection;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/** Sends the envelope; an HTTP error, a fault or a failed connection throws. */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
		byte[] request = envelope.toXml().getBytes(StandardCharsets.UTF_8);
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("SOAPAction", soapAction);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setFixedLengthStreamingMode(request.length);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(request);
		}
		int status = connection.getResponseCode();
		// Any status but 200 throws here before the body is read; ksoap2 parses a 500 reply's body
		// as a SOAP fault.
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + status);
		}
		try (InputStream in = connection.getInputStream()) {
			envelope.parse(in);
		}
	}

	public ServiceConnection getServiceConnection() {
		return new ServiceConnection();
	}

	/** The HTTP connection of the last call. */
	public class ServiceConnection {
		public void disconnect() {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
