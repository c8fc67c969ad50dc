/*
 * DES helpers in CBC mode with PKCS5 padding, using a class-wide key string and initial vector,
 * plus hex and Base64 text conversions. encrypt turns text into bytes, encrypts them with
 * desEncrypt and Base64-encodes the result, and decryptDES reverses that path for Base64 input.
 * Both directions share encryptKey and iv, so changing either stops earlier ciphertext from
 * decrypting.
 */
package com.zl.common.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES解密和加密 DESPlus
 */
public class DesPlus {

	private static String encryptKey = "YOUR_KEY";
	/**
	 * The 8-byte IV matches the DES block size, which CBC requires.
	 */
	private static byte[] iv = {0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};
	
	
	 /** 
	  * 字节数组转换成字符串
	  *  @param b 字节数组
	  *  @return 字符串 
	  * */  
	 public static String parseByte2HexStr(byte[] b) {  
	     StringBuffer sb = new StringBuffer();  
	     for (int i = 0; i < b.length; i++) {  
	         // Masking with 0xFF drops sign extension. A byte of -1 becomes 255, then "ff", then
	         // "FF". A byte of 5 becomes "5" and is padded to "05", so every byte takes two
	         // characters.
	         String hex = Integer.toHexString(b[i] & 0xFF);  
	         if (hex.length() == 1) {  
	             hex = '0' + hex;  
	         }  
	         sb.append(hex.toUpperCase());  
	     }  
	     return sb.toString();  
	 } 
	 
	 /** 
	  *字符串转换成字节数组 
	  *  @param hexStr Hex字符串
	  * @return 字节数组 
	  *  */  
	 public static byte[] parseHexStr2Byte(String hexStr) {  
	     if (hexStr.length() < 1)  
	         return null;  
	     // An odd length drops the final character. "0AFF" gives {0x0A, (byte)0xFF}. Empty input
	     // returns null, and non-hex characters throw NumberFormatException.
	     byte[] oBuffer = new byte[hexStr.length() / 2];  
	     for (int i = 0; i < hexStr.length() / 2; i++) {  
	         int high = Integer.parseInt( hexStr.substring(i * 2, i * 2 + 1), 16);  
	         int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);  
	         oBuffer[i] = (byte) (high * 16 + low);  
	     }  
	     return oBuffer;  
	 }
	 
	 public  String base64Encode(byte[] bstr) {
		
			return bstr==null?null:  Base64.encodeToString(bstr,2);
		}
	
	public String decryptDES(String decryptString) throws Exception
	{
		byte[] byteMi = Base64.decode(decryptString,2);
		IvParameterSpec zeroIv = new IvParameterSpec(iv);
		// Builds the key straight from the UTF-8 bytes, whereas desEncrypt derives it through
		// DESKeySpec and SecretKeyFactory. Both start from the same encryptKey.
		SecretKeySpec key = new SecretKeySpec(encryptKey.getBytes("UTF-8"), "DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key,zeroIv);

		byte decryptedData[] = cipher.doFinal(byteMi);

		// Decodes with the platform default charset, matching the default-charset getBytes() in
		// encrypt.
		return new String(decryptedData);
	}

	/**
	 * DES加密
	 */
	public byte[] desEncrypt(byte [] encryptString) throws Exception 
	{
		// 指定初始向量，将之转换为参数形式
		
		IvParameterSpec zeroIv = new IvParameterSpec(iv);
		// 指定密钥规则
		DESKeySpec deskey = new DESKeySpec(encryptKey.getBytes("UTF-8"));
		// 创建一个工厂，将密钥转换为Key
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		// DESKeySpec uses the first 8 bytes of the key and throws InvalidKeyException when fewer
		// than 8 are given.
		SecretKey deskey2 = factory.generateSecret(deskey);
		// 指定加密算法
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// 将加密模式，Key和初始向量给Cipher对象
		cipher.init(Cipher.ENCRYPT_MODE, deskey2, zeroIv);
		
		byte[] encryptedData = cipher.doFinal(encryptString);

		return encryptedData;
	}
	
	public String encrypt(String encryptString){
		String desStr = encryptString;
		try {
			
			// On any exception the stack trace is printed and the original plain text is returned
			// instead of ciphertext.
			byte[] newBuf = desEncrypt(encryptString.getBytes());
			desStr = base64Encode(newBuf);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return desStr;
	}
	
}
