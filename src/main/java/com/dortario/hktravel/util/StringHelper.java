/*
 * Static string helpers: hex encoding of bytes, date parsing with a shared formatter, blank
 * handling, truncation with an ellipsis, URL encoding, a download-percentage label, file extension
 * extraction and splitting of version strings.
 */
package com.dortario.hktravel.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {
	/**
	 * Shared across calls; parseDate expects "yyyy-MM-dd HH:mm:ss".
	 */
	private static SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	static final byte[] HEX_CHAR_TABLE = { (byte) '0', (byte) '1', (byte) '2',
			(byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7',
			(byte) '8', (byte) '9', (byte) 'a', (byte) 'b', (byte) 'c',
			(byte) 'd', (byte) 'e', (byte) 'f' };

	/**
	 * Each byte gives two lowercase hex digits, high half first: 0xAB gives v = 171, index 10 is
	 * 'a' and index 11 is 'b'.
	 */
	public static String getHexString(byte[] raw) throws UnsupportedEncodingException {
		byte[] hex = new byte[2 * raw.length];
		int index = 0;

		for (byte b : raw) {
			int v = b & 0xFF;
			hex[index++] = HEX_CHAR_TABLE[v >>> 4];
			hex[index++] = HEX_CHAR_TABLE[v & 0xF];
		}

		return new String(hex, "ASCII");
	}
	
	public static Date parseDate(String date) throws ParseException {
		return formater.parse(date);
	}
	
    /**
     * Trims, then deletes every whitespace character; the \s* alternative already covers tabs and
     * line breaks. A null input throws.
     */
    public static String removeBlank(String str){
		str=str.trim();
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}
	
	/**
	 * Both null and the literal text "null" become "----".
	 */
	public static String null2empty(String str) {
		return (str == null || str.equals("null")) ? "----" : str;
	}
	
	public static String null2default(String str, String defaultStr) {
		return (str == null || str.equals("null")) ? defaultStr : str;
	}

	private static final String ELLIPSIS_HOLDER = "...";

	/**
	 * Text longer than length is cut so the result is exactly length long including "...": 15
	 * characters with length 10 give the first 7 plus "...". Truncating needs length of at least
	 * 3, or substring throws.
	 */
	public static String cut(String str, int length) {
		String s = str;
		if (s == null || s.trim().equals("")) {
			s = "";
		} else {
			if (s.length() > length)
				s = s.substring(0, length - ELLIPSIS_HOLDER.length())
						+ ELLIPSIS_HOLDER;
		}
		return s;
	}

	/**
	 * True for null, empty, or text made only of spaces, tabs, CR and LF.
	 */
	public static boolean isBlank(String input) {
		boolean isBlank = true;
		String str = "";
		if (input != null && !str.equals(input)) {
			for (int i = 0; i < input.length(); i++) {
				char c = input.charAt(i);
				if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
					isBlank = false;
					break;
				}
			}
		}
		return isBlank;
	}

	/**
	 * On an encoding failure the original text is returned.
	 */
	public static String urlStrEncode(String text) {
		try {
			text = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Integer division truncates: 2 of 3 gives 66. total must not be 0, or this throws
	 * ArithmeticException.
	 */
	public static String getPercent(int done, int total) {
		return "已下载" + String.valueOf(done * 100 / total) + "%";
	}

	/**
	 * Returns the part from the last dot, dot included: "a/b.tar.gz" gives ".gz"; null when there
	 * is no dot.
	 */
	public static String getFileType(String filePath) {
		String str = null;
		if (filePath.indexOf(".") != -1) {
			str = filePath.substring(filePath.lastIndexOf("."),
					filePath.length());
		}
		return str;
	}
	
	/**
	 * Drops ASCII letters, then splits on dots: "V2.10.3b" becomes "2.10.3", then {"2", "10",
	 * "3"}.
	 */
	public static String[] getVersionNum(String version){
		return version.replaceAll("([a-z]|[A-Z])+", "").split("\\.");
	}
}
