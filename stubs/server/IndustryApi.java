// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import server.StandInServer.Call;
import server.StandInServer.Endpoint;

/** The industries a profile can name. */
class IndustryApi {

	static void register(final StandInServer server) {
		final Data data = server.data;
		server.on("GET", "/setting/industry", new Endpoint() {
			public Object handle(Call call) {
				return data.industries;
			}
		});
	}
}
