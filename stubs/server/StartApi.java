// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer.Call;
import server.StandInServer.Endpoint;

/** The start: the app's latest and forced versions with the latest one's file, push tokens, users as others see them. */
class StartApi {

	static void register(final StandInServer server) {
		final Data data = server.data;
		// VersionResponse: the newest release, the newest forced one (0 when none) and where the newest is downloaded.
		server.onOpen("GET", "/version", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> latest = null;
				int forced = 0;
				for (Map<String, Object> release : data.releases) {
					int code = (Integer) release.get("versionCode");
					if (latest == null || code > (Integer) latest.get("versionCode")) {
						latest = release;
					}
					if ((Boolean) release.get("forced") && code > forced) {
						forced = code;
					}
				}
				if (latest == null) {
					return Data.record("content", "", "url", "", "forceUpgradeVersion", 0, "latestVersion", 0);
				}
				return Data.record("content", latest.get("content"), "url", server.base() + "/download/" + latest.get("name"),
						"forceUpgradeVersion", forced, "latestVersion", latest.get("versionCode"));
			}
		});
		server.onPrefix("/download/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] file = null;
				synchronized (data) {
					Map<String, Object> release = Data.find(data.releases, "name",
							exchange.getRequestURI().getPath().substring("/download/".length()));
					file = release == null ? null : (byte[]) release.get("file");
				}
				if (file == null) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
				exchange.sendResponseHeaders(200, file.length);
				OutputStream out = exchange.getResponseBody();
				out.write(file);
				out.close();
			}
		});
		// The token XG push gave the user's phone.
		server.on("POST", "/xg/token", new Endpoint() {
			public Object handle(Call call) {
				data.pushTokens.put(String.valueOf(call.user.get("id")), call.need("token"));
				return Data.record();
			}
		});
		// What others see of each of the comma-joined users (the IM shows their names); unknown ones are left out.
		server.on("GET", "/users/user-brief", new Endpoint() {
			public Object handle(Call call) {
				List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
				for (String id : call.need("userIds").split(",")) {
					Map<String, Object> user = data.brief(id.trim());
					if (user != null) {
						users.add(user);
					}
				}
				return users;
			}
		});
	}
}
