package com.fenritor.image.lazy_loading;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The disk cache of the image loaders: a thin same-package face of
 * com.jakewharton.disklrucache.DiskLruCache (entries keyed by ImageCache.hashKeyForDisk).
 */
public final class DiskLruCache {

	private final com.jakewharton.disklrucache.DiskLruCache mCache;

	private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache cache) {
		mCache = cache;
	}

	/**
	 * When appVersion or valueCount differ from what is stored on disk, the library discards the
	 * stored entries. Each entry holds valueCount values, at indexes 0 to valueCount - 1, and
	 * maxSize is in bytes.
	 */
	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
		return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
	}

	/**
	 * The entry's values, or null when there is no readable entry for the key.
	 */
	public Snapshot get(String key) throws IOException {
		com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = mCache.get(key);
		return snapshot == null ? null : new Snapshot(snapshot);
	}

	/**
	 * An editor for the key, or null when another edit of it is in progress.
	 */
	public Editor edit(String key) throws IOException {
		com.jakewharton.disklrucache.DiskLruCache.Editor editor = mCache.edit(key);
		return editor == null ? null : new Editor(editor);
	}

	public void flush() throws IOException {
		mCache.flush();
	}

	public boolean isClosed() {
		return mCache.isClosed();
	}

	public void close() throws IOException {
		mCache.close();
	}

	/**
	 * Closes the cache and deletes all of its files.
	 */
	public void delete() throws IOException {
		mCache.delete();
	}

	public static final class Snapshot {
		private final com.jakewharton.disklrucache.DiskLruCache.Snapshot mSnapshot;

		Snapshot(com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot) {
			mSnapshot = snapshot;
		}

		/**
		 * The unbuffered stream of a value (a FileInputStream).
		 */
		public InputStream getInputStream(int index) {
			return mSnapshot.getInputStream(index);
		}
	}

	public static final class Editor {
		private final com.jakewharton.disklrucache.DiskLruCache.Editor mEditor;

		Editor(com.jakewharton.disklrucache.DiskLruCache.Editor editor) {
			mEditor = editor;
		}

		/**
		 * Written data becomes readable only after commit, and abort throws it away.
		 */
		public OutputStream newOutputStream(int index) throws IOException {
			return mEditor.newOutputStream(index);
		}

		/**
		 * Every edit must end in commit or abort. Until then the key stays locked, and edit keeps
		 * returning null for it.
		 */
		public void commit() throws IOException {
			mEditor.commit();
		}

		public void abort() throws IOException {
			mEditor.abort();
		}
	}
}
