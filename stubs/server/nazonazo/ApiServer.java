// 差し替え：アプリのサーバー（ComConst.API_DOMAIN）の代わりに動く小さなサーバー。JDK だけで動き、127.0.0.1 で待ち受ける。
// 起動：java stubs/server/nazonazo/ApiServer.java ポート番号
package nazonazo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 受け取った内容はメモリに持ち、リクエストごとに一行表示する
 */
public class ApiServer {

	/** 受け付けるパス */
	private static final List<String> PATHS = List.of("/nazonazo/post", "/nazonazo/watch", "/common/app/use", "/common/app/error");
	/** パスごとに受け取った内容（投稿は問題と答えのあるものだけ。閲覧数は /nazonazo/watch の no の数） */
	public static final Map<String, List<Map<String, String>>> s_received = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("ApiServer: http://127.0.0.1:" + args[0]);
	}

	/**
	 * 起動する
	 * @param a_port ポート番号
	 * @return サーバー（stop で止める）
	 */
	public static HttpServer start(int a_port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", a_port), 0);
		server.createContext("/", ApiServer::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange a_exchange) throws IOException {
		String path = a_exchange.getRequestURI().getPath();
		Map<String, String> form = parse(new String(a_exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		System.out.println(path + " " + form);
		if (!PATHS.contains(path)) {
			reply(a_exchange, 404, "not found");
			return;
		}
		// 投稿は問題と答えが必須
		if ("/nazonazo/post".equals(path) && (isEmpty(form.get("question")) || isEmpty(form.get("answer")))) {
			reply(a_exchange, 200, "1");
			return;
		}
		s_received.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(form);
		reply(a_exchange, 200, "0");
	}

	/** application/x-www-form-urlencoded を読む（= のない項目は値 null） */
	private static Map<String, String> parse(String a_body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : a_body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length < 2 ? null : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return form;
	}

	private static boolean isEmpty(String a_value) {
		return a_value == null || a_value.isEmpty();
	}

	private static void reply(HttpExchange a_exchange, int a_status, String a_body) throws IOException {
		byte[] bytes = a_body.getBytes(StandardCharsets.UTF_8);
		a_exchange.sendResponseHeaders(a_status, bytes.length);
		try (OutputStream os = a_exchange.getResponseBody()) {
			os.write(bytes);
		}
	}
}
