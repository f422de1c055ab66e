package net.tsz.afinal.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for afinal's AjaxParams: the fields of a POST made by FinalHttp. Sent as
 * application/x-www-form-urlencoded (UTF-8), or as multipart/form-data once a File was put.
 */
public class AjaxParams {
	/**
	 * One fixed boundary serves every body, whereas the library's multipart entity generates a
	 * random one.
	 */
	private static final String BOUNDARY = "----AjaxParamsBoundary7c1f3a";
	/**
	 * Insertion-ordered maps, so fields go out in put order; the library keeps its params in
	 * ConcurrentHashMaps with no fixed order.
	 */
	private final Map<String, String> texts = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	/** A null value is left out. */
	public void put(String key, String value) {
		if (key != null && value != null)
			texts.put(key, value);
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (file == null || !file.isFile())
			throw new FileNotFoundException(String.valueOf(file));
		files.put(key, file);
	}

	/** Used by FinalHttp: the Content-Type of the body. */
	public String getContentType() {
		return files.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
				: "multipart/form-data; boundary=" + BOUNDARY;
	}

	/** Used by FinalHttp: writes the body. */
	public void writeTo(OutputStream out) throws IOException {
		if (files.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : texts.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		for (Map.Entry<String, String> e : texts.entrySet()) {
			write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n");
		}
		for (Map.Entry<String, File> e : files.entrySet()) {
			File f = e.getValue();
			String type = URLConnection.guessContentTypeFromName(f.getName());
			write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: "
					+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
			InputStream in = new FileInputStream(f);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;)
					out.write(buf, 0, n);
			} finally {
				in.close();
			}
			write(out, "\r\n");
		}
		write(out, "--" + BOUNDARY + "--\r\n");
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes(StandardCharsets.UTF_8));
	}

	/** For logging: key=value pairs, files as key=file:path. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : texts.entrySet())
			sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		for (Map.Entry<String, File> e : files.entrySet())
			sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append("=file:").append(e.getValue());
		return sb.toString();
	}
}
