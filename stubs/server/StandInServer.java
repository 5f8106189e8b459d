// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend (api.service.example), which can't be had here. It serves the
 * app's network contract on 127.0.0.1: parameters in the query string or a JSON body, the bare
 * bean JSON on success, {"desc": "..."} with a non-2xx status on failure, and 401 "Unauthorized"
 * for a missing or unknown token. Its data lives in memory ({@link Data}); each area of the app
 * adds its endpoints through {@link #on}.
 */
public class StandInServer {

	/** Raised by an endpoint to answer with a status and a desc. */
	public static class ApiError extends RuntimeException {
		final int status;

		public ApiError(int status, String desc) {
			super(desc);
			this.status = status;
		}
	}

	/** One request: its parameters, and the logged-in user where the endpoint needs one. */
	public static class Call {
		public final Map<String, Object> params;
		public Map<String, Object> user;

		Call(Map<String, Object> params) {
			this.params = params;
		}

		public String get(String key) {
			Object value = params.get(key);
			if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
				return String.valueOf(((Double) value).longValue());
			}
			return value == null ? null : String.valueOf(value);
		}

		/** A parameter the endpoint can't do without. */
		public String need(String key) {
			String value = get(key);
			if (value == null || value.length() == 0) {
				throw new ApiError(400, "缺少参数" + key);
			}
			return value;
		}
	}

	public interface Endpoint {
		Object handle(Call call);
	}

	private static final Gson gson = new Gson();
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Map<String, Boolean> open = new HashMap<String, Boolean>();
	public final Data data = new Data();
	private HttpServer http;

	public StandInServer() {
		AuthApi.register(this);
		NotifyApi.register(this);
		GarageApi.register(this);
		ImageApi.register(this);
		IndustryApi.register(this);
		MessageApi.register(this);
		CompanyApi.register(this);
		ProductApi.register(this);
		StaffApi.register(this);
		VipCircleApi.register(this);
		VipCircleManageApi.register(this);
		OrderApi.register(this);
		BusinessApi.register(this);
		WasherApi.register(this);
		ShopApi.register(this);
		CompanySettingApi.register(this);
		SearchApi.register(this);
		StartApi.register(this);
	}

	/** An endpoint that needs a logged-in user. */
	public void on(String method, String path, Endpoint endpoint) {
		endpoints.put(method + " " + path, endpoint);
	}

	/** An endpoint open to anyone. */
	public void onOpen(String method, String path, Endpoint endpoint) {
		on(method, path, endpoint);
		open.put(method + " " + path, true);
	}

	private final Map<String, HttpHandler> prefixes = new HashMap<String, HttpHandler>();

	/** A handler of its own for every path under prefix (e.g. stored pictures), open to anyone. */
	public void onPrefix(String prefix, HttpHandler handler) {
		prefixes.put(prefix, handler);
	}

	/** Starts on 127.0.0.1 (port 0 takes a free one) and returns the base address. */
	public String start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		for (Map.Entry<String, HttpHandler> prefix : prefixes.entrySet()) {
			http.createContext(prefix.getKey(), prefix.getValue());
		}
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The address start() returned. */
	String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try {
			String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
			String pathId = null;
			if (!endpoints.containsKey(key) && key.lastIndexOf('/') > 0) {
				// a path ending in an id (/order/zfbPayOrder/12) goes to the endpoint registered as its folder, with "pathId"
				pathId = key.substring(key.lastIndexOf('/') + 1);
				key = key.substring(0, key.lastIndexOf('/') + 1);
			}
			Endpoint endpoint = endpoints.get(key);
			if (endpoint == null) {
				throw new ApiError(404, "Not Found");
			}
			Call call = new Call(params(exchange));
			if (pathId != null) {
				call.params.put("pathId", pathId);
			}
			synchronized (data) {
				if (!open.containsKey(key)) {
					call.user = data.userByToken(token(exchange));
					if (call.user == null) {
						throw new ApiError(401, "Unauthorized");
					}
				}
				reply = gson.toJson(endpoint.handle(call));
			}
		} catch (ApiError e) {
			status = e.status;
			Map<String, Object> body = new LinkedHashMap<String, Object>();
			body.put("desc", e.getMessage());
			reply = gson.toJson(body);
		} catch (RuntimeException e) {
			status = 500;
			reply = "{\"desc\":\"服务器错误\"}";
		}
		byte[] bytes = reply.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String token(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		return header != null && header.startsWith("token ") ? header.substring(6) : null;
	}

	private static Map<String, Object> params(HttpExchange exchange) throws IOException {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		byte[] raw = read(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			params.putAll(Multipart.parse(type, raw));
			return params;
		}
		String body = new String(raw, "UTF-8").trim();
		if (body.startsWith("{")) {
			Map<String, Object> json = gson.fromJson(body, new TypeToken<Map<String, Object>>() {
			}.getType());
			params.putAll(json);
		}
		return params;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
