/*
 * Hashes the given bytes with MessageDigest and formats each of the 16 digest bytes as two hex
 * digits.
 */
package com.example.com.example.lawpersonal.utlis;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，返回32位小写十六进制字符串
 */
public class GetMD5 {

	public static String getMd5(byte[] bytes) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking turns a negative byte such as -1 into 255, which prints as "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
