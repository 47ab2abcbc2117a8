/*
 * Collects form fields in insertion order, with method first, and sends them in one blocking call
 * that returns the whole response body as UTF-8 text.
 */
package network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A POST form to url carrying "method" and the params.
 */
public class ApiRequest {

	final String url;
	/**
	 * Adding a key again replaces its value but keeps its first position; adding method replaces
	 * the one set by the constructor.
	 */
	final Map<String, String> params = new LinkedHashMap<String, String>();

	public ApiRequest(String url, String method) {
		this.url = url;
		params.put("method", method);
	}

	public ApiRequest addParam(String key, String value) {
		params.put(key, value);
		return this;
	}

	/**
	 * url with the scheme and host of the shop.api setting, when it is set.
	 */
	public static String resolve(String url) {
		String api = System.getProperty("shop.api");
		return api == null ? url : url.replaceFirst("^\\w+://[^/]+", api);
	}

	String send() throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Only values are encoded, and a null value is sent as the text null; method list plus
			// name "a b" gives method=list&name=a+b.
			form.append(form.length() == 0 ? "" : "&").append(param.getKey()).append('=')
					.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
		// Enabling output makes HttpURLConnection send a POST.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// An error status makes getInputStream throw IOException, which propagates to ApiExecutor.
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}

	public interface ApiRequestCallback {
		void onResponse(String response);
	}
}
