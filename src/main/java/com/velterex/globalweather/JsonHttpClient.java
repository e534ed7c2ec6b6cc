/*
 * Fetches a URL's body as text through a GET with a 5 s connect timeout and a 10 s read timeout,
 * ends each line with "\r\n", and returns null on any failure.
 */
package com.velterex.globalweather;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonHttpClient {
	/**
	 * The class has no fields, so one instance can be reused for any number of calls. Unlike
	 * HttpSystem.getJsonDataNoThrow, it sends no extra request headers and enables output on the
	 * GET connection. The finally block repeats the closes, and every close failure is swallowed.
	 */
	public String getJsonData(String iczLocationJSONURL) {
		
		URL url;
		HttpURLConnection conn = null;
		InputStream is = null;
		String result = null;
		try {
			url = new URL(iczLocationJSONURL);
			conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.connect();

			StringBuffer sb = new StringBuffer();
			is = conn.getInputStream();

			BufferedReader buffer = new BufferedReader(
					new InputStreamReader(is));
			String s = null;
			while ((s = buffer.readLine()) != null) {
				sb.append(s + "\r\n");
			}
			is.close();
			conn.disconnect();
			result = sb.toString();
		} catch (Throwable e) { // other exceptions for location summary
			e.printStackTrace();
			try {
				is.close();
			} catch (Throwable ee) {

			}
			try {
				conn.disconnect();
			} catch (Throwable ee) {

			}
			return null;
		} finally {
			try {
				is.close();
			} catch (Throwable ee) {

			}
			try {
				conn.disconnect();
			} catch (Throwable ee) {
			}
		}
		return result;
	}
}
