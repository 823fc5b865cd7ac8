package com.king.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the company's PHP backend, which can't be had here: a loopback
 * HTTP server with its state in memory (Backend). It answers by the request's
 * last path segment and the "step" the app's NetworkUtils sends, whatever the
 * host, so the app reaches it through the JVM's http.proxyHost/http.proxyPort.
 * Any other path is a file it stores (uploads, order and guide pictures, the apk).
 */
public class BackendServer {
	private final HttpServer http;
	public final Backend backend;

	private BackendServer(HttpServer http, Backend backend) {
		this.http = http;
		this.backend = backend;
	}

	/** Starts on 127.0.0.1:port (0 = a free port) with the given data file. */
	public static BackendServer start(int port, String dataFile) throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		BackendServer server = new BackendServer(http, new Backend(dataFile));
		http.createContext("/", server::handle);
		http.start();
		return server;
	}

	/** Points this JVM's HTTP traffic at the stand-in. */
	public BackendServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=UTF-8";
		try {
			Map<String, String> params = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			parse(exchange.getRequestURI().getRawQuery(), params);
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			byte[] request = readAll(exchange.getRequestBody());
			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				multipart(request, contentType.substring(contentType.indexOf("boundary=") + 9), params, files);
			} else {
				parse(new String(request, StandardCharsets.UTF_8), params);
			}
			String name = path.substring(path.lastIndexOf('/') + 1);
			JSONObject answer;
			synchronized (backend) {
				answer = name.endsWith(".php") ? backend.answer(name, params, files) : null;
			}
			if (answer != null) {
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			} else if ((body = backend.file(path.substring(1))) != null) {
				type = "application/octet-stream";
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parse(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Splits a multipart/form-data body into text fields and file parts. */
	private static void multipart(byte[] body, String boundary, Map<String, String> params,
			Map<String, byte[]> files) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String header = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4, part.length() - 2);
			int nameAt = header.indexOf("name=\"") + 6;
			String name = header.substring(nameAt, header.indexOf('"', nameAt));
			if (header.contains("filename=\"")) {
				files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
