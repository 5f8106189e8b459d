// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Call;
import server.StandInServer.Endpoint;

/** The user's own cars (/garage) and addresses (/address): list, add, update, delete. */
class GarageApi {
	static final String[] CAR = {"brandName", "carPlate", "color", "imageUrl"};

	static void register(final StandInServer server) {
		final Data data = server.data;
		server.on("GET", "/garage/cars", new Endpoint() {
			public Object handle(Call call) {
				return of(data.cars, call.user);
			}
		});
		server.on("PUT", "/garage/car", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> car = Data.record("id", data.newId(), "brandName", call.need("brandName"),
						"carPlate", call.need("carPlate"), "color", call.get("color"), "imageUrl", call.get("imageUrl"));
				of(data.cars, call.user).add(car);
				return car;
			}
		});
		server.on("POST", "/garage/car", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> car = mine(data.cars, call, "车辆不存在");
				for (String key : CAR) {
					if (call.get(key) != null) {
						car.put(key, call.get(key));
					}
				}
				return car;
			}
		});
		server.on("DELETE", "/garage/car", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> car = mine(data.cars, call, "车辆不存在");
				of(data.cars, call.user).remove(car);
				return car;
			}
		});
		server.on("GET", "/address", new Endpoint() {
			public Object handle(Call call) {
				return of(data.addresses, call.user);
			}
		});
		server.on("PUT", "/address", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> address = Data.record("id", data.newId(), "address", call.need("address"));
				of(data.addresses, call.user).add(address);
				return address;
			}
		});
		server.on("POST", "/address", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> address = mine(data.addresses, call, "地址不存在");
				address.put("address", call.need("address"));
				return address;
			}
		});
		server.on("DELETE", "/address", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> address = mine(data.addresses, call, "地址不存在");
				of(data.addresses, call.user).remove(address);
				return address;
			}
		});
	}

	/** The user's own records of one kind. */
	static List<Map<String, Object>> of(Map<String, List<Map<String, Object>>> byUser, Map<String, Object> user) {
		String id = String.valueOf(user.get("id"));
		if (!byUser.containsKey(id)) {
			byUser.put(id, new ArrayList<Map<String, Object>>());
		}
		return byUser.get(id);
	}

	/** The user's record with the id asked for; another user's is not found either. */
	static Map<String, Object> mine(Map<String, List<Map<String, Object>>> byUser, Call call, String missing) {
		Map<String, Object> record = Data.find(of(byUser, call.user), "id", call.need("id"));
		if (record == null) {
			throw new ApiError(404, missing);
		}
		return record;
	}
}
