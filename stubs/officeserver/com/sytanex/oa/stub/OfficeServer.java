/* Stand-in for the office server (http://api1.officeservice.example/api1.php): a small HTTP/1.1 server on 127.0.0.1 that reads the app's raw request lines and answers from the in-memory state kept by Office. Runs as its own program (main) or inside the tests' JVM (start). */
package com.sytanex.oa.stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class OfficeServer {
	private final ServerSocket socket;
	private final Office office;

	private OfficeServer(ServerSocket socket) {
		this.socket = socket;
		this.office = new Office(baseUrl());
	}

	public static OfficeServer start(int port) {
		try {
			ServerSocket s = new ServerSocket();
			s.setReuseAddress(true);
			s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
			OfficeServer server = new OfficeServer(s);
			Thread t = new Thread(server::acceptLoop, "office-server-" + server.port());
			t.setDaemon(true);
			t.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}

	public synchronized void reset() {
		office.reset();
	}

	public synchronized void setCurrentVersion(String v) {
		office.version = v;
	}

	public synchronized void setPassword(String account, String password) {
		office.setPassword(account, password);
	}

	public synchronized List<JSONObject> signIns(String account) {
		return new ArrayList<>(office.signIns(account));
	}

	public synchronized JSONObject pushSettings(String account) {
		try {
			return office.pushSettings(account);
		} catch (Exception e) {
			return null;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		OfficeServer server = start(args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080);
		System.out.println("Office server stand-in listening on " + server.baseUrl());
		Thread.currentThread().join();
	}

	private void acceptLoop() {
		while (!socket.isClosed()) {
			try {
				Socket c = socket.accept();
				Thread t = new Thread(() -> serve(c), "office-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop(), or a failed accept: the loop condition decides
			}
		}
	}

	private void serve(Socket c) {
		try (c) {
			c.setSoTimeout(15000);
			InputStream in = new BufferedInputStream(c.getInputStream());
			String line = readLine(in);
			if (line == null || line.isBlank())
				return;
			int length = 0;
			for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
				int i = h.indexOf(':');
				if (i > 0 && h.substring(0, i).trim().equalsIgnoreCase("Content-Length"))
					try {
						length = Integer.parseInt(h.substring(i + 1).trim());
					} catch (NumberFormatException ignored) {
					}
			}
			String body = new String(in.readNBytes(Math.max(0, Math.min(length, 1 << 20))), StandardCharsets.UTF_8);
			// the target is raw: spaces, quotes and braces may be inside it
			int sp = line.indexOf(' '), hv = line.lastIndexOf(" HTTP/");
			String target = sp < 0 ? "" : (hv > sp ? line.substring(sp + 1, hv) : line.substring(sp + 1)).trim();
			if (target.startsWith("http://") || target.startsWith("https://")) {
				int k = target.indexOf('/', target.indexOf("//") + 2);
				target = k < 0 ? "/" : target.substring(k);
			}
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q), query = q < 0 ? "" : target.substring(q + 1);
			if (!body.isEmpty())
				query = query.isEmpty() ? body : query + "&" + body;
			OutputStream out = c.getOutputStream();
			if (path.startsWith("/files/")) {
				byte[] f;
				synchronized (this) {
					f = office.file(Office.formDecode(path.substring(7)));
				}
				if (f != null)
					send(out, 200, "application/octet-stream", f);
				else
					send(out, 404, "application/json; charset=utf-8", "{\"code\":\"404\"}".getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/api1.php"))
				send(out, 200, "application/json; charset=utf-8", api(query).toString().getBytes(StandardCharsets.UTF_8));
			else
				send(out, 404, "application/json; charset=utf-8", "{\"code\":\"404\"}".getBytes(StandardCharsets.UTF_8));
		} catch (IOException ignored) {
		}
	}

	private JSONObject api(String query) {
		// data is the last parameter and runs to the end: a password may hold '&' or '#'
		int di = query.startsWith("data=") ? 0 : query.indexOf("&data=");
		String head = di < 0 ? query : query.substring(0, di);
		String data = di < 0 ? null : query.substring(di == 0 ? 5 : di + 6);
		Map<String, String> params = new HashMap<>();
		for (String kv : head.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0)
				params.put(Office.formDecode(kv.substring(0, e)), Office.formDecode(kv.substring(e + 1)));
		}
		JSONObject d = data == null ? null : parseData(data);
		String a = params.getOrDefault("a", "");
		try {
			synchronized (this) {
				if (a.equals("setpush"))
					return office.setPush(d);
				if (d == null || !a.equals("index"))
					return Office.obj("code", "20");
				int port;
				try {
					port = Integer.parseInt(params.getOrDefault("port", "").trim());
				} catch (NumberFormatException e) {
					port = -1;
				}
				return office.call(port, d);
			}
		} catch (Exception e) {
			return new JSONObject(Map.of("code", "20"));
		}
	}

	// Decoding once: parse the raw text first and decode each value (so an encoded '"' in a title stays inside
	// its string); if the raw text is not JSON (the client escaped quotes or braces), decode all, then parse.
	private static JSONObject parseData(String raw) {
		JSONObject o = tryParse(raw);
		if (o == null)
			return tryParse(Office.formDecode(raw));
		try {
			List<String> keys = new ArrayList<>();
			for (var it = o.keys(); it.hasNext();)
				keys.add(it.next());
			for (String k : keys)
				if (o.get(k) instanceof String s)
					o.put(k, Office.formDecode(s));
			return o;
		} catch (Exception e) {
			return null;
		}
	}

	private static JSONObject tryParse(String s) {
		try {
			return new JSONObject(s.trim());
		} catch (Exception e) {
			return null;
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int ch;
		while ((ch = in.read()) != -1 && ch != '\n')
			b.write(ch);
		if (ch == -1 && b.size() == 0)
			return null;
		String s = b.toString(StandardCharsets.UTF_8);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}
}
