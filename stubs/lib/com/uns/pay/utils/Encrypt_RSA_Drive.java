/*
 * Stand-in for the payment maker's encryption library class com.uns.pay.utils.Encrypt_RSA_Drive,
 * which no registry serves. It encrypts with the public half of the fixed key pair whose private
 * half lives in the gateway stand-in (stubs/gateway/stub/GatewayServer.java).
 */
package com.uns.pay.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Encrypt_RSA_Drive {

	/** The gateway stand-in's 1024-bit RSA public key, X.509, Base64. */
	public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDMRiHAO64TyMdN4Etof55rGnWxV1yg2pshMCei5s3UYKiRJDm5aqiRQT19j7Q3pilSnD464huPyBaVVdS4MN9nXbozfkMblInom1mciby7zE5qaB1kjrODbVddmHbEU4SZ+GaK8USZJPL8MXQloU/9iPLS14LkBQVfn69WXHBn9QIDAQAB";

	private static PublicKey key;

	private static synchronized PublicKey key() throws Exception {
		if (key == null) {
			key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
		}
		return key;
	}

	/** RSA/ECB/PKCS1Padding of the UTF-8 text, as Base64 without line breaks. */
	public String getEncrypt_RSA(String text) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key());
			return Base64.encodeToString(cipher.doFinal(String.valueOf(text).getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("RSA encryption failed", e);
		}
	}
}
