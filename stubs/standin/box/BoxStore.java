/*
 * Items are known by their path: index.properties binds each id to a path, so renaming or moving
 * something in the folder by hand makes its old id find nothing and gives the new path a fresh id,
 * whereas on Box an item keeps its id when it is renamed or moved.
 */
package standin.box;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Stand-in for Box's servers, shared by the Box library stand-ins (com.box.androidlib, com.box.a):
 * an account kept in a local folder on this machine. The folder is the system property
 * box.standin.root (default: java.io.tmpdir/box-standin); files live under its "files" folder as a
 * plain tree, and index.properties keeps the id of every file and folder (root folder 0), the next
 * id and the tokens issued at sign-in. The quota is box.standin.quota bytes (default 10 GiB).
 */
public final class BoxStore {

	/** One file or folder of the account. */
	public static final class Entry {
		public final long id;
		public final long parentId;
		public final String name;
		public final boolean isDir;
		public final long size;

		Entry(long id, long parentId, String name, boolean isDir, long size) {
			this.id = id;
			this.parentId = parentId;
			this.name = name;
			this.isDir = isDir;
			this.size = size;
		}
	}

	private static BoxStore current;

	private final File root;
	private final File files;
	private final File indexFile;
	private final Properties index = new Properties();
	private final Map<String, Long> ids = new HashMap<String, Long>();

	private BoxStore(File root) throws IOException {
		this.root = root;
		this.files = new File(root, "files");
		this.indexFile = new File(root, "index.properties");
		if (!files.isDirectory() && !files.mkdirs()) {
			throw new IOException("cannot create " + files);
		}
		if (indexFile.exists()) {
			InputStream in = new FileInputStream(indexFile);
			try {
				index.load(in);
			} finally {
				in.close();
			}
		}
		for (String key : index.stringPropertyNames()) {
			if (key.startsWith("id.")) {
				ids.put(index.getProperty(key), Long.valueOf(key.substring(3)));
			}
		}
	}

	/** The store at the folder the settings name now. */
	public static synchronized BoxStore get() throws IOException {
		File root = new File(System.getProperty("box.standin.root",
				new File(System.getProperty("java.io.tmpdir"), "box-standin").getPath()));
		if (current == null || !current.root.equals(root)) {
			current = new BoxStore(root);
		}
		return current;
	}

	private void save() throws IOException {
		OutputStream out = new FileOutputStream(indexFile);
		try {
			index.store(out, "Box stand-in index");
		} finally {
			out.close();
		}
	}

	/** Signs a user in: a new token, kept until the store is wiped. */
	public synchronized String issueToken(String login) throws IOException {
		String token = UUID.randomUUID().toString().replace("-", "");
		index.setProperty("token." + token, login);
		save();
		return token;
	}

	/** The login a token was issued to, or null. */
	public synchronized String login(String token) {
		return token == null ? null : index.getProperty("token." + token);
	}

	public long quota() {
		return Long.getLong("box.standin.quota", 10L << 30);
	}

	public synchronized long used() {
		return sizeOf(files);
	}

	private static long sizeOf(File f) {
		if (f.isFile()) {
			return f.length();
		}
		long sum = 0;
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			sum += sizeOf(children[i]);
		}
		return sum;
	}

	private String pathOf(long id) throws IOException {
		String path = id == 0 ? "" : index.getProperty("id." + id);
		if (path == null) {
			throw new IOException("no item " + id);
		}
		return path;
	}

	private long idOf(String path) throws IOException {
		if (path.length() == 0) {
			return 0;
		}
		Long id = ids.get(path);
		if (id == null) {
			// an item put into the folder by hand gets its id when first seen
			long next = Long.parseLong(index.getProperty("next", "1"));
			index.setProperty("next", String.valueOf(next + 1));
			index.setProperty("id." + next, path);
			ids.put(path, next);
			save();
			id = next;
		}
		return id;
	}

	private Entry entry(String path) throws IOException {
		File f = new File(files, path);
		int slash = path.lastIndexOf('/');
		long parent = slash < 0 ? 0 : idOf(path.substring(0, slash));
		// A folder's size is always 0 here, while Box reports a folder's size as the bytes of
		// everything in it.
		return new Entry(idOf(path), path.length() == 0 ? -1 : parent, f.getName(), f.isDirectory(),
				f.isFile() ? f.length() : 0);
	}

	/** The item with this id, or null when there is none. */
	public synchronized Entry find(long id) throws IOException {
		String path = id == 0 ? "" : index.getProperty("id." + id);
		return path == null || !new File(files, path).exists() ? null : entry(path);
	}

	/** The children of a folder, folders first, each by name. */
	public synchronized List<Entry> children(long folderId) throws IOException {
		String path = pathOf(folderId);
		File[] list = new File(files, path).listFiles();
		if (list == null) {
			throw new IOException("not a folder: " + folderId);
		}
		Arrays.sort(list);
		List<Entry> folders = new ArrayList<Entry>();
		List<Entry> plain = new ArrayList<Entry>();
		for (File f : list) {
			Entry e = entry(path.length() == 0 ? f.getName() : path + "/" + f.getName());
			(e.isDir ? folders : plain).add(e);
		}
		folders.addAll(plain);
		return folders;
	}

	/** Every item whose name matches, ignoring case. */
	public synchronized List<Entry> search(String name) throws IOException {
		List<Entry> found = new ArrayList<Entry>();
		collect("", name, found);
		return found;
	}

	private void collect(String path, String name, List<Entry> found) throws IOException {
		File[] list = new File(files, path).listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			String child = path.length() == 0 ? list[i].getName() : path + "/" + list[i].getName();
			// Only names equal to the one asked for, apart from case, match here, while Box search
			// matches keywords within names, descriptions and file content.
			if (list[i].getName().equalsIgnoreCase(name)) {
				found.add(entry(child));
			}
			if (list[i].isDirectory()) {
				collect(child, name, found);
			}
		}
	}

	private String childPath(long parentId, String name) throws IOException {
		if (name == null || name.length() == 0 || name.contains("/") || name.equals(".") || name.equals("..")) {
			throw new IOException("bad name: " + name);
		}
		String parent = pathOf(parentId);
		if (!new File(files, parent).isDirectory()) {
			throw new IOException("not a folder: " + parentId);
		}
		return parent.length() == 0 ? name : parent + "/" + name;
	}

	/** Makes a folder; fails when the parent already holds an item of that name. */
	public synchronized Entry createFolder(long parentId, String name) throws IOException {
		String path = childPath(parentId, name);
		File dir = new File(files, path);
		if (dir.exists() || !dir.mkdir()) {
			throw new IOException("item_name_in_use: " + name);
		}
		return entry(path);
	}

	/** Copies a local file into a folder; a file of the same name there is replaced, keeping its id. */
	public synchronized Entry upload(long parentId, String name, File source) throws IOException {
		String path = childPath(parentId, name);
		File target = new File(files, path);
		if (target.isDirectory()) {
			throw new IOException("item_name_in_use: " + name);
		}
		copy(source, target);
		return entry(path);
	}

	/** Replaces the content of a stored file. */
	public synchronized Entry update(long fileId, File source) throws IOException {
		String path = pathOf(fileId);
		File target = new File(files, path);
		if (!target.isFile()) {
			throw new IOException("not a file: " + fileId);
		}
		copy(source, target);
		return entry(path);
	}

	/** Copies a stored file to a local one. */
	public synchronized void download(long fileId, File dest) throws IOException {
		copy(open(fileId), dest);
	}

	/** The stored file, to be read. */
	public synchronized File open(long fileId) throws IOException {
		File f = new File(files, pathOf(fileId));
		if (!f.isFile()) {
			throw new IOException("not a file: " + fileId);
		}
		return f;
	}

	private static void copy(File from, File to) throws IOException {
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
