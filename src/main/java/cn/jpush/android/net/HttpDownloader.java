/*
 * Fetches a URL over HTTP with fixed retry loops and returns either the response object or the
 * full body bytes. getWithRetry goes through the library's HttpUtils.httpGet, while
 * downloadWithRetry repeatedly calls downloadBytes, which opens an HttpURLConnection itself and
 * checks the body against the declared length. All request headers, log tags and messages come
 * from the shared strings table, which the static initializer fills once at class load.
 */
package cn.jpush.android.net;

import android.os.Build;

import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.net.HttpUtils;
import cn.jpush.android.d.e;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class HttpDownloader {
	private static final String[] strings;

	/**
	 * Makes up to six GET attempts and stops at the first 200. It returns the last response
	 * obtained, which may be non-200, or null if every attempt threw.
	 */
	public static HttpResponse getWithRetry(String url, int method,
			long waitMs) {
		HttpResponse response = null;
		int responseCode = -1;

		e.c(strings[13], strings[18] + url);
		int maxTry = 5;
		// An out-of-range wait, such as 100 or 90000, becomes 2000 ms.
		if ((waitMs < 200) || (waitMs > 60000))
			waitMs = 2000L;

		int i = 0;
		while (i < maxTry + 1) {
			try {
				HttpRequest req = new HttpRequest(url);
				req.setRequestProperty(strings[7], strings[6]);
				req.setRequestProperty(strings[2], strings[14]);

				if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
					System.setProperty(strings[0], strings[12]);
				}

				response = HttpUtils.httpGet(null, req);
				responseCode = response.getResponseCode();

				e.a(strings[13], strings[4]
						+ responseCode);
				if (HttpURLConnection.HTTP_OK == responseCode) {
					break;
				}
			} catch (Exception ex) {
				e.a(strings[13], strings[11], ex);
			} catch (AssertionError r) {
				e.i(strings[13], strings[19] + r.toString());
			}

			// There is no sleep after the final attempt, and an interrupt during the sleep is
			// swallowed, so the loop continues.
			if (i < maxTry) {
				try {
					Thread.sleep(waitMs);
				} catch (InterruptedException ignored) {
				}
			}
			i++;
		}

		return response;
	}

	/**
	 * The caller's arguments are overwritten with fixed values. Here 5 is passed into
	 * downloadBytes's maxtry position, so each of the 4 outer calls makes up to 6 attempts.
	 */
	public static byte[] downloadWithRetry(String url, int method,
			long waitMs, int maxtry) {
		byte[] data = null;
		maxtry = 4;
		method = 5;
		waitMs = 5000L;
		for (int i = 0; i < maxtry; i++) {
			data = downloadBytes(url, method, waitMs);
			if (data != null) {
				break;
			}
		}
		return data;
	}

	private static byte[] downloadBytes(String url, int maxtry, long waitMs) {
		int responseCode = -1;
		InputStream inputStream = null;
		HttpURLConnection urlConn = null;
		byte[] result = null;

		// A count outside 1..10 falls back to 1, which means two attempts because the loop runs
		// maxtry + 1 times.
		if (maxtry <= 0 || maxtry > 10)
			maxtry = 1;
		if ((waitMs < 200) || (waitMs > 60000))
			waitMs = 2000L;

		e.c(strings[13], strings[3]
				+ url);
		int i = 0;
		while (i < maxtry + 1) {
			try {
				urlConn = (HttpURLConnection) new URL(url).openConnection();

				urlConn.setRequestProperty(strings[2], strings[14]);
				urlConn.addRequestProperty(strings[7], strings[6]);

				// This system property is set only below API level 8 (Froyo), before the response
				// code is requested.
				if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
					System.setProperty(strings[0], strings[12]);
				}

				responseCode = urlConn.getResponseCode();

				e.a(strings[13], strings[4]
						+ responseCode);
				int contentLength = urlConn.getContentLength();
				if (HttpURLConnection.HTTP_OK == responseCode) {
					inputStream = urlConn.getInputStream();
					if (inputStream != null) {
						result = HttpUtils.readInputStream(inputStream);
					}
					if (inputStream != null) {
						try {
							inputStream.close();
							inputStream = null;
						} catch (IOException ignored) {
						}
					}

					if (null != urlConn) {
						urlConn.disconnect();
						urlConn = null;
					}
				}

					// Zero length, or a body shorter than the declared length, yields null. An
					// unknown length of -1 passes. A null body makes result.length throw, and the
					// catch turns that into null.
					if (HttpURLConnection.HTTP_OK == responseCode) {
						try {
							if (contentLength == 0) {
								e.c(strings[13], strings[16]);
								result = null;
								break;
							}
							if (result.length < contentLength) {
								e.c(strings[13], strings[1]);
								result = null;
								break;
							}
						} catch (Exception ex) {
							e.a(strings[13], strings[15], ex);
							result = null;
						}

						break;
					}

					// Any non-200 code returns null at once without retrying, and the finally
					// block still runs.
					if (HttpURLConnection.HTTP_BAD_REQUEST == responseCode) {
						e.c(strings[13], strings[17]
								+ url);
						return null;
					}

					if (HttpURLConnection.HTTP_NOT_FOUND == responseCode) {
						e.c(strings[13], strings[8]
								+ url);
						return null;
					}

					e.c(strings[13], strings[10]
							+ responseCode
							+ strings[5]
							+ url);
					return null;
			} catch (SSLPeerUnverifiedException ex) {
				e.j(strings[13], strings[9]);
			} catch (Exception ex) {
				e.a(strings[13], strings[11], ex);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
						inputStream = null;
					} catch (IOException ignored) {
					}
				}

				if (null != urlConn) {
					urlConn.disconnect();
					urlConn = null;
				}
			}

			if (i < maxtry) {
				try {
					// The back-off is linear: with 2000 ms, the sleeps are 2000, 4000, 6000 and so
					// on. An interrupt restores the flag and ends the retries.
					Thread.sleep((i + 1) * waitMs);
				} catch (InterruptedException interrupted) {
					Thread.currentThread().interrupt();
					break;
				}
			}

			i++;
		}

		return result;
	}

	static {
		// Each entry is decoded character by character, and the result is interned.
		String[] decoded = new String[20];
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "" };

		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			// each character is XORed with a five-value rotating key
			do {
				int key;
				switch (pos % 5) {
					case 0:
						key = 40;
						break;
					case 1:
						key = 107;
						break;
					case 2:
						key = 68;
						break;
					case 3:
						key = 75;
						break;
					default:
						key = 14;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			} while (pos < chars.length);
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}
