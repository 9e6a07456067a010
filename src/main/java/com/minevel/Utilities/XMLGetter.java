/*
 * The network methods share one HttpURLConnection field, so an instance should run one request at
 * a time. Only GetData disconnects by itself; after FileGrab or executePost the connection stays
 * in the field until cleanup. XMLParse is separate: it streams the text through a pull parser and
 * keeps a stack of frames for the wrapper elements that are open.
 */
package com.minevel.Utilities;

import android.content.Context;

import com.minevel.Main.GlobalSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fetches documents (GET, multipart POST or assets) and parses the app's XML documents into
 * lists of string maps, one list per wrapper tag.
 */
public class XMLGetter {

	/**
	 * Holds the connection of the most recent request; each request overwrites it.
	 */
	private HttpURLConnection connection = null;

	public XMLGetter() {}

	/**
	 * Collects every element named in wrapperTags, at any depth, into a list under that tag name,
	 * in document order. Each element gives one map: its attributes, then one entry per child
	 * element (child tag name to the child's text, including the text of anything nested in that
	 * child). A wrapper tag nested in another wrapper is collected on its own and is not a value of
	 * the outer one. Values are always Strings. Tags that never occur get no entry. Returns null
	 * when the text is not well-formed XML.
	 *
	 * Example: <r><cfg vt="l"><title>News</title></cfg><e n="One" a="p:"/></r> with tags cfg and e
	 * gives {cfg=[{vt=l, title=News}], e=[{n=One, a=p:}]}.
	 */
	public HashMap<String, Object> XMLParse(String name, String xml, ArrayList<String> wrapperTags) {
		HashMap<String, Object> result = new HashMap<String, Object>();

		// One frame per open wrapper element; the innermost is last.
		ArrayList<Frame> frames = new ArrayList<Frame>();

		try {
			// A new parser per call means no parsing state is shared between calls.
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(xml));

			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// top is the innermost open wrapper, taken before the event is handled.
				Frame top = frames.isEmpty() ? null : frames.get(frames.size() - 1);

				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					// The root has depth 1, so in the example cfg is at depth 2 and title at depth
					// 3.
					int depth = parser.getDepth();

					// The wrapper test comes first, so a wrapper directly inside another wrapper
					// gets its own frame instead of becoming a value.
					if (wrapperTags.contains(tag)) {
						HashMap<String, Object> values = new HashMap<String, Object>();
						for (int i = 0; i < parser.getAttributeCount(); i++)
							values.put(parser.getAttributeName(i), parser.getAttributeValue(i));

						@SuppressWarnings("unchecked")
						ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) result.get(tag);
						if (list == null) {
							list = new ArrayList<HashMap<String, Object>>();
							result.put(tag, list);
						}
						list.add(values);

						frames.add(new Frame(values, depth));
					} else if (top != null && top.valueName == null && depth == top.depth + 1) {
						top.valueName = tag;
						top.valueDepth = depth;
						top.value = new StringBuilder();
					}
				} else if (event == XmlPullParser.TEXT) {
					if (top != null && top.valueName != null)
						top.value.append(parser.getText());
				} else if (event == XmlPullParser.END_TAG) {
					int depth = parser.getDepth();

					// Closing the wrapper drops its frame; its map is already in the result list.
					if (top != null && depth == top.depth) {
						frames.remove(frames.size() - 1);
					} else if (top != null && top.valueName != null && depth == top.valueDepth) {
						// A repeated child name keeps the last one: <e><t>a</t><t>b</t></e> gives
						// t=b. An empty child such as <t/> gives "".
						top.values.put(top.valueName, top.value.toString());
						top.valueName = null;
						top.value = null;
					}
				}

				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			UtilitiesClass.DebugLog("Could not parse " + name + ": " + e.getMessage());
			// Partial results are dropped; malformed XML returns null.
			return null;
		} catch (IOException e) {
			UtilitiesClass.DebugLog("Could not read " + name + ": " + e.getMessage());
			return null;
		}

		return result;
	}

	/**
	 * One open wrapper: its map in the result, its depth, and the direct child whose text is being
	 * collected.
	 */
	private static class Frame {
		HashMap<String, Object> values;
		int depth;
		String valueName = null;
		int valueDepth;
		StringBuilder value = null;

		Frame(HashMap<String, Object> values, int depth) {
			this.values = values;
			this.depth = depth;
		}
	}

	/**
	 * An http(s) URL is fetched with GET; anything else is read from the app's assets. Returns
	 * null when the request fails, the server answers with an error status, or the asset is
	 * missing.
	 */
	public byte[] FileGrab(Context context, String urlOrAssetPath) {
		// The same prefix test as ImageUtilities.isRemote.
		if (urlOrAssetPath.startsWith("http://") || urlOrAssetPath.startsWith("https://")) {
			try {
				connection = (HttpURLConnection) new URL(urlOrAssetPath).openConnection();
				// A stalled connect or read fails after 30 seconds with an IOException, which
				// returns null.
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				connection.setDoInput(true);
				return readResponse(connection);
			} catch (IOException e) {
				UtilitiesClass.DebugLog("GET failed for " + urlOrAssetPath + ": " + e.toString());
				return null;
			}
		}

		InputStream in = null;
		try {
			in = context.getAssets().open(urlOrAssetPath);
			return readAll(in);
		} catch (IOException e) {
			UtilitiesClass.DebugLog("Asset not readable: " + urlOrAssetPath);
			return null;
		} finally {
			// A failure while closing is ignored; the bytes have already been read.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
		}
	}

	/**
	 * The body of a GET on the URL as UTF-8 text, or null on failure.
	 */
	public String GetData(String url) {
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			byte[] body = readResponse(connection);
			// The body is always decoded as UTF-8, whatever charset the server declares.
			return (body != null) ? new String(body, "UTF-8") : null;
		} catch (IOException e) {
			UtilitiesClass.DebugLog("GET failed for " + url + ": " + e.toString());
			return null;
		} finally {
			// Disconnects even on success, because the whole body has already been read by then.
			cleanup();
		}
	}

	/**
	 * Posts the chunks, written one after another, as a multipart/form-data body separated by
	 * GlobalSettings.boundary (the chunks already hold the boundary lines). Returns the response
	 * body, or null on failure or an error status.
	 */
	public byte[] executePost(String url, ArrayList<Object> chunks) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// A byte[] chunk is written raw, any other chunk as the UTF-8 bytes of its toString,
			// and a null chunk is skipped. For example, a text part header, then the file bytes,
			// then the closing boundary text.
			for (Object chunk : chunks) {
				if (chunk instanceof byte[])
					body.write((byte[]) chunk);
				else if (chunk != null)
					body.write(chunk.toString().getBytes("UTF-8"));
			}
			byte[] bytes = body.toByteArray();

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + GlobalSettings.boundary);
			// The body size is known in advance, so it is streamed with a fixed Content-Length
			// instead of being buffered again by the connection.
			connection.setFixedLengthStreamingMode(bytes.length);

			OutputStream out = connection.getOutputStream();
			out.write(bytes);
			out.flush();
			out.close();

			return readResponse(connection);
		} catch (IOException e) {
			UtilitiesClass.DebugLog("POST failed for " + url + ": " + e.toString());
			return null;
		}
	}

	/**
	 * Closes the connection of the last request, if any.
	 */
	public void cleanup() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	private static byte[] readResponse(HttpURLConnection conn) throws IOException {
		// Asking for the status sends the request. Anything outside 200–299, such as 304 or 404,
		// gives null.
		int status = conn.getResponseCode();
		if (status < 200 || status >= 300) {
			UtilitiesClass.DebugLog("HTTP status " + status + " for " + conn.getURL());
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads in 4096-byte blocks until end of stream. An empty stream gives an empty array,
		// never null, so an empty body is not mistaken for a failure.
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
