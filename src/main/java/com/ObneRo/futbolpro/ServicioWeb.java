/*
 * Calls a SOAP 1.1 web service through ksoap2 and returns its single text answer. Each call builds
 * a request element named after the service method, adds the parameters, wraps it in a
 * serialization envelope and posts it over HTTP. It then casts the response to a primitive value.
 * callServer sends one value per key, while callServerList repeats a single key for every value in
 * a list. Both return null whenever any step throws, which callers treat as a connection failure.
 */
package com.ObneRo.futbolpro;

import android.util.Log;

import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ServicioWeb {
	
	// Namespace de nuestros ficheros WSDL
	private static final String namespace = "http://cxf.servicio.example/";
	/**
	 * Read once when the class loads: the system property futbolpro.servidor overrides the
	 * built-in endpoint.
	 */
	private static final String url = System.getProperty("futbolpro.servidor", "http://www.servidor-juego.example/juego/services/futbolProWS");
	/**
	 * The same SOAPAction header goes with every call; the operation is chosen by the request
	 * element's method name.
	 */
	private static final String soapAction = namespace + "pruebaMetodo";

	/**
	* Metodo que devolverá un String con el resultado a la consulta o sentencia
	*
	* method= nombre del metodo al que llamamos
	* paramsWS= Map con los parametros a encadenar a la llamada
	*/
	public static String callServer(String method, Map<String, String> paramsWS) {
		
	/**
	* Fase 1. Creación del mensaje
	*/
		String resultado = null;

		// Everything from building the request to reading the answer is inside this try, so any
		// failure leaves resultado null.
		try {

			SoapObject request = new SoapObject(namespace, method);

			// Parameters are added in the map's iteration order, which for a HashMap is not the
			// insertion order.
			for (Map.Entry<String, String> entry : paramsWS.entrySet()) {

					//añadimos cada parametro con su clave y su valor
					request.addProperty(entry.getKey(), entry.getValue());

			}
	/**
	* Fase 2. Sobre SOAP
	*/
	// Creación del objeto sobre SOAP
		SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		sobre.encodingStyle="utf-8";
		sobre.setOutputSoapObject(request);

	/**
	* Fase 3. Transporte
	*/
		HttpTransportSE transporte = new HttpTransportSE(url);

	/**
	* Fase 4. Llamada
	*/
		transporte.call(soapAction, sobre);
		//Cierra la conexión http
		transporte.getServiceConnection().disconnect();

		//creamos un objeto primitivo
		SoapPrimitive resSoap = (SoapPrimitive) sobre.getResponse();

		/**
		 * Fase 5. Resultado
		 */
		//pasamos a texto el resultado y lo ponemos en la variable
		resultado = (String) resSoap.getValue();
        Log.i("resultado", resultado);
    } catch(Exception e) {
		    //registramos el error en el log
        Log.e("ServicioWeb:", ((e.getMessage()==null) ? "Thread service failed" : e.getMessage()));
    }

		//retornamos el resultado
		return resultado;	
		}


	/**
	 * Metodo que devolverá un String con el resultado a la consulta o sentencia
	 *
	 * method= nombre del metodo al que llamamos
	 * paramsWS= Map cuya primera entrada guarda la lista de valores a encadenar a la llamada
	 */
	public static String callServerList(String method, Map<String, List<String>> paramsWS) {


		/**
		 * Fase 1. Creación del mensaje
		 */
		String resultado = null;

		// Logs how many entries the map holds before building the request.
		Log.i("tamaño lista erroneo",Integer.toString(paramsWS.size()));

		Log.i("contenido lista",paramsWS.values().toString());

		try {

			SoapObject request = new SoapObject(namespace, method);

			//creamos un contador de posicion
			int posicion=0;

			// Only the first entry in iteration order is used, and the rest are ignored. E.g.
			// {"ids": ["a","b","c"]} sends three "ids" properties with values a, b and c in list
			// order. An empty map sends the method with no properties.
			for (Map.Entry<String, List<String>> entry : paramsWS.entrySet()) {

				//solo se usa la primera entrada del map
				if(posicion==0) {

					Log.i("value", Integer.toString(entry.getValue().size()));

					//obtenemos el tamaño de la lista de valores
					int tamanioArray = entry.getValue().size();

					for (int i = 0; i < tamanioArray; i++) {

						//añadimos cada valor de la lista con la misma clave
						request.addProperty(entry.getKey(), entry.getValue().get(i));

						Log.i("key", entry.getKey());
						Log.i("value", entry.getValue().get(i));

					}
				}

				//incrementamos la posicion
				posicion++;
			}

			/**
			 * Fase 2. Sobre SOAP
			 */
			// Creación del objeto sobre SOAP
			SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			sobre.encodingStyle="utf-8";
			sobre.setOutputSoapObject(request);

			/**
			 * Fase 3. Transporte
			 */
			HttpTransportSE transporte = new HttpTransportSE(url);

			/**
			 * Fase 4. Llamada
			 */
			transporte.call(soapAction, sobre);
			//Cierra la conexión http
			transporte.getServiceConnection().disconnect();

			//creamos un objeto primitivo
			SoapPrimitive resSoap = (SoapPrimitive) sobre.getResponse();

			/**
			 * Fase 5. Resultado
			 */
			//pasamos a texto el resultado y lo ponemos en la variable
			resultado = (String) resSoap.getValue();
			Log.i("resultado", resultado);
		} catch(Exception e) {
			//registramos el error en el log
			Log.e("Error ServicioWeb: ", ((e.getMessage()==null) ? "Thread service failed" : e.getMessage()));

		}

		// Null unless the whole call and the cast succeeded.
		return resultado;
	}
}
