/*
 * Stand-in for the app's two servers, the airline API (get-airport, get-airinfo) and the city API
 * (detect-area), which can't be had here. It listens on 127.0.0.1 port 80, the port the app's URLs
 * imply; stubs/hosts points their host names at this machine. Answers are computed from the data
 * files beside it (airports.tsv, flights.tsv, areas.tsv) and from the request, and every request
 * must carry the signature that Services.addHeagerResquest makes.
 *
 * Run: java stubs/server/ApiServer.java [data folder]   (default: stubs/server)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ApiServer {
	/** The salt Services hashes with. */
	static final String SALT = "HASH_SALT_PLACEHOLDER";
	/** What the app is sent for an actual time that is not known yet. */
	static final String UNKNOWN_TIME = "1970-01-01 07:00:00";
	static final long MINUTE = 60000L;

	private static HttpServer server;

	public static void main(String[] args) throws Exception {
		start(Paths.get(args.length > 0 ? args[0] : "stubs/server"));
		System.out.println("ApiServer: listening on 127.0.0.1:80");
	}

	public static synchronized void start(Path dataDir) throws IOException {
		if (server != null) {
			return;
		}
		List<String[]> airports = read(dataDir.resolve("airports.tsv"));
		List<String[]> flights = read(dataDir.resolve("flights.tsv"));
		List<String[]> areas = read(dataDir.resolve("areas.tsv"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/index/detect-area", ex -> {
			String caller = ex.getRemoteAddress().getAddress().getHostAddress();
			String answer = caller + "||";
			for (String[] area : areas) {
				if (area[0].equals(caller)) {
					answer = caller + "|" + area[1] + "|" + area[2];
				}
			}
			reply(ex, answer);
		});
		server.createContext("/api-v2/get-airport", ex -> {
			StringBuilder list = new StringBuilder();
			for (String[] a : airports) {
				list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(a[0])
						.append(",\"iata\":").append(quote(a[1])).append(",\"airport_name\":")
						.append(quote(a[2])).append(",\"location\":").append(quote(a[3]))
						.append(",\"alias\":").append(quote(a[4])).append(",\"type\":")
						.append(quote(a[5])).append(",\"code\":").append(a[6]).append('}');
			}
			reply(ex, "{\"success\":true,\"airport_list\":[" + list + "]}");
		});
		server.createContext("/api-v2/get-airinfo", ex -> {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String direction = q.getOrDefault("direction", "ALL");
			List<String> list = new ArrayList<>();
			for (String[] f : flights) {
				boolean dep = !direction.equals("ARR") && f[2].equals(q.get("iata"));
				boolean arr = !direction.equals("DEP") && f[3].equals(q.get("iata"));
				// A departure is laid on the asked date by its departure time, an arrival by its
				// arrival time; both times must lie in the asked window. The list goes by that time.
				String time = dep ? f[4] : f[5];
				if ((dep || arr) && time.compareTo(q.get("from")) >= 0 && time.compareTo(q.get("to")) <= 0) {
					list.add(time + flight(f, q.get("date"), dep, airports));
				}
			}
			Collections.sort(list);
			StringBuilder json = new StringBuilder();
			for (String flight : list) {
				json.append(json.length() == 0 ? "" : ",").append(flight.substring(5));
			}
			reply(ex, "{\"success\":true,\"airinfo_list\":[" + json + "]}");
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** One flight of flights.tsv laid on the date, with its status as of now. */
	static String flight(String[] f, String date, boolean byDeparture, List<String[]> airports) {
		long flightTime = (minutes(f[5]) - minutes(f[4]) + 1440) % 1440 * MINUTE;
		long depSchd = parse(date + " " + f[4] + ":00");
		if (!byDeparture) {
			depSchd = parse(date + " " + f[5] + ":00") - flightTime;
		}
		long arrSchd = depSchd + flightTime;
		long late = Long.parseLong(f[14]) * MINUTE;
		long departure = depSchd + late;
		long arrival = arrSchd + late;
		long now = System.currentTimeMillis();
		String status = f[13];
		String dep = format(departure);
		String arr = format(arrival);
		if (status.isEmpty()) {
			if (now < departure) {
				status = "scheduled";
				dep = UNKNOWN_TIME;
				arr = UNKNOWN_TIME;
			} else if (now < arrival) {
				status = now < departure + 30 * MINUTE ? "departed" : "airborne";
				arr = UNKNOWN_TIME;
			} else {
				status = "landed";
			}
		} else if (!status.equals("delayed")) {
			dep = UNKNOWN_TIME;
			arr = UNKNOWN_TIME;
		}
		String[] v = { format(depSchd), format(arrSchd), dep, arr, format(arrival), f[0], f[2], f[3],
				city(f[2], airports), city(f[3], airports), f[8], status, f[7], f[9], f[11], f[10], f[12],
				f[1], f[6] };
		String[] k = { "Dep_schd", "Arr_schd", "Departure", "Arrival", "Eta", "Airnumber", "From", "To",
				"From_city", "To_city", "Gate", "Status", "Checkin", "Terminal", "Gate_arr", "Checkout",
				"Terminal_arr", "AirNumberEx", "Aircraft" };
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < k.length; i++) {
			json.append(i == 0 ? "" : ",").append(quote(k[i])).append(':').append(quote(v[i]));
		}
		return json.append('}').toString();
	}

	static String city(String iata, List<String[]> airports) {
		for (String[] a : airports) {
			if (a[1].equals(iata)) {
				return a[3] + ", Việt Nam";
			}
		}
		return "";
	}

	static void reply(HttpExchange ex, String body) throws IOException {
		if (!signed(ex)) {
			body = "{\"success\":false}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The HASH header must be the SHA-256 of the URL the app asked for, its TIMESTAMP and the salt. */
	static boolean signed(HttpExchange ex) {
		String url = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI();
		String timestamp = ex.getRequestHeaders().getFirst("TIMESTAMP");
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest((url + timestamp + SALT).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString().equals(ex.getRequestHeaders().getFirst("HASH"));
		} catch (Exception e) {
			return false;
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	static List<String[]> read(Path file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t", -1));
			}
		}
		return rows;
	}

	static int minutes(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
	}

	static SimpleDateFormat gmt7() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+7"));
		return format;
	}

	static long parse(String time) {
		try {
			return gmt7().parse(time).getTime();
		} catch (Exception e) {
			throw new IllegalArgumentException(time);
		}
	}

	static String format(long time) {
		return gmt7().format(new Date(time));
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
