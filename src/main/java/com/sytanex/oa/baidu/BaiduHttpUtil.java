/*
 * Sends a POST whose parameters are already in the URL and returns the server's reply as UTF-8
 * text. The connection is disconnected whether the read succeeds or throws.
 */
package com.sytanex.oa.baidu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 推送设置的网络请求
 */
public class BaiduHttpUtil {

	/**
	 * 以POST方式请求url（参数已在url中），返回服务器应答
	 */
	public static String sendPost1(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Opening and then closing the output stream sends an empty body; the data travels
			// only in the query string.
			conn.getOutputStream().close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int len;
			// The loop stops when read returns -1 at the end of the stream.
			while ((len = in.read(buff)) > 0) {
				out.write(buff, 0, len);
			}
			in.close();
			return out.toString("utf-8");
		} finally {
			conn.disconnect();
		}
	}
}
