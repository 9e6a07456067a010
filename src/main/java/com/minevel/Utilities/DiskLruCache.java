/*
 * Keeps byte blobs as files named by key in one directory, using each file's modified time as its
 * last-use stamp. All public methods lock on the cache object, so reads, writes and trimming never
 * interleave.
 */
package com.minevel.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The image disk cache: one file per key (the SHA of an image name or URL) in one directory.
 * When the files together pass maxSize bytes, the least recently used ones are deleted.
 */
public class DiskLruCache {

	private final File directory;
	private final long maxSize;

	public DiskLruCache(File directory, long maxSize) {
		this.directory = directory;
		this.maxSize = maxSize;
		// Creating the directory up front lets put and listFiles work on the first use.
		directory.mkdirs();
	}

	public synchronized boolean containsKey(String key) {
		return new File(directory, key).isFile();
	}

	/**
	 * The stored bytes, or null when the key is absent or unreadable.
	 */
	public synchronized byte[] get(String key) {
		File file = new File(directory, key);
		byte[] data = ImageUtilities.readFile(file);
		if (data != null)
			file.setLastModified(System.currentTimeMillis());
		return data;
	}

	public synchronized void put(String key, byte[] data) throws IOException {
		directory.mkdirs();
		// Writing to a .tmp name and renaming means the key's file appears only once it is fully
		// written.
		File tmp = new File(directory, key + ".tmp");
		OutputStream out = new FileOutputStream(tmp);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		File file = new File(directory, key);
		if (!tmp.renameTo(file)) {
			tmp.delete();
			throw new IOException("Could not store " + key);
		}
		// Runs after every store. The new file is the newest, so it is deleted last, though a file
		// larger than maxSize on its own is removed too.
		trimToSize();
	}

	public synchronized void remove(String key) throws IOException {
		File file = new File(directory, key);
		if (file.exists() && !file.delete())
			throw new IOException("Could not remove " + key);
	}

	/**
	 * Deletes every cached file. The cache can be used again afterwards.
	 */
	public synchronized void delete() throws IOException {
		File[] files = directory.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (!file.delete())
				throw new IOException("Could not delete " + file);
		}
	}

	private void trimToSize() {
		File[] files = directory.listFiles();
		if (files == null)
			return;
		long size = 0;
		for (File file : files)
			size += file.length();
		if (size <= maxSize)
			return;
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (File file : files) {
			if (size <= maxSize)
				break;
			long length = file.length();
			// A file that cannot be deleted is skipped, and its size still counts.
			if (file.delete())
				size -= length;
		}
	}
}
