package com.ObneRo.futbolpro;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

/**
 * Clase de utilidad para gestionar criptografía <br>
 * Utilidades destacables: <br>
 * <br>
 * -Leer un inputStream y devolver su hash en Base64 o hexadecimal <br>
 * -Cifrado AES, requiere de la librería Apache Commons Codec <br>
 */
public class CriptoUtil {

	//Clave de cifrado
	public static  String claveCifrado = "REPLACE_WITH_BASE64_KEY";
	//Algoritmo de cifrado
	public static String algoritmo = "AES";
	//Clave para el guardado seguro
	public static  String cipherPass="REPLACE_WITH_CIPHER_PASS";
	//Caracter que separa los datos a guardar
	public static  String cipherPassSplitCharacher="#";
	
	
	/**
	 * @return Obtiene el hash del inputStream leido en base64
	 */
	public static String getSHA1(InputStream bi) {

		// "SHA" is the JCA name for SHA-1: a 20-byte digest, which is 28 characters in Base64.
		byte[] bSHA1 = null;
		bSHA1 = getHash(bi, "SHA");
		// Devolvemos el hash en Base64
		return Base64.encodeBase64String(bSHA1);
	}
	
	/**
	 * @return Obtiene el hash del inputStream en hexadecimal
	 */
	public static String getSHA1Hex(InputStream bi) {

		byte[] bSHA1 = null;
		// Hex of the 20-byte SHA-1 digest gives 40 characters.
		bSHA1 = getHash(bi, "SHA");
		// Transformamos el hash a hexadecimal
		char[] ch = Hex.encodeHex(bSHA1);
		// Devolvemos el hash (en hexadecimal)
		return new String(ch);
	}
	
	/**
	 * @param bi flujo de datos a resumir con MD5
	 * @return Obtiene el hash del inputstream leido en base64
	 */
	public static String getMD5(InputStream bi) {

		byte[] bMD5 = null;
		// An MD5 digest is 16 bytes, which is 24 Base64 characters ending in "==".
		bMD5 = getHash(bi, "MD5");
		// Devolvemos el hash en Base64
		return Base64.encodeBase64String(bMD5);
	}	
	/**
	 * Same MD5 digest as getMD5, returned as 32 lowercase hex characters.
	 */
	public static String getMD5Hex(InputStream bi) {

		byte[] bMD5 = null;
		bMD5 = getHash(bi, "MD5");

		// Transformamos el hash a hexadecimal
		char[] ch = Hex.encodeHex(bMD5);

		// Devolvemos el hash (en hexadecimal)
		return new String(ch);
	}
	
	
	/**
	 * Obtiene el hash del inputstream leido; null si falla
	 */
	private static byte[] getHash(InputStream bi, String algoritmo) {

		// Any failure is printed and null is returned, so callers must be ready for null. The
		// stream is read to its end and left open; closing it is up to the caller.
		MessageDigest digestor = null;
		byte[] bSHA1 = null;
		int len = 0;
		// Creamos el digestor (1 vez)
		try {
			digestor = MessageDigest.getInstance(algoritmo);

			// Proporcionamos los bytes al digestor en bloques
			byte[] bloque = new byte[256];
			// read returns -1 only at the end of the stream; a read of 0 bytes adds nothing and
			// the loop goes on.
			while ((len = bi.read(bloque)) >= 0) {
				digestor.update(bloque, 0, len);
			}

			// Obtenemos el hash
			bSHA1 = digestor.digest();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bSHA1;
	}

	/**
	 * @param codigo a cifrar
	 * @param algoritmo algoritmo a utilizar
	 * @return El texto cifrado
	 * @throws Exception
	 * 
	 * Cifra con una clave generada en el momento, que queda en claveCifrado (getClaveCifrado)
	 * para descifrar
	 */
		public String cifrar(String codigo, String algoritmo ) throws Exception{
			
				claveCifrado  = generarClaveCifrado(algoritmo);
			
			return cifrar(codigo,algoritmo,claveCifrado);	
		}
		/**
		 * @param codigo a cifrar
		 * @param algoritmo algoritmo a utilizar
		 * @param claveCifrado clave de cifrado en Base64
		 * @return El texto cifrado
		 * @throws Exception
		 */
			public String cifrar(String codigo, String algoritmo,String claveCifrado) throws Exception{
				
				//Se transforma la clave secreta a bytes
				byte[] raw = Base64.decodeBase64(claveCifrado);
				// The decoded key must have a length the algorithm accepts (16, 24 or 32 bytes for
				// AES), or cipher.init throws InvalidKeyException.
				SecretKeySpec skeySpec = new SecretKeySpec(raw, algoritmo);

				// Instanciamos el cipher y lo inicializamos
				Cipher cipher = Cipher.getInstance(algoritmo);
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec); 

				// ciframos el código (cadena) en bytes
				byte[] cifrado = cipher.doFinal(codigo.getBytes("UTF-8")); 
				
				// Devolvemos el texto cifrado en Base64
				return Base64.encodeBase64String(cifrado); 
				
			}

			
			/**
			 * @param algoritmo que será utilizado en el cifrado
			 * @return clave secreta necesaria para el desencriptado
			 * @throws Exception
			 */
			public String generarClaveCifrado(String algoritmo) throws Exception{ 
				
				// A 128-bit key is 16 bytes, which comes back as 24 Base64 characters.
				KeyGenerator kgen = KeyGenerator.getInstance(algoritmo); 
				
				kgen.init(128); 
				
				SecretKey skey = kgen.generateKey();
				
				// Guardamos clave secreta cifrado (bytes)
				byte[] raw = skey.getEncoded();

				// La devolvemos en Base64
				String claveCifrado = Base64.encodeBase64String(raw);
				return claveCifrado;
				
			}
			
			/**
			 * @return the cipherPass
			 */
			public static String getCipherPass() {
				return cipherPass;
			}

			/**
			 * @param cipherPass the cipherPass to set
			 */
			public static void setCipherPass(String cipherPass) {
				CriptoUtil.cipherPass = cipherPass;
			}

			/**
			 * @return the cipherPassSplitCharacher
			 */
			public static String getCipherPassSplitCharacher() {
				return cipherPassSplitCharacher;
			}

			/**
			 * @param cipherPassSplitCharacher the cipherPassSplitCharacher to set
			 */
			public static void setCipherPassSplitCharacher(
					String cipherPassSplitCharacher) {
				CriptoUtil.cipherPassSplitCharacher = cipherPassSplitCharacher;
			}
		
			/**
			 * @param codigoCodificado codigo que se desea descifrar
			 * @param algoritmo a utilizar en el desencriptado
			 * @param claveCifrado clave secreta de la operación
			 * @return El texto descifrado
			 * @throws Exception
			 */
			public String descifrar(String codigoCodificado, String algoritmo,String claveCifrado) throws Exception{
				
				// Key and algorithm must be the same ones used by cifrar; a wrong key normally
				// fails in doFinal with a padding error rather than giving wrong text.
				byte[] raw = Base64.decodeBase64(claveCifrado);
				SecretKeySpec skeySpec = new SecretKeySpec(raw, algoritmo);
					
				Cipher cipher = Cipher.getInstance(algoritmo);
				cipher.init(Cipher.DECRYPT_MODE, skeySpec);

				// lo transformamos a bytes
				byte[] descifrado = Base64.decodeBase64(codigoCodificado);

				
				// desciframos el código (cadena)
				descifrado = cipher.doFinal(descifrado);
				
				// Devolvemos el texto descifrado (cadena)
				return new String(descifrado, "UTF-8");
				
			}
		
		/**
		 * @return the claveCifrado
		 */
		public static String getClaveCifrado() {
			return claveCifrado;
		}
		
		/**
		 * @param claveCifrado the claveCifrado to set
		 */
		public static void setClaveCifrado(String claveCifrado) {
			CriptoUtil.claveCifrado = claveCifrado;
		}
		
		/**
		 * @return the algoritmo
		 */
		public static String getAlgoritmo() {
			return algoritmo;
		}

		/**
		 * @param algoritmo the algoritmo to set
		 */
		public static void setAlgoritmo(String algoritmo) {
			CriptoUtil.algoritmo = algoritmo;
		}
	
	/**
	 * Método principal sólo para testing 
	 * @param args
	 */
	public static void main(String[] args) {
		
		// Writes the shared static algoritmo and claveCifrado, so everything else in the same
		// process sees the generated key afterwards.
		algoritmo ="AES";
		
		String texto ="Hola Mundo";
		
		try {
			
			CriptoUtil cifrador = new CriptoUtil();
			
	
			//Se genera una clave de forma automática.
			claveCifrado = cifrador.generarClaveCifrado(algoritmo);
			
			System.out.println("Clave secreta cifrado -> "+claveCifrado);
			
			System.out.println("Texto -> "+texto);
			
			
			System.out.println("Texto cifrado -> "+cifrador.cifrar(texto,algoritmo,claveCifrado));
		
			// Encrypts again and then decrypts; the line shows "Hola Mundo" again only if key and
			// algorithm match on both sides.
			System.out.print("Texto descifrado -> "+cifrador.descifrar(cifrador.cifrar(texto,algoritmo,claveCifrado), algoritmo, claveCifrado));
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

}
