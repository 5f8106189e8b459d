/*
 * Sends requests through one lazily built Volley queue and adds the stored token as an
 * Authorization header. It hands each reply either to the request's own HttpCallBack or, when
 * there is none, to each Receiver registered under the request's tag. Every send returns a new
 * flag that Receivers get back, so a page with several requests in flight can tell the replies
 * apart. Success JSON is decoded with Gson into the given Type, and error bodies into a
 * CodeResponse.
 */
package com.obvovan.yckx.protocol;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.obvovan.yckx.app.AppApplication;
import com.obvovan.yckx.bean.CodeResponse;
import com.obvovan.yckx.net.HttpCallBack;
import com.obvovan.yckx.util.LogUtil;
import com.obvovan.yckx.util.SharedPreferenceUtil;
import com.obvovan.yckx.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 网络请求: GET and DELETE send the params as a query string, POST and PUT as a JSON body. A 2xx
 * reply is the bare bean JSON; any other reply carries {"desc": "..."}.
 */
public class BaseProtocol {

	/** What a page implements to get the replies of the requests sent under its tag. */
	public interface Receiver {
		<T> void onHttpSuccess(long flag, String json, T response);

		void onHttpError(long flag, VolleyError error, CodeResponse response);
	}

	private static final Gson gson = new Gson();
	/**
	 * incrementAndGet makes the first flag 1 and gives every send, from any thread, a different
	 * one.
	 */
	private static final AtomicLong lastFlag = new AtomicLong();
	/**
	 * Maps each tag to the pages registered under it. register does not check for duplicates, so
	 * registering twice makes a page get each reply twice, and unregister removes only one
	 * occurrence per tag.
	 */
	private static final Map<String, List<Receiver>> receivers = new HashMap<String, List<Receiver>>();
	private static RequestQueue queue;

	public static void register(String tag, Receiver receiver) {
		// Pages without server requests return a null tag, which registers nothing.
		if (tag == null) {
			return;
		}
		List<Receiver> list = receivers.get(tag);
		if (list == null) {
			list = new ArrayList<Receiver>();
			receivers.put(tag, list);
		}
		list.add(receiver);
	}

	public static void unregister(Receiver receiver) {
		for (List<Receiver> list : receivers.values()) {
			list.remove(receiver);
		}
	}

	protected static long sentGetStringRequest(Context context, String tag, String url, Map<String, Object> params, Type type, HttpCallBack callBack) {
		return send(context, Request.Method.GET, tag, url, params, type, callBack);
	}

	protected static long sentPostStringRequest(Context context, String tag, String url, Map<String, Object> params, Type type, HttpCallBack callBack) {
		return send(context, Request.Method.POST, tag, url, params, type, callBack);
	}

	protected static long sentPutStringRequest(Context context, String tag, String url, Map<String, Object> params, Type type, HttpCallBack callBack) {
		return send(context, Request.Method.PUT, tag, url, params, type, callBack);
	}

	protected static long sentDeleteStringRequest(Context context, String tag, String url, Map<String, Object> params, Type type, HttpCallBack callBack) {
		return send(context, Request.Method.DELETE, tag, url, params, type, callBack);
	}

	private static long send(Context context, int method, final String tag, String url, Map<String, Object> params, final Type type, final HttpCallBack callBack) {
		// Some pages send before their own context is set, so the application stands in.
		Context appContext = AppApplication.getInstance();
		final long flag = lastFlag.incrementAndGet();
		final boolean inQuery = method == Request.Method.GET || method == Request.Method.DELETE;
		if (inQuery && params != null) {
			Uri.Builder builder = Uri.parse(url).buildUpon();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
			}
			url = builder.build().toString();
		}
		// POST and PUT send the params map as a JSON body such as {"page":1}; GET, DELETE and a
		// null map send no body.
		final String body = inQuery || params == null ? null : gson.toJson(params);
		// The token is read once per send, so one saved after login applies only to requests built
		// later. An empty token leaves out the header.
		final String token = SharedPreferenceUtil.getInstance(appContext).getString("token");
		Request<String> request = new Request<String>(method, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				deliverFailure(tag, flag, error, callBack);
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				if (!StringUtils.isEmpty(token)) {
					headers.put("Authorization", "token " + token);
				}
				return headers;
			}

			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				return body == null ? null : utf8(body);
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// The body is always decoded as UTF-8, whatever charset the reply names.
				return Response.success(text(response), HttpHeaderParser.parseCacheHeaders(response));
			}

			@Override
			protected void deliverResponse(String json) {
				Object decoded;
				try {
					// A null type delivers the raw JSON with a null bean. JSON that does not fit
					// the type turns the success into a ParseError sent down the error path.
					decoded = type == null ? null : gson.fromJson(json, type);
				} catch (RuntimeException e) {
					deliverFailure(tag, flag, new ParseError(e), callBack);
					return;
				}
				// A request's own callBack takes the reply alone, without the flag; receivers
				// under the tag hear nothing of it.
				if (callBack != null) {
					callBack.onHttpSuccess(json, decoded);
					return;
				}
				for (Receiver receiver : receiversOf(tag)) {
					receiver.onHttpSuccess(flag, json, decoded);
				}
			}
		};
		// With caching off, each call reaches the server, even though parseNetworkResponse still
		// reads the cache headers.
		request.setShouldCache(false);
		// One try only: a repeated POST would place an order or register twice.
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
		queue(appContext).add(request);
		return flag;
	}

	private static void deliverFailure(String tag, long flag, VolleyError error, HttpCallBack callBack) {
		CodeResponse codeResponse = null;
		// Without a network response (timeout, no connection) the CodeResponse stays null. An
		// unreadable body is logged and also leaves it null, so handlers must check for null.
		if (error.networkResponse != null) {
			try {
				codeResponse = gson.fromJson(text(error.networkResponse), CodeResponse.class);
			} catch (RuntimeException e) {
				LogUtil.e("BaseProtocol", "unreadable error body: " + e);
			}
		}
		if (callBack != null) {
			callBack.onHttpError(flag, error, codeResponse);
			return;
		}
		for (Receiver receiver : receiversOf(tag)) {
			receiver.onHttpError(flag, error, codeResponse);
		}
	}

	/** A copy, so that a page may close (and unregister) while it handles a reply. */
	private static List<Receiver> receiversOf(String tag) {
		// A null tag, or one with no page registered, gives an empty list, so the reply is
		// dropped.
		List<Receiver> list = tag == null ? null : receivers.get(tag);
		return list == null ? new ArrayList<Receiver>() : new ArrayList<Receiver>(list);
	}

	/**
	 * Synchronized so that two first sends on different threads build only one queue.
	 */
	private static synchronized RequestQueue queue(Context context) {
		if (queue == null) {
			queue = Volley.newRequestQueue(context);
		}
		return queue;
	}

	private static String text(NetworkResponse response) {
		try {
			return new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
