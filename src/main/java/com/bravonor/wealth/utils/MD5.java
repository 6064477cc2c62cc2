package com.bravonor.wealth.utils;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * MD5加密，返回小写的十六进制
	 */
	public static String encryption(String text) {
		StringBuilder sb = new StringBuilder();
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
