package com.garsavia.wallpaper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;

/**
 * Posts form data to a server.
 */
public final class HttpPoster {
	private static int timeout = 20000;

	/**
	 * Submits the form.
	 */
	public static StringBuilder postForm(String s, String s1) throws IOException {
		byte abyte0[] = s1.getBytes("utf-8");
		HeaderList headerlist = new HeaderList();
		headerlist.addHeader("Content-Type", "application/x-www-form-urlencoded");
		return doPost(s, abyte0, headerlist);
	}

	private static StringBuilder doPost(String s, byte abyte0[], HeaderList headerlist)
			throws IOException {
		StringBuilder stringbuilder = new StringBuilder();
		HttpURLConnection httpurlconnection = null;
		OutputStream outputstream = null;
		BufferedReader bufferedreader = null;
		try {
			java.net.URL url = new java.net.URL(s);
			httpurlconnection = (HttpURLConnection) url.openConnection();
			httpurlconnection.setRequestMethod("POST");
			httpurlconnection.setConnectTimeout(timeout);
			httpurlconnection.setUseCaches(false);
			if (headerlist != null) {
				Iterator iterator = headerlist.headerIterator();
				while (iterator.hasNext()) {
					NameValuePair nameValuePair = (NameValuePair) iterator.next();
					httpurlconnection
							.setRequestProperty(nameValuePair.name, nameValuePair.value);
				}
			}
			httpurlconnection.setDoOutput(true);
			outputstream = httpurlconnection.getOutputStream();
			outputstream.write(abyte0, 0, abyte0.length);
			outputstream.flush();
			char ac[] = new char[1024];
			bufferedreader = new BufferedReader(new InputStreamReader(
					httpurlconnection.getInputStream()));
			int count;
			while ((count = bufferedreader.read(ac, 0, ac.length)) >= 0) {
				stringbuilder.append(ac, 0, count);
			}
			return stringbuilder;
		} finally {
			if (httpurlconnection != null)
				httpurlconnection.disconnect();
			if (outputstream != null)
				outputstream.close();
			if (bufferedreader != null)
				bufferedreader.close();
		}
	}
}
