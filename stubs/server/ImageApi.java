// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Call;
import server.StandInServer.Endpoint;

/** Pictures: uploads (one or several, multipart) kept in memory and served under the image base /img/; deleting. */
class ImageApi {

	static void register(final StandInServer server) {
		final Data data = server.data;
		server.on("POST", "/image/upload", new Endpoint() {
			public Object handle(Call call) {
				return store(data, call, "image");
			}
		});
		server.on("POST", "/image/batchupload-v2", new Endpoint() {
			public Object handle(Call call) {
				List<Object> pictures = new ArrayList<Object>();
				for (int i = 0; call.params.containsKey("images[" + i + "]"); i++) {
					pictures.add(store(data, call, "images[" + i + "]"));
				}
				if (pictures.isEmpty()) {
					throw new ApiError(400, "缺少参数images");
				}
				return pictures;
			}
		});
		// Deletes pictures by their comma-joined ids; a product or a shop keeps none of them.
		server.on("GET", "/image/delete", new Endpoint() {
			public Object handle(Call call) {
				List<String> ids = new ArrayList<String>();
				for (String id : call.need("ids").split(",")) {
					Map<String, Object> picture = picture(data, id.trim());
					if (picture == null) {
						throw new ApiError(404, "图片不存在");
					}
					ids.add(id.trim());
					data.images.remove(picture.get("path"));
				}
				List<Object> holders = new ArrayList<Object>();
				for (Map<String, Object> product : data.products) {
					holders.add(product.get("pictures"));
				}
				for (Map<String, Object> company : data.companies) {
					holders.add(company.get("pictures"));
					holders.add(company.get("focusPictures"));
				}
				holders.removeAll(Collections.singleton(null));
				for (Object pictures : holders) {
					for (Iterator<?> it = ((List<?>) pictures).iterator(); it.hasNext(); ) {
						if (ids.contains(((Map<?, ?>) it.next()).get("id"))) {
							it.remove();
						}
					}
				}
				return Data.record("id", call.get("ids"));
			}
		});
		server.onPrefix("/img/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Multipart.Part image;
				synchronized (data) {
					image = data.images.get(exchange.getRequestURI().getPath().substring("/img/".length()));
				}
				if (image == null) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.getResponseHeaders().set("Content-Type", image.type);
					exchange.sendResponseHeaders(200, image.bytes.length);
					OutputStream out = exchange.getResponseBody();
					out.write(image.bytes);
					out.close();
				}
				exchange.close();
			}
		});
	}

	/** The stored picture with this id as a Pictures record; null when there is none. */
	static Map<String, Object> picture(Data data, String id) {
		for (String path : data.images.keySet()) {
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (id.equals(name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.')))) {
				return Data.record("id", id, "path", path);
			}
		}
		return null;
	}

	/** Keeps the file part as relationType/id.ext and answers a Pictures record. */
	private static Map<String, Object> store(Data data, Call call, String part) {
		String relationType = call.need("relationType");
		if (!(call.params.get(part) instanceof Multipart.Part)) {
			throw new ApiError(400, "缺少参数" + part);
		}
		Multipart.Part image = (Multipart.Part) call.params.get(part);
		String id = data.newId();
		int dot = image.fileName.lastIndexOf('.');
		String path = relationType + "/" + id + (dot < 0 ? "" : image.fileName.substring(dot));
		data.images.put(path, image);
		return Data.record("id", id, "path", path);
	}
}
