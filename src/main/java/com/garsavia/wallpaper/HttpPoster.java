/*
 * Sends a form-encoded POST and returns the whole response body as text. postForm turns the form
 * into UTF-8 bytes with a single Content-Type header. doPost opens the connection, applies the
 * headers and writes the body, then reads the response in 1024-character chunks until end of
 * stream. Failures reach the caller as IOException.
 */
package com.garsavia.wallpaper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Posts form data to a server.
 */
public final class HttpPoster {
	/**
	 * Connect timeout in milliseconds; only the connect step is bounded by it.
	 */
	private static int timeout = 20000;

	/**
	 * Submits the form.
	 */
	public static StringBuilder postForm(String url, String form) throws IOException {
		byte body[] = form.getBytes("utf-8");
		HeaderList headers = new HeaderList();
		headers.addHeader("Content-Type", "application/x-www-form-urlencoded");
		return doPost(url, body, headers);
	}

	private static StringBuilder doPost(String url, byte body[], HeaderList headers)
			throws IOException {
		StringBuilder response = new StringBuilder();
		HttpURLConnection connection = null;
		OutputStream outputstream = null;
		BufferedReader bufferedreader = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(timeout);
			connection.setUseCaches(false);
			if (headers != null) {
				Iterator iterator = headers.headerIterator();
				while (iterator.hasNext()) {
					NameValuePair nameValuePair = (NameValuePair) iterator.next();
					connection
							.setRequestProperty(nameValuePair.name, nameValuePair.value);
				}
			}
			// Output must be enabled before getOutputStream so that the request can carry a body.
			connection.setDoOutput(true);
			outputstream = connection.getOutputStream();
			outputstream.write(body, 0, body.length);
			outputstream.flush();
			char buffer[] = new char[1024];
			bufferedreader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			int count;
			// read returns -1 at end of stream, which ends the loop.
			while ((count = bufferedreader.read(buffer, 0, buffer.length)) >= 0) {
				response.append(buffer, 0, count);
			}
			return response;
		} finally {
			if (connection != null)
				connection.disconnect();
			if (outputstream != null)
				outputstream.close();
			if (bufferedreader != null)
				bufferedreader.close();
		}
	}
}
