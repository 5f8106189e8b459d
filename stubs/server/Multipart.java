// Stand-in for the app's backend (api.service.example), which can't be had here.
package server;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads a multipart/form-data body: text parts as Strings, file parts as {@link Part}s. */
class Multipart {
	private static final Charset BYTES = Charset.forName("ISO-8859-1");
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** An uploaded file. */
	static class Part {
		final String fileName;
		final String type;
		final byte[] bytes;

		Part(String fileName, String type, byte[] bytes) {
			this.fileName = fileName;
			this.type = type;
			this.bytes = bytes;
		}
	}

	static Map<String, Object> parse(String contentType, byte[] body) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		// ISO-8859-1 keeps each byte as one char, so file bytes come back unchanged.
		String text = new String(body, BYTES);
		for (String section : text.split("--" + Pattern.quote(boundary))) {
			int headEnd = section.indexOf("\r\n\r\n");
			if (headEnd < 0 || !section.startsWith("\r\n")) {
				continue;
			}
			String head = section.substring(2, headEnd);
			String content = section.substring(headEnd + 4, Math.max(headEnd + 4, section.length() - 2));
			String name = field(head, "name");
			if (name == null) {
				continue;
			}
			String fileName = field(head, "filename");
			if (fileName == null) {
				params.put(name, new String(content.getBytes(BYTES), UTF8));
			} else {
				String type = head.replaceAll("(?s).*Content-Type: *([^\r\n]+).*", "$1");
				params.put(name, new Part(fileName, type.equals(head) ? "application/octet-stream" : type, content.getBytes(BYTES)));
			}
		}
		return params;
	}

	private static String field(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? new String(m.group(1).getBytes(BYTES), UTF8) : null;
	}
}
