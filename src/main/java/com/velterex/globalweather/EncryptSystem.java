/*
 * Converts strings to and from Base64 text of AES/CBC ciphertext under a fixed key and IV held in
 * static fields, and computes lowercase hex MD5 digests. StrToAES and AESToStr wrap the private
 * encrypt and decrypt helpers with UTF-8 conversion and Base64, and both helpers return null on
 * any cipher failure.
 */
package com.velterex.globalweather;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptSystem {
    
    /**
     * The key's UTF-8 length must be 16, 24 or 32 bytes and the IV's must be 16; otherwise
     * cipher.init fails and the helpers return null.
     */
    private static String secretKey = "AES_KEY_PLACEHOLDER_32_CHARS_XXX";
    private static String iv = "IV_PLACEHOLDER16";
    
    public static String StrToAES(String value) {
		String result = null;
		
    	try {
			byte[] encrypted = encrypt(iv.getBytes("UTF-8"), secretKey.getBytes("UTF-8"), value.getBytes("UTF-8"));
	    	// Base64.DEFAULT wraps the output with line breaks, and AESToStr decodes with the same
	    	// flag, which accepts them.
	    	result = Base64.encodeToString(encrypted, Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	return result;
    }
    
    public static String AESToStr(String value) {
		
    	String result = null;
    	
    	try {
	    	byte[] decrypted = decrypt(iv.getBytes("UTF-8"), secretKey.getBytes("UTF-8"), Base64.decode(value.getBytes("UTF-8"), Base64.DEFAULT));
	    	result = new String (decrypted, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	return result;
    }
    
    private static byte[] encrypt (byte[] iv, byte[] keyBytes, byte[] textBytes)
    {
      // Every exception, such as a bad key length or bad padding, is swallowed and shows up only
      // as a null return.
      try {
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec newKey = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
        return cipher.doFinal(textBytes);
      }
      catch (Exception e)
      {
      }
      return null;
    }
    
    
    private static byte[] decrypt (byte[] iv, byte[] keyBytes, byte[] textBytes)
    {
      try {
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec newKey = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
        // doFinal checks and strips the PKCS5 padding, so a wrong key or altered text usually
        // fails here and yields null.
        return cipher.doFinal(textBytes);
      }
      catch (Exception e)
      {
      }
      return null;
    }
    
    public static String MD5(String value) {
    	
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			// An empty string means no MD5 implementation was available.
			return "";
		}

		char[] charArray = value.toCharArray();

		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++) {
			// Each char is cast to a byte, keeping only its low eight bits, so the bytes match
			// UTF-8 only for ASCII input.
			byteArray[i] = (byte) charArray[i];
		}

		byte[] md5Bytes = md.digest(byteArray);

		StringBuffer hexValue = new StringBuffer();

		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking maps a negative byte to 0 to 255, and values below 16 get a leading zero, so
			// each byte adds exactly two hex digits. For example, -1 gives ff and 10 gives 0a, for
			// 32 characters in all.
			int val = ((int) md5Bytes[i]) & 0xff;
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}

		return hexValue.toString();
	}
}
