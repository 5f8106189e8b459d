// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import java.util.Map;

import server.StandInServer.Call;
import server.StandInServer.Endpoint;

/** Message alert settings (MsgSetInfo), kept per user. */
class NotifyApi {
	static final String[] FLAGS = {"all", "comment", "company", "followed", "like", "movement", "system", "vibration", "voice"};

	static void register(final StandInServer server) {
		final Data data = server.data;
		server.on("GET", "/setting/notify", new Endpoint() {
			public Object handle(Call call) {
				return settings(data, call);
			}
		});
		server.on("POST", "/setting/notify", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> settings = settings(data, call);
				for (String flag : FLAGS) {
					if (call.params.get(flag) instanceof Boolean) {
						settings.put(flag, call.params.get(flag));
					}
				}
				return settings;
			}
		});
	}

	/** The user's settings; a user who never set any has every alert on. */
	static Map<String, Object> settings(Data data, Call call) {
		String userId = String.valueOf(call.user.get("id"));
		Map<String, Object> settings = data.notifySettings.get(userId);
		if (settings == null) {
			settings = Data.record("userId", userId);
			for (String flag : FLAGS) {
				settings.put(flag, true);
			}
			data.notifySettings.put(userId, settings);
		}
		return settings;
	}
}
