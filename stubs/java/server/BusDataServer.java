// Stand-in for the bus-data server that CityActivity and MoreActivity call. It serves the city files of one
// folder on 127.0.0.1:
//   GET /busdata/<ecity>                        the file, with its length; 404 when the folder has none
//   GET /dataUpdate.servlet?city=<ecity>&flag=bus  "<reldate>,<lastdbid>" read from that file's info table
// Run alone: java -cp <classes and sqlite-jdbc> server.BusDataServer 8081 stubs/busdata
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

public class BusDataServer {

	public static HttpServer start(int port, final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/busdata/", exchange -> {
			String ecity = exchange.getRequestURI().getPath().substring("/busdata/".length());
			File file = new File(folder, ecity);
			answer(exchange, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
		});
		server.createContext("/dataUpdate.servlet", exchange -> {
			String ecity = null;
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("city=")) {
					ecity = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
				}
			}
			File file = new File(folder, String.valueOf(ecity));
			answer(exchange, ecity != null && file.isFile() ? version(file) : null);
		});
		server.start();
		return server;
	}

	private static byte[] version(File file) {
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
				ResultSet rs = db.createStatement().executeQuery("select reldate, lastdbid from info")) {
			return rs.next() ? (rs.getString(1) + "," + rs.getInt(2)).getBytes(StandardCharsets.UTF_8) : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static void answer(HttpExchange exchange, byte[] body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("bus data server on 127.0.0.1:" + args[0] + " serving " + args[1]);
	}
}
