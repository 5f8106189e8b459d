// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Call;
import server.StandInServer.Endpoint;

/** Accounts: captchas, registration, login, password reset and the user's own profile. */
class AuthApi {
	static final String[] PROFILE = {"birthday", "gender", "headImage", "hobby", "hometown", "industry", "nickname", "job", "signature"};

	static void register(final StandInServer server) {
		final Data data = server.data;
		server.onOpen("GET", "/auth/phone-captcha", new Endpoint() {
			public Object handle(Call call) {
				data.sendCaptcha(call.need("phone"));
				return Data.record();
			}
		});
		server.onOpen("PUT", "/auth/register", new Endpoint() {
			public Object handle(Call call) {
				String phone = call.need("phone");
				if (data.passwords.containsKey(phone)) {
					throw new ApiError(400, "该手机号已注册");
				}
				checkCaptcha(data, phone, call.get("captcha"));
				String id = data.newId();
				Map<String, Object> user = Data.record("id", id, "userId", id, "phone", phone, "nickname", phone,
						"role", "normal", "token", data.newToken());
				data.users.add(user);
				data.passwords.put(phone, call.need("password"));
				return user;
			}
		});
		server.onOpen("POST", "/auth/login", new Endpoint() {
			public Object handle(Call call) {
				String phone = call.need("phone");
				String password = data.passwords.get(phone);
				if (password == null || !password.equals(call.get("password"))) {
					throw new ApiError(400, "手机号或密码错误");
				}
				Map<String, Object> user = Data.find(data.users, "phone", phone);
				user.put("token", data.newToken());
				return user;
			}
		});
		server.onOpen("POST", "/auth/forgot-password", new Endpoint() {
			public Object handle(Call call) {
				String phone = call.need("phone");
				if (!data.passwords.containsKey(phone)) {
					throw new ApiError(400, "该手机号未注册");
				}
				checkCaptcha(data, phone, call.get("captcha"));
				data.passwords.put(phone, call.need("password"));
				return Data.record();
			}
		});
		// 身份转换: a new phone with a code sent to it moves the account there; else the code sent to
		// the account's phone sets a new password.
		server.on("POST", "/auth/auth-user", new Endpoint() {
			public Object handle(Call call) {
				String phone = call.get("phone");
				String old = String.valueOf(call.user.get("phone"));
				if (phone != null) {
					if (data.passwords.containsKey(phone)) {
						throw new ApiError(400, "该手机号已注册");
					}
					checkCaptcha(data, phone, call.get("captcha"));
					data.passwords.put(phone, data.passwords.remove(old));
					call.user.put("phone", phone);
				} else {
					checkCaptcha(data, old, call.get("captcha"));
					data.passwords.put(old, call.need("password"));
				}
				return Data.record();
			}
		});
		server.on("GET", "/users/user-info", new Endpoint() {
			public Object handle(Call call) {
				return call.user;
			}
		});
		server.on("POST", "/users/user-info", new Endpoint() {
			public Object handle(Call call) {
				for (String key : PROFILE) {
					if (call.params.containsKey(key)) {
						call.user.put(key, call.params.get(key));
					}
				}
				return call.user;
			}
		});
	}

	static void checkCaptcha(Data data, String phone, String captcha) {
		if (!data.takeCaptcha(phone, captcha)) {
			throw new ApiError(400, "验证码错误");
		}
	}
}
