/*
 * No ProgressListener argument is ever called here, whereas the Dropbox SDK reports transferred
 * bytes to it during getFile and uploads.
 */
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the Dropbox Android SDK 1.x client (com.dropbox.client2.DropboxAPI), which is not
 * served and whose servers are gone. The account's app folder is a local folder: the Java system
 * property "dropbox.standin.root", by default "dropbox-standin" under java.io.tmpdir. Every answer
 * comes from that folder: metadata and listings, uploads (single or chunked), downloads, deletes
 * and the quota (the folder's bytes plus the free space of its disk). A missing path answers 404,
 * a folder that already exists 403, a disk too small 507, and a session without a token pair
 * DropboxUnlinkedException. No revision history is kept: rev is the file's modification time.
 */
public class DropboxAPI<SESS_T extends Session> {

	private static final int CHUNK_SIZE = 4 * 1024 * 1024;

	private final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	/**
	 * Only these four fields are kept, whereas the Dropbox SDK's Account also carries the user's
	 * uid, country and referral link.
	 */
	public static class Account {
		public String displayName;
		public long quota;
		public long quotaNormal;
		public long quotaShared;
	}

	/**
	 * Only these fields are filled, whereas the Dropbox SDK's Entry also carries values such as
	 * the MIME type, icon, readable size, thumbnail flag and deleted flag.
	 */
	public static class Entry {
		public String path;
		public boolean isDir;
		public long bytes;
		/** "EEE, d MMM yyyy HH:mm:ss Z", in English and UTC. */
		public String modified;
		public String rev;
		/** Folders only: changes whenever a child is added, removed or changed. */
		public String hash;
		/** Folders listed with list=true only. */
		public List<Entry> contents;

		public String fileName() {
			return path.substring(path.lastIndexOf('/') + 1);
		}

		/** "" for the root, "/" for its children, else the parent folder without a closing "/". */
		public String parentPath() {
			int slash = path.lastIndexOf('/');
			if (path.equals("/")) {
				return "";
			}
			return slash == 0 ? "/" : path.substring(0, slash);
		}
	}

	public static class DropboxFileInfo {
		private final Entry metadata;

		DropboxFileInfo(Entry metadata) {
			this.metadata = metadata;
		}

		public Entry getMetadata() {
			return metadata;
		}
	}

	public interface UploadRequest {
		Entry upload() throws DropboxException;

		void abort();
	}

	/** The account's name is the folder's name; its space is the folder's disk. */
	public Account accountInfo() throws DropboxException {
		assertLinked();
		File root = root();
		Account account = new Account();
		account.displayName = root.getName();
		account.quotaNormal = bytesUnder(root);
		account.quotaShared = 0;
		account.quota = account.quotaNormal + root.getUsableSpace();
		return account;
	}

	/**
	 * The entry at path; with list set, a folder's entry holds its children. fileLimit, hash and
	 * rev are not used: the folder is always listed whole and only its latest state is kept.
	 */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
			throws DropboxException {
		assertLinked();
		File file = existing(path);
		Entry entry = entry(file, normalize(path));
		// Dropbox answers 304 when hash still matches the folder and 406 when it holds more than
		// fileLimit children; here neither can happen, and the full listing is always sent.
		if (list && entry.isDir) {
			entry.contents = new ArrayList<Entry>();
			for (File child : children(file)) {
				entry.contents.add(entry(child, childPath(entry.path, child.getName())));
			}
		}
		return entry;
	}

	/** Writes the file at path to out; rev is not used, only the latest state is kept. */
	public DropboxFileInfo getFile(String path, String rev, OutputStream out,
			ProgressListener listener) throws DropboxException {
		assertLinked();
		File file = existing(path);
		if (file.isDirectory()) {
			throw new DropboxServerException(DropboxServerException._404_NOT_FOUND, path);
		}
		Entry entry = entry(file, normalize(path));
		try {
			Files.copy(file.toPath(), out);
		} catch (IOException e) {
			throw new DropboxIOException(e);
		}
		return new DropboxFileInfo(entry);
	}

	/** Deletes the file or folder at path, with everything under it. */
	public void delete(String path) throws DropboxException {
		assertLinked();
		// The file or folder is removed from disk for good, whereas Dropbox keeps deleted files so
		// that they can be restored.
		deleteAll(existing(path));
	}

	/** Creates the folder and any missing parents; 403 when something is already there. */
	public Entry createFolder(String path) throws DropboxException {
		assertLinked();
		File folder = file(path);
		if (folder.exists()) {
			throw new DropboxServerException(DropboxServerException._403_FORBIDDEN, path);
		}
		if (!folder.mkdirs()) {
			throw new DropboxIOException(new IOException("Cannot create " + folder));
		}
		return entry(folder, normalize(path));
	}

	/** A request that writes length bytes of stream to path, replacing any file there. */
	public UploadRequest putFileOverwriteRequest(final String path, final InputStream stream,
			final long length, ProgressListener listener) throws DropboxException {
		assertLinked();
		return new UploadRequest() {
			private final Transfer transfer = new Transfer();

			@Override
			public Entry upload() throws DropboxException {
				File staged = stage(path, length);
				try {
					try {
						transfer.copy(stream, staged, length);
					} catch (IOException e) {
						throw new DropboxIOException(e);
					}
					return store(staged, path);
				} finally {
					staged.delete();
				}
			}

			@Override
			public void abort() {
				transfer.aborted = true;
			}
		};
	}

	public ChunkedUploader getChunkedUploader(InputStream stream, long length) {
		return new ChunkedUploader(stream, length);
	}

	/**
	 * Sends length bytes of stream in chunks: each upload() call sends the next chunk, and
	 * finish() stores the whole under its path. It is active until it is finished or aborted.
	 */
	public class ChunkedUploader {
		private final InputStream stream;
		private final long length;
		private final Transfer transfer = new Transfer();
		private File staged;
		private boolean finished;

		ChunkedUploader(InputStream stream, long length) {
			this.stream = stream;
			this.length = length;
		}

		public boolean isComplete() {
			return transfer.done == length;
		}

		public boolean getActive() {
			return !finished && !transfer.aborted;
		}

		public void abort() {
			transfer.aborted = true;
		}

		/** Sends the next chunk; a read error of the caller's stream comes out as IOException. */
		public void upload() throws DropboxException, IOException {
			assertLinked();
			if (staged == null) {
				staged = stage("chunked upload", length);
			}
			boolean sent = false;
			try {
				transfer.copy(stream, staged, Math.min(CHUNK_SIZE, length - transfer.done));
				sent = true;
			} finally {
				if (!sent) {
					staged.delete();
				}
			}
		}

		/** Stores the sent bytes at path. parentRev is not checked: the file is replaced. */
		public Entry finish(String path, String parentRev) throws DropboxException {
			assertLinked();
			if (!isComplete()) {
				throw new IllegalStateException("Upload not complete");
			}
			try {
				return store(staged, path);
			} finally {
				staged.delete();
				finished = true;
			}
		}
	}

	/** Copies bytes into a staging file, checking for abort between buffers. */
	private static class Transfer {
		volatile boolean aborted;
		volatile long done;

		void copy(InputStream in, File staged, long count) throws DropboxException, IOException {
			OutputStream out;
			try {
				out = new FileOutputStream(staged, true);
			} catch (IOException e) {
				throw new DropboxIOException(e);
			}
			try {
				byte[] buffer = new byte[64 * 1024];
				long left = count;
				while (left > 0) {
					if (aborted) {
						throw new DropboxPartialFileException(done);
					}
					int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
					if (read == -1) {
						throw new IOException("Stream ended " + left + " bytes early");
					}
					try {
						out.write(buffer, 0, read);
					} catch (IOException e) {
						throw new DropboxIOException(e);
					}
					left -= read;
					done += read;
				}
			} finally {
				try {
					out.close();
				} catch (IOException e) {
					// Nothing more to write.
				}
			}
		}
	}

	/** A new empty staging file outside the account's folder; 507 when length cannot fit. */
	private File stage(String path, long length) throws DropboxException {
		if (length > root().getUsableSpace()) {
			throw new DropboxServerException(DropboxServerException._507_INSUFFICIENT_STORAGE,
					path);
		}
		try {
			return File.createTempFile("dropbox-standin", ".part");
		} catch (IOException e) {
			throw new DropboxIOException(e);
		}
	}

	/** Moves a staged upload to path, creating its folders; 403 when a folder is in the way. */
	private Entry store(File staged, String path) throws DropboxException {
		File target = file(path);
		if (target.isDirectory() || normalize(path).equals("/")) {
			throw new DropboxServerException(DropboxServerException._403_FORBIDDEN, path);
		}
		try {
			Files.createDirectories(target.getParentFile().toPath());
			Files.move(staged.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (FileAlreadyExistsException e) {
			throw new DropboxServerException(DropboxServerException._403_FORBIDDEN, path);
		} catch (IOException e) {
			throw new DropboxIOException(e);
		}
		return entry(target, normalize(path));
	}

	private void assertLinked() throws DropboxUnlinkedException {
		if (session.getAccessTokenPair() == null) {
			throw new DropboxUnlinkedException();
		}
	}

	private static File root() {
		File root = new File(System.getProperty("dropbox.standin.root",
				new File(System.getProperty("java.io.tmpdir"), "dropbox-standin").getPath()));
		root.mkdirs();
		return root;
	}

	/** "/a/b" with single slashes and no closing one; "/" for the root. */
	private static String normalize(String path) {
		String normal = ("/" + path).replaceAll("/+", "/");
		if (normal.length() > 1 && normal.endsWith("/")) {
			normal = normal.substring(0, normal.length() - 1);
		}
		return normal;
	}

	private static String childPath(String parent, String name) {
		return parent.equals("/") ? "/" + name : parent + "/" + name;
	}

	private static File file(String path) {
		// The path maps straight onto the disk, so on a case-sensitive file system "/A.txt" and
		// "/a.txt" are two files, whereas Dropbox treats paths without regard to case.
		String normal = normalize(path);
		return normal.equals("/") ? root() : new File(root(), normal.substring(1));
	}

	private static File existing(String path) throws DropboxServerException {
		File file = file(path);
		if (!file.exists()) {
			throw new DropboxServerException(DropboxServerException._404_NOT_FOUND, path);
		}
		return file;
	}

	private static File[] children(File folder) {
		File[] children = folder.listFiles();
		if (children == null) {
			return new File[0];
		}
		Arrays.sort(children);
		return children;
	}

	private static Entry entry(File file, String path) {
		Entry entry = new Entry();
		entry.path = path;
		entry.isDir = file.isDirectory();
		entry.bytes = entry.isDir ? 0 : file.length();
		SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		entry.modified = format.format(new Date(file.lastModified()));
		entry.rev = Long.toHexString(file.lastModified());
		if (entry.isDir) {
			entry.hash = folderHash(file);
		}
		return entry;
	}

	private static String folderHash(File folder) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			for (File child : children(folder)) {
				digest.update((child.getName() + '/' + child.isDirectory() + '/' + child.length()
						+ '/' + child.lastModified() + '\n').getBytes("UTF-8"));
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static long bytesUnder(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long total = 0;
		for (File child : children(file)) {
			total += bytesUnder(child);
		}
		return total;
	}

	private static void deleteAll(File file) throws DropboxIOException {
		for (File child : children(file)) {
			deleteAll(child);
		}
		if (!file.delete()) {
			throw new DropboxIOException(new IOException("Cannot delete " + file));
		}
	}
}
