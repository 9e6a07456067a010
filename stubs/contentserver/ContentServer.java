/*
 * Stand-in for the app's content server, which cannot be had here. A small HTTP server on
 * 127.0.0.1 that serves the app's documents from a folder:
 * - GET or multipart POST of dispatchUrl + resource answers the file of that name;
 * - xUrl (path /x) with type=xaction: act=getfile&path=... answers that file, any other act answers
 *   the <as> actions held in xactions/ACT.xml (or none); every xaction is logged.
 * Start: java -cp target/classes contentserver.ContentServer [folder] [port]
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {

	/**
	 * Every request's fields (query and multipart parts), newest last, with its path under "path".
	 * Copy-on-write, so a test reading it while the server's thread adds sees a whole list.
	 */
	public final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();

	private final File folder;
	private final HttpServer server;

	public ContentServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : "stubs/content");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8917;
		new ContentServer(folder, port);
		System.out.println("Content server on http://127.0.0.1:" + port + "/ serving " + folder);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		String path = exchange.getRequestURI().getPath();
		fields.put("path", path);
		if (exchange.getRequestURI().getRawQuery() != null)
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(exchange.getRequestBody());
		if (type != null && type.contains("boundary="))
			fields.putAll(parts(new String(body, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9)));
		requests.add(fields);

		File answer;
		if (path.equals("/x") && "xaction".equals(fields.get("type"))) {
			System.out.println("xaction " + fields);
			answer = "getfile".equals(fields.get("act")) ? new File(folder, fields.get("path")) : new File(folder, "xactions/" + fields.get("act") + ".xml");
			if (!"getfile".equals(fields.get("act")) && !answer.isFile()) {
				send(exchange, 200, "<r></r>".getBytes(StandardCharsets.UTF_8));
				return;
			}
		} else {
			answer = new File(folder, path.substring(1));
		}
		if (answer.isFile() && answer.getCanonicalPath().startsWith(folder.getCanonicalPath()))
			send(exchange, 200, Files.readAllBytes(answer.toPath()));
		else
			send(exchange, 404, new byte[0]);
	}

	/** The named parts of a multipart body; a file part keeps its bytes as ISO-8859-1 text. */
	static Map<String, String> parts(String body, String boundary) {
		Map<String, String> fields = new HashMap<String, String>();
		Pattern name = Pattern.compile("Content-Disposition: form-data; name=\"([^\"]*)\"");
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			Matcher m = name.matcher(part);
			int start = part.indexOf("\r\n\r\n");
			if (!m.find() || start < 0)
				continue;
			String value = part.substring(start + 4);
			if (value.endsWith("\r\n"))
				value = value.substring(0, value.length() - 2);
			fields.put(m.group(1), part.contains("filename=") ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return fields;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, byte[] data) throws IOException {
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
