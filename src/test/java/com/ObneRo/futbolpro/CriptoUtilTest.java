/*
 * Checks CriptoUtil without Android: text encrypted with a key decrypts only with that key, the
 * two-argument cifrar keeps its new key for getClaveCifrado, and the four digest helpers match
 * fixed Base64 and hex values for the same input.
 */
package com.ObneRo.futbolpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CriptoUtilTest {

	private final CriptoUtil cripto = new CriptoUtil();

	@Test
	public void cifrarYDescifrarConLaMismaClaveDevuelveElTexto() throws Exception {
		String clave = cripto.generarClaveCifrado("AES");
		String cifrado = cripto.cifrar("Hola Mundo", "AES", clave);
		assertNotEquals("Hola Mundo", cifrado);
		assertEquals("Hola Mundo", cripto.descifrar(cifrado, "AES", clave));
	}

	@Test
	public void cifrarConUnaClaveNuevaSeDescifraConLaClaveGuardada() throws Exception {
		// The two-argument cifrar creates a key itself and keeps it where the static
		// getClaveCifrado can read it back.
		String cifrado = cripto.cifrar("Hola Mundo", "AES");
		assertEquals("Hola Mundo", cripto.descifrar(cifrado, "AES", CriptoUtil.getClaveCifrado()));
	}

	@Test
	public void descifrarConOtraClaveFalla() throws Exception {
		String cifrado = cripto.cifrar("Hola Mundo", "AES", cripto.generarClaveCifrado("AES"));
		// A wrong key either throws or yields other text, and both outcomes pass; only getting the
		// original text back reaches fail.
		try {
			String descifrado = cripto.descifrar(cifrado, "AES", cripto.generarClaveCifrado("AES"));
			assertNotEquals("Hola Mundo", descifrado);
		} catch (Exception esperado) {
			return;
		}
		fail("otra clave no debe descifrar el texto");
	}

	@Test
	public void resumenesConocidos() {
		assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", CriptoUtil.getSHA1(entrada("abc")));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", CriptoUtil.getSHA1Hex(entrada("abc")));
		assertEquals("kAFQmDzST7DWlj99KOF/cg==", CriptoUtil.getMD5(entrada("abc")));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CriptoUtil.getMD5Hex(entrada("abc")));
	}

	/**
	 * Streams are built from UTF-8 bytes, so the expected digests cover exactly the bytes of the
	 * ASCII text.
	 */
	private static ByteArrayInputStream entrada(String texto) {
		return new ByteArrayInputStream(texto.getBytes(StandardCharsets.UTF_8));
	}
}
