// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Call;
import server.StandInServer.Endpoint;

/** A business's staff: finding a user by phone, adding, listing (20 a page) and firing; the company is the logged-in user's. */
class StaffApi {
	static final int PAGE = 20;

	static void register(final StandInServer server) {
		final Data data = server.data;
		server.on("GET", "/company/employee-find", new Endpoint() {
			public Object handle(Call call) {
				ProductApi.company(data, call);
				Map<String, Object> user = Data.find(data.users, "phone", call.need("phone"));
				if (user == null) {
					throw new ApiError(404, "该用户不存在");
				}
				return Data.record("userId", user.get("id"), "headImage", user.get("headImage"), "nickname",
						user.get("nickname"), "gender", user.get("gender"));
			}
		});
		server.on("POST", "/company/employee", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> company = ProductApi.company(data, call);
				Map<String, Object> user = Data.find(data.users, "id", call.need("employeeId"));
				if (user == null) {
					throw new ApiError(404, "该用户不存在");
				}
				if (employee(data, company, call.get("employeeId")) != null) {
					throw new ApiError(400, "该用户已是员工");
				}
				Map<String, Object> employee = Data.record("companyId", company.get("id"), "employeeUserId", user.get("id"),
						"companyJobDesc", call.need("jobDesc").trim(), "showInCompany", "1".equals(call.get("showInCompany")) ? "1" : "0",
						"createRole", call.get("createRole"), "createTime", System.currentTimeMillis());
				if ("washer".equals(call.get("createRole"))) {
					user.put("role", "washer");
				}
				data.employees.add(employee);
				return view(data, employee);
			}
		});
		server.on("GET", "/company/employee-list", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> company = ProductApi.company(data, call);
				int page = call.get("page") == null ? 0 : Integer.parseInt(call.get("page"));
				List<Object> list = new ArrayList<Object>();
				int n = 0;
				for (Map<String, Object> employee : data.employees) {
					if (company.get("id").equals(employee.get("companyId")) && n++ >= page * PAGE && list.size() < PAGE) {
						list.add(view(data, employee));
					}
				}
				return list;
			}
		});
		server.on("GET", "/company/employee-fire", new Endpoint() {
			public Object handle(Call call) {
				Map<String, Object> company = ProductApi.company(data, call);
				Map<String, Object> employee = employee(data, company, call.need("employId"));
				if (employee == null) {
					throw new ApiError(404, "员工不存在");
				}
				data.employees.remove(employee);
				Map<String, Object> user = Data.find(data.users, "id", String.valueOf(employee.get("employeeUserId")));
				// A washer made by this job is a normal user again.
				if ("washer".equals(employee.get("createRole")) && "washer".equals(user.get("role"))) {
					user.put("role", "normal");
				}
				return view(data, employee);
			}
		});
	}

	static Map<String, Object> employee(Data data, Map<String, Object> company, String userId) {
		for (Map<String, Object> employee : data.employees) {
			if (company.get("id").equals(employee.get("companyId")) && userId.equals(String.valueOf(employee.get("employeeUserId")))) {
				return employee;
			}
		}
		return null;
	}

	/** EmployeeResponse: the job in the company with the user's name, picture, gender and own job. */
	static Map<String, Object> view(Data data, Map<String, Object> employee) {
		Map<String, Object> user = Data.find(data.users, "id", String.valueOf(employee.get("employeeUserId")));
		return Data.record("employeeUserId", employee.get("employeeUserId"), "nickname", user.get("nickname"),
				"headImage", user.get("headImage"), "gender", user.get("gender"), "jobDesc", user.get("job"),
				"companyJobDesc", employee.get("companyJobDesc"), "showInCompany", employee.get("showInCompany"));
	}
}
