/*
 * Stand-in for the game's ranking server, whose pages rank_common_insert.php,
 * rank_common_select.php and rank_common_myrank.php the app posts to at http://rank.example/rank/.
 * It runs on the JDK's own HTTP server on this machine; the app's fixed URLs reach it through the
 * JVM's proxy setting (http.proxyHost, http.proxyPort). It keeps the rows it is sent in memory and
 * answers from them in the app's format: one line a row of six tab-separated fields (rank, name,
 * seconds, hearts, country, mode), forms and answers in EUC-KR.
 */
package rankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class RankServer {

	static final String CHARSET = "EUC-KR";

	static class Row {
		String app, mode, name, country;
		int seconds, hearts;
	}

	private final HttpServer server;
	private final List<Row> rows = new ArrayList<>();

	public RankServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		page("insert", this::insert);
		page("select", this::select);
		page("myrank", this::myrank);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void page(String name, Function<Map<String, String>, String> answer) {
		server.createContext("/rank/rank_common_" + name + ".php", exchange -> {
			byte[] body = answer.apply(form(exchange)).getBytes(CHARSET);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), CHARSET);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), CHARSET));
		}
		return form;
	}

	/** Keeps the sent row; "success" once it is kept. */
	public synchronized String insert(Map<String, String> form) {
		Row row = new Row();
		try {
			row.seconds = Integer.parseInt(form.get("user_score"));
			row.hearts = Integer.parseInt(form.get("user_count"));
		} catch (NumberFormatException e) {
			return "fail";
		}
		row.app = form.getOrDefault("app_name", "");
		row.mode = form.getOrDefault("app_mode", "");
		row.name = form.getOrDefault("user_name", "");
		row.country = form.getOrDefault("user_mcc", "");
		rows.add(row);
		return "success";
	}

	/** The rows of the app and mode (all modes when empty) and country (when sent), best first. */
	public synchronized String select(Map<String, String> form) {
		List<Row> ranked = filter(form, form.get("mcc"));
		String limit = form.getOrDefault("limit_cnt", "");
		int count = limit.isEmpty() ? ranked.size() : Math.min(ranked.size(), Integer.parseInt(limit));
		StringBuilder answer = new StringBuilder();
		for (int i = 0; i < count; i++) {
			Row row = ranked.get(i);
			answer.append(line(rank(ranked, row, form), row.name, row.seconds, row.hearts, row.country, row.mode));
		}
		return answer.toString();
	}

	/** The player's record ranked among the rows under the same filter. */
	public synchronized String myrank(Map<String, String> form) {
		Row me = new Row();
		try {
			me.seconds = Integer.parseInt(form.get("myscore"));
			me.hearts = Integer.parseInt(form.get("mycount"));
		} catch (NumberFormatException e) {
			return "";
		}
		me.name = form.get("myname");
		me.country = form.get("mymcc");
		me.mode = form.getOrDefault("app_mode", "");
		String mcc = "country".equals(form.get("select_mode")) ? me.country : null;
		return line(rank(filter(form, mcc), me, form), me.name, me.seconds, me.hearts, me.country, me.mode);
	}

	private List<Row> filter(Map<String, String> form, String mcc) {
		String app = form.getOrDefault("app_name", "");
		String mode = form.getOrDefault("app_mode", "");
		List<Row> list = new ArrayList<>();
		for (Row row : rows)
			if (row.app.equalsIgnoreCase(app) && (mode.isEmpty() || row.mode.equals(mode))
					&& (mcc == null || row.country.equalsIgnoreCase(mcc)))
				list.add(row);
		list.sort(order(form));
		return list;
	}

	/** asc: fewer seconds first, and more hearts first on equal time; desc: the reverse. */
	private static Comparator<Row> order(Map<String, String> form) {
		Comparator<Row> asc = Comparator.<Row>comparingInt(r -> r.seconds).thenComparingInt(r -> -r.hearts);
		return "desc".equalsIgnoreCase(form.get("sort")) ? asc.reversed() : asc;
	}

	/** 1 + the rows strictly better, so equal records share a rank. */
	private static int rank(List<Row> ranked, Row row, Map<String, String> form) {
		Comparator<Row> order = order(form);
		int rank = 1;
		for (Row other : ranked)
			if (order.compare(other, row) < 0)
				rank++;
		return rank;
	}

	private static String line(int rank, String name, int seconds, int hearts, String country, String mode) {
		return rank + "\t" + name + "\t" + seconds + "\t" + hearts + "\t" + country + "\t" + mode + "\n";
	}

	public static void main(String[] args) throws IOException {
		RankServer server = new RankServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("ranking server stand-in on 127.0.0.1:" + server.port()
				+ "; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port());
	}
}
