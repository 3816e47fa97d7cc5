/*
 * Offers two text helpers: reading a stream line by line into one string, and percent-encoding, in
 * UTF-8, only the characters of a URL whose codes lie from 1536 to 1760.
 */
package net.soltato.tpublishercore.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtil {
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line gets a trailing newline, so "a\r\nb" comes back as "a\nb\n".
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			// On a read error the text gathered so far is returned.
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	public static String encodeUrl(String url) {
		String encodedUrl = "";

		for (int i = 0; i < url.length(); i++) {
			char mChar = url.charAt(i);
			if (mChar >= 1536 && mChar <= 1760) {
				String encodedChar = "";
				try {
					// Each such character takes two bytes in UTF-8, so it becomes six characters
					// of the form %XX%XX.
					encodedChar = URLEncoder.encode("" + mChar, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				encodedUrl += encodedChar;
			} else {
				encodedUrl += mChar;
			}
		}

		return encodedUrl;
	}
}
