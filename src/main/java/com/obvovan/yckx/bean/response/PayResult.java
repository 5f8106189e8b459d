package com.obvovan.yckx.bean.response;

/**
 * Result of an Alipay SDK payment, parsed from the raw text the SDK returns:
 * resultStatus={9000};result={...};memo={...}
 * A part missing from the text is left as "".
 */
public class PayResult {
	private static final String[] KEYS = { "resultStatus", "result", "memo" };

	private String resultStatus = "";// 9000:支付成功 8000:等待确认
	private String result = "";
	private String memo = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String key : KEYS) {
			String value = getValue(rawResult, key);
			if (value == null) {
				continue;
			}
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("result")) {
				result = value;
			} else {
				memo = value;
			}
		}
	}

	/**
	 * The text between "key={" and the "}" that closes it: the one before ";otherKey={", or the last
	 * "}" of the text. The value itself may hold braces and semicolons (the result is often JSON).
	 */
	private static String getValue(String raw, String key) {
		int start = findKey(raw, key, 0);
		if (start < 0) {
			return null;
		}
		start += key.length() + 2;
		int end = -1;
		for (String other : KEYS) {
			if (other.equals(key)) {
				continue;
			}
			int next = findKey(raw, other, start);
			if (next > 0 && raw.charAt(next - 1) == ';' && (end < 0 || next - 1 < end)) {
				end = next - 1;
			}
		}
		if (end < 0) {
			end = raw.length();
		}
		int close = raw.lastIndexOf('}', end - 1);
		if (close < start) {
			return "";
		}
		return raw.substring(start, close);
	}

	/** Position of "key={" at the start of the text or right after a ';', from index from on. */
	private static int findKey(String raw, String key, int from) {
		String token = key + "={";
		int i = raw.indexOf(token, from);
		while (i >= 0) {
			if (i == 0 || raw.charAt(i - 1) == ';') {
				return i;
			}
			i = raw.indexOf(token, i + 1);
		}
		return -1;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
