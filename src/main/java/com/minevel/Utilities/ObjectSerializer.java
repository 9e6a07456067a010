/*
 * Round-trips objects through text. serialize writes the object graph with ObjectOutputStream into
 * memory and Base64-encodes the bytes, and deserialize reverses both steps. Only objects whose
 * whole graph is Serializable survive.
 */
package com.minevel.Utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;

/**
 * Turns Serializable objects into strings that can be kept in SharedPreferences and back: Java
 * serialization, written as Base64 text.
 */
public class ObjectSerializer {

	public static String serialize(Serializable obj) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		// Closing before toByteArray flushes the stream's buffered data; without it the bytes
		// could be incomplete.
		out.close();
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	/**
	 * A null or empty string gives null. Text that is not a serialized object throws IOException.
	 */
	public static Object deserialize(String str) throws IOException {
		if (str == null || str.length() == 0)
			return null;
		byte[] data;
		try {
			data = Base64.getDecoder().decode(str);
		} catch (IllegalArgumentException e) {
			// The Base64 decoder reports bad input as IllegalArgumentException, which becomes an
			// IOException so callers catch a single type.
			throw new IOException("Not a serialized object", e);
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return in.readObject();
		} catch (ClassNotFoundException e) {
			// A class that is missing at read time is also reported as IOException.
			throw new IOException(e);
		} finally {
			in.close();
		}
	}
}
