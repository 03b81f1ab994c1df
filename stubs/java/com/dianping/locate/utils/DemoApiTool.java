package com.dianping.locate.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Dianping Open API client (not available here): a signed GET as that API takes it.
 * The system property dianping.api (e.g. http://127.0.0.1:8765) replaces the
 * http://api.dianping.com origin that callers name.
 */
public class DemoApiTool {

	private static final String ORIGIN = "http://api.dianping.com";

	/**
	 * Sends paramMap with appkey and sign (upper-case hex SHA-1 of appKey, each key and value in key
	 * order, and secret) and returns the response body, or "" where the request fails.
	 */
	public static String requestApi(String apiUrl, String appKey, String secret,
			Map<String, String> paramMap) {
		String origin = System.getProperty("dianping.api");
		if (origin != null && apiUrl.startsWith(ORIGIN)) {
			apiUrl = origin + apiUrl.substring(ORIGIN.length());
		}
		try {
			StringBuilder signText = new StringBuilder(appKey);
			StringBuilder query = new StringBuilder("appkey=").append(URLEncoder.encode(appKey, "UTF-8"));
			for (Map.Entry<String, String> param : new TreeMap<String, String>(paramMap).entrySet()) {
				signText.append(param.getKey()).append(param.getValue());
				query.append('&').append(param.getKey()).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			signText.append(secret);
			StringBuilder sign = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(signText.toString().getBytes("UTF-8"))) {
				sign.append(String.format("%02X", b));
			}
			query.append("&sign=").append(sign);
			HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl + "?" + query).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
					: connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
