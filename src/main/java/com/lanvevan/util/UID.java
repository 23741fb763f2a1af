package com.lanvevan.util;

import java.util.Random;
import java.util.UUID;

public class UID {

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * A new user number: 32 hex digits of a random UUID.
	 */
	public static String geUserID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * A new head image file name, "<32 hex digits>.png" (ImageUtil.saveBitmap writes PNG).
	 */
	public static String getImage() {
		return geUserID() + ".png";
	}

	/**
	 * length random letters and digits (the APPID).
	 */
	public static String getRandomString(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
