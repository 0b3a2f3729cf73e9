/*
 * Fetches a URL's body as text with a blocking HTTP GET and 10-second connect and read timeouts.
 * It returns an empty string on a status other than 200 or on any exception.
 */
package com.badlogic.gdx.oldad;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application.ApplicationType;

public class NetUtils {

	public static String getText(String path, String charset) {
		String temp = "";
		BufferedInputStream is = null;
		URL url = null;
		HttpURLConnection conn = null;

		try {
			if (Gdx.app.getType() == ApplicationType.iOS) {
				if (null != path && path.startsWith("http://")) {
					path = path.replace("http://", "https://");
				}
			}
			url = new URL(path);
			
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			
			int contentCode = conn.getResponseCode();

			if (contentCode == HttpURLConnection.HTTP_OK) {
				is = new BufferedInputStream(conn.getInputStream());

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte buf[] = new byte[100 * 1024]; // 100KB
				int len = 0;
				// Reading stops only when read returns -1; a zero-length read is skipped without
				// ending the loop.
				while (len != -1) {
					len = is.read(buf);
					if (len > 0) {
						bos.write(buf, 0, len);
					}
				}
				// The bytes are decoded only after the whole body is read, so a multi-byte
				// character split between two reads stays intact. An unknown charset throws, and
				// the result stays empty.
				temp = bos.toString(charset);
			}
			
			Gdx.app.log("HttpUtil - getXMLContent -", url + ":" + contentCode);
		} catch (Exception e) {
			Gdx.app.error("HttpUtil - getXMLContent -", String.valueOf(url), e);
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (null != conn) {
				conn.disconnect();
			}
		}
		return temp;
	}
	
}
