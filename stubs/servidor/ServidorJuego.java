// Stand-in for the game server (a game's server is not rebuilt here): a plain in-memory SOAP server on
// 127.0.0.1 that answers every method the client calls, as the client code uses it.
// Start alone: java -cp target/classes servidor.ServidorJuego [port]
package servidor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServidorJuego {

	public static final String RUTA = "/juego/services/futbolProWS";

	/** A player: id (also its 1..N number), nick and latest GCM id. */
	static class Jugador {
		String id, nick, idGCM;
	}

	/** A match between jugador1 (creator) and jugador2 (invitee). */
	static class Partida {
		String id, jugador1, jugador2, turno;
		int golesMax, goles1, goles2;
		boolean finalizada;
	}

	/** The push extras renamed as GCMIntentService reads them. */
	private static final Map<String, String> EXTRAS = new LinkedHashMap<String, String>();
	static {
		EXTRAS.put("miidGCM", "idGCM");
		EXTRAS.put("mensaje", "msg");
		EXTRAS.put("idJugadorVisit", "idjugadorvisit");
		EXTRAS.put("nickJugadorLocal", "miNick");
		for (String mismo : new String[] { "idPartida", "idJugadorLocal", "idJugadorOponente", "golesPartido",
				"tiradasRestantes", "tiradasPartido", "golesInicio", "estadoInicio", "nuevoPartido" }) {
			EXTRAS.put(mismo, mismo);
		}
	}

	private final List<Jugador> jugadores = new ArrayList<Jugador>();
	private final Map<String, Partida> partidas = new LinkedHashMap<String, Partida>();
	private final List<String> registrados = new ArrayList<String>();
	private final Map<String, List<Map<String, String>>> buzon = new LinkedHashMap<String, List<Map<String, String>>>();
	private HttpServer http;
	private int puerto;

	/** Starts a server on 127.0.0.1 at the port given (0: a free one). */
	public static ServidorJuego iniciar(int puerto) throws IOException {
		ServidorJuego servidor = new ServidorJuego();
		servidor.arrancar(puerto);
		servidor.puerto = servidor.http.getAddress().getPort();
		return servidor;
	}

	private void arrancar(int puerto) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		http.createContext(RUTA, this::atender);
		http.start();
	}

	/** Answers again, on the same port and with the same state, after {@link #parar()}. */
	public void reanudar() throws IOException {
		arrancar(puerto);
	}

	/** The address to give ServicioWeb through the futbolpro.servidor setting. */
	public String direccion() {
		return "http://127.0.0.1:" + puerto + RUTA;
	}

	/** Stops answering: calls fail as with a server that is down. */
	public void parar() {
		http.stop(0);
	}

	/** GCM ids received through registrarIdGCM. */
	public synchronized List<String> registrados() {
		return new ArrayList<String>(registrados);
	}

	/** Takes the pushes waiting for a device, in the order they were sent. */
	public synchronized List<Map<String, String>> tomarPushes(String idGCM) {
		List<Map<String, String>> pushes = buzon.remove(idGCM);
		return pushes == null ? new ArrayList<Map<String, String>>() : pushes;
	}

	private void atender(HttpExchange intercambio) throws IOException {
		String respuesta;
		int estado = 200;
		try (InputStream in = intercambio.getRequestBody()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Node cuerpo = factory.newDocumentBuilder().parse(in)
					.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
			Element metodo = hijos(cuerpo).get(0);
			Map<String, List<String>> parametros = new LinkedHashMap<String, List<String>>();
			for (Element parametro : hijos(metodo)) {
				parametros.computeIfAbsent(parametro.getLocalName(), k -> new ArrayList<String>())
						.add(parametro.getTextContent());
			}
			String valor;
			synchronized (this) {
				valor = responder(metodo.getLocalName(), parametros);
			}
			respuesta = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<ns2:" + metodo.getLocalName() + "Response xmlns:ns2=\"http://cxf.servicio.example/\"><return>"
					+ escapar(valor) + "</return></ns2:" + metodo.getLocalName() + "Response></soap:Body></soap:Envelope>";
		} catch (Exception e) {
			estado = 500;
			respuesta = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
					+ "<faultcode>soap:Server</faultcode><faultstring>" + escapar(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		}
		byte[] bytes = respuesta.getBytes(StandardCharsets.UTF_8);
		intercambio.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
		intercambio.sendResponseHeaders(estado, bytes.length);
		try (OutputStream out = intercambio.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The reply of one method; an exception is a failure. */
	private String responder(String metodo, Map<String, List<String>> p) {
		switch (metodo) {
		case "crearJugador": {
			Jugador jugador = porNick(uno(p, "nickJugador"));
			if (jugador == null) {
				if (uno(p, "nickJugador").isEmpty()) {
					throw new IllegalArgumentException("nick vacío");
				}
				jugador = new Jugador();
				jugador.id = Integer.toString(jugadores.size() + 1);
				jugador.nick = uno(p, "nickJugador");
				jugadores.add(jugador);
			}
			jugador.idGCM = uno(p, "idGCM");
			return jugador.id;
		}
		case "obtenerJugador": {
			Jugador jugador = porNick(uno(p, "nickJugador"));
			if (jugador == null) {
				return "no";
			}
			String opcion = uno(p, "opcion");
			return opcion.equals("2") ? jugador.idGCM : opcion.equals("0") ? jugador.id : "si";
		}
		case "obtenerTotalJugadores":
			return Integer.toString(jugadores.size());
		case "obtenerJugadorByNumberId": {
			Jugador jugador = porId(uno(p, "numberId"));
			return jugador == null ? "no" : jugador.nick;
		}
		case "crearPartidaOptimizada": {
			Jugador oponente = porNick(uno(p, "nickJugadorOponente"));
			if (oponente == null) {
				return "no";
			}
			Partida partida = crear(uno(p, "idJugadorAnfitrion"), oponente, uno(p, "golesMax"));
			return "{\"idJugadorOponente\":\"" + oponente.id + "\",\"idGcmJugadorOponente\":\"" + oponente.idGCM
					+ "\",\"idNuevaPartida\":\"" + partida.id + "\"}";
		}
		case "crearPartida":
		case "crearPartidaOponenteReciente":
			return crear(uno(p, "idJugadorAnfitrion"), existente(porId(uno(p, "idJugadorInvitado"))),
					uno(p, "golesMax")).id;
		case "crearPartidaMenuOnline": {
			Partida partida = partida(p);
			Jugador creador = existente(porNick(uno(p, "nickJugadorOponente")));
			if (!creador.id.equals(partida.jugador1)) {
				throw new IllegalArgumentException("no es el creador");
			}
			partida.turno = creador.id;
			return creador.idGCM;
		}
		case "cambiaTurnoPartida": {
			Partida partida = partida(p);
			if (!partida.finalizada) {
				partida.turno = partida.turno.equals(partida.jugador1) ? partida.jugador2 : partida.jugador1;
			}
			return "ok";
		}
		case "actualizarSiMarcaGoles":
		case "marcaGol": {
			Partida partida = partida(p);
			Jugador jugador = porNick(uno(p, metodo.equals("marcaGol") ? "idJugador" : "nickJugador"));
			if (jugador == null) {
				jugador = existente(porId(uno(p, "idJugador")));
			}
			boolean uno = jugador.id.equals(partida.jugador1);
			if (!uno && !jugador.id.equals(partida.jugador2)) {
				throw new IllegalArgumentException("jugador ajeno a la partida");
			}
			int goles = Integer.parseInt(uno(p, "golesMarcados"));
			int total = uno ? (partida.goles1 += goles) : (partida.goles2 += goles);
			if (total >= partida.golesMax) {
				partida.finalizada = true;
			} else if (metodo.equals("actualizarSiMarcaGoles")) {
				partida.turno = uno ? partida.jugador2 : partida.jugador1;
			}
			return "ok";
		}
		case "compruebaPartidaFinalizada":
			return Boolean.toString(partida(p).finalizada);
		case "compruebaTurnoPartida":
			return Boolean.toString(partida(p).turno.equals(uno(p, "idJugador")));
		case "compruebaPartidaJugador":
			return "no";
		case "recuperarGolesOponente":
		case "recuperarGolesMios": {
			Partida partida = partida(p);
			Jugador jugador = existente(porNick(uno(p, "nickJugador")));
			return Integer.toString(jugador.id.equals(partida.jugador1) ? partida.goles1 : partida.goles2);
		}
		case "pruebaMetodo":
			return "ok";
		case "actualizarPartidas": {
			StringBuilder json = new StringBuilder("{");
			for (String id : p.getOrDefault("idPartidas", new ArrayList<String>())) {
				Partida partida = partidas.get(id);
				json.append(json.length() > 1 ? "," : "").append('"').append(id).append("\":[{\"golesJugador1\":\"")
						.append(partida == null ? 0 : partida.goles1).append("\",\"golesJugador2\":\"")
						.append(partida == null ? 0 : partida.goles2).append("\",\"jugador1\":\"")
						.append(partida == null ? "" : partida.jugador1).append("\",\"jugador2\":\"")
						.append(partida == null ? "" : partida.jugador2).append("\",\"turno\":\"")
						.append(partida == null ? "" : partida.turno).append("\"}]");
			}
			return json.append('}').toString();
		}
		case "registrarIdGCM":
			registrados.add(uno(p, "idGCM"));
			return "ok";
		case "envioNotificacionGCM": {
			Map<String, String> push = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> extra : EXTRAS.entrySet()) {
				if (p.containsKey(extra.getKey())) {
					push.put(extra.getValue(), uno(p, extra.getKey()));
				}
			}
			buzon.computeIfAbsent(uno(p, "idGCM"), k -> new ArrayList<Map<String, String>>()).add(push);
			return "ok";
		}
		default:
			throw new IllegalArgumentException("método desconocido: " + metodo);
		}
	}

	private Partida crear(String idAnfitrion, Jugador invitado, String golesMax) {
		Partida partida = new Partida();
		partida.id = Integer.toString(partidas.size() + 1);
		partida.jugador1 = existente(porId(idAnfitrion)).id;
		partida.jugador2 = invitado.id;
		partida.turno = invitado.id;
		partida.golesMax = Integer.parseInt(golesMax);
		partidas.put(partida.id, partida);
		return partida;
	}

	private Partida partida(Map<String, List<String>> p) {
		Partida partida = partidas.get(uno(p, "idPartida"));
		if (partida == null) {
			throw new IllegalArgumentException("partida desconocida");
		}
		return partida;
	}

	private Jugador porNick(String nick) {
		for (Jugador jugador : jugadores) {
			if (jugador.nick.equals(nick)) {
				return jugador;
			}
		}
		return null;
	}

	private Jugador porId(String id) {
		for (Jugador jugador : jugadores) {
			if (jugador.id.equals(id)) {
				return jugador;
			}
		}
		return null;
	}

	private static Jugador existente(Jugador jugador) {
		if (jugador == null) {
			throw new IllegalArgumentException("jugador desconocido");
		}
		return jugador;
	}

	/** A parameter's value; an absent one counts as empty. */
	private static String uno(Map<String, List<String>> p, String nombre) {
		List<String> valores = p.get(nombre);
		return valores == null ? "" : valores.get(0);
	}

	private static List<Element> hijos(Node node) {
		List<Element> hijos = new ArrayList<Element>();
		for (Node hijo = node.getFirstChild(); hijo != null; hijo = hijo.getNextSibling()) {
			if (hijo instanceof Element) {
				hijos.add((Element) hijo);
			}
		}
		return hijos;
	}

	private static String escapar(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		ServidorJuego servidor = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Servidor de juego (stand-in) en " + servidor.direccion());
		System.out.println("Apunte la app a él con -Dfutbolpro.servidor=" + servidor.direccion());
	}
}
