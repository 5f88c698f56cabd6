/*
 * Serves one request at a time through handle, which checks the bearer header, dispatches on path
 * and method, and turns any Failure into Drive's JSON error body. An item's id is the base64url of
 * its path under the root folder, which find decodes back. Resumable uploads span requests: the
 * first stores an Upload under a counter id in uploads, later chunks append to its temp file, and
 * the last moves that file onto the target.
 */
package standin.drive;

import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for Google Drive's servers (Drive API v2), which can't be reached here: an HTTP server
 * on this machine (127.0.0.1, a free port) that keeps the files in a local folder, Drive folders
 * as its directories, so the Drive path /truBackup/x is the file FOLDER/truBackup/x. It answers
 * what the Drive client sends for the app's calls: about; files list with a q of title='..',
 * '..' in parents and trashed = false clauses; insert (a folder from its metadata, a file
 * through a resumable upload); update of a file's content through a resumable upload; get;
 * download (alt=media); delete. An item's id is its path in the folder (base64url); "root" is
 * the root. Nothing is ever trashed, every file is application/octet-stream, and inserting a
 * title that a folder already holds reuses that item (a file's content is replaced).
 */
public class DriveServer {
	static final String FOLDER_TYPE = "application/vnd.google-apps.folder";
	private static final String BASE = "/drive/v2/";
	private static final String UPLOAD = "/upload/drive/v2/files";
	private static final JsonFactory JSON = GsonFactory.getDefaultInstance();
	private static final Pattern CLAUSE = Pattern.compile("\\s*(?:title\\s*=\\s*'((?:[^'\\\\]|\\\\.)*)'"
			+ "|'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+parents|trashed\\s*=\\s*(true|false))\\s*(?:and\\s|$)");
	private static final Pattern RANGE = Pattern.compile("bytes (?:(\\d+)-(\\d+)|\\*)/(\\d+|\\*)");

	private final Path root;
	private final long quota;
	private final HttpServer server;
	private final Map<String, Upload> uploads = new HashMap<>();
	private int uploadCount;

	/** A resumable upload in progress: the file it replaces or creates, and the bytes so far. */
	private static class Upload {
		Path target;
		Path data;
		long received;
	}

	/** An error answered as Drive's JSON error body. */
	private static class Failure extends Exception {
		final int code;
		final String reason;

		Failure(int code, String reason, String message) {
			super(message);
			this.code = code;
			this.reason = reason;
		}
	}

	/** Starts serving the folder on a free port of 127.0.0.1; quota is the account's size. */
	public DriveServer(java.io.File folder, long quota) throws IOException {
		root = Files.createDirectories(folder.toPath()).toRealPath();
		this.quota = quota;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The root URL to give the Drive client. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			// Any bearer token is accepted; Drive checks it and answers 401 for one that isn't
			// valid.
			if (auth == null || !auth.startsWith("Bearer ")) {
				throw new Failure(401, "required", "Login Required");
			}
			String path = ex.getRequestURI().getRawPath();
			String method = ex.getRequestMethod();
			Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
			if (path.equals(UPLOAD) || path.startsWith(UPLOAD + "/")) {
				upload(ex, method, path.substring(UPLOAD.length()), query);
			} else if (path.equals(BASE + "about") && method.equals("GET")) {
				send(ex, 200, about());
			} else if (path.equals(BASE + "files") && method.equals("GET")) {
				send(ex, 200, list(query));
			} else if (path.equals(BASE + "files") && method.equals("POST")) {
				File body = readMetadata(ex);
				boolean folder = FOLDER_TYPE.equals(body.getMimeType());
				Path item = child(parentOf(body), body.getTitle(), folder);
				if (folder) {
					Files.createDirectories(item);
				} else if (!Files.exists(item)) {
					Files.createFile(item);
				}
				send(ex, 200, describe(item));
			} else if (path.startsWith(BASE + "files/")) {
				Path item = resolve(path.substring(BASE.length() + 6));
				if (method.equals("GET") && "media".equals(query.get("alt"))) {
					download(ex, item);
				} else if (method.equals("GET")) {
					send(ex, 200, describe(item));
				} else if (method.equals("DELETE") && !item.equals(root)) {
					delete(item);
					ex.sendResponseHeaders(204, -1);
				} else {
					throw new Failure(405, "methodNotAllowed", method + " is not allowed here");
				}
			} else {
				throw new Failure(404, "notFound", "Not Found");
			}
		} catch (Failure f) {
			GoogleJsonError.ErrorInfo info = new GoogleJsonError.ErrorInfo();
			info.setDomain("global");
			info.setReason(f.reason);
			info.setMessage(f.getMessage());
			GoogleJsonError error = new GoogleJsonError();
			error.setCode(f.code);
			error.setMessage(f.getMessage());
			error.setErrors(Collections.singletonList(info));
			send(ex, f.code, new GenericJson().set("error", error));
		} finally {
			ex.close();
		}
	}

	private About about() throws IOException {
		long used;
		try (Stream<Path> all = Files.walk(root)) {
			used = all.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
		}
		return new About().setKind("drive#about").setRootFolderId("root").setQuotaBytesTotal(quota)
				.setQuotaBytesUsed(used).setQuotaBytesUsedAggregate(used);
	}

	private FileList list(Map<String, String> query) throws IOException, Failure {
		String title = null;
		String parent = null;
		boolean trashed = false;
		String q = query.getOrDefault("q", "");
		Matcher m = CLAUSE.matcher(q);
		for (int at = 0; at < q.length(); at = m.end()) {
			if (!m.region(at, q.length()).lookingAt()) {
				throw new Failure(400, "invalid", "Invalid query: " + q);
			}
			if (m.group(1) != null) {
				title = m.group(1).replaceAll("\\\\(.)", "$1");
			} else if (m.group(2) != null) {
				parent = m.group(2).replaceAll("\\\\(.)", "$1");
			} else {
				trashed = Boolean.parseBoolean(m.group(3));
			}
		}
		List<Path> found = new ArrayList<>();
		Path folder = parent == null ? root : find(parent);
		if (!trashed && folder != null && Files.isDirectory(folder)) {
			try (Stream<Path> items = parent == null ? Files.walk(root).skip(1) : Files.list(folder)) {
				items.forEach(found::add);
			}
		}
		final String wanted = title;
		found.removeIf(p -> wanted != null && !p.getFileName().toString().equals(wanted));
		found.sort(Comparator.comparing(Path::toString));
		// The page token is just the index of the next item, where Drive hands out opaque tokens.
		int from = Integer.parseInt(query.getOrDefault("pageToken", "0"));
		int max = Integer.parseInt(query.getOrDefault("maxResults", "100"));
		List<File> items = new ArrayList<>();
		for (Path p : found.subList(Math.min(from, found.size()), Math.min(from + max, found.size()))) {
			items.add(describe(p));
		}
		FileList result = new FileList().setKind("drive#fileList").setItems(items);
		return from + max < found.size() ? result.setNextPageToken(String.valueOf(from + max)) : result;
	}

	/**
	 * A resumable upload: the first request (POST to insert, PUT .../{id} to update) names the
	 * file, and its answer's Location is where the content goes in chunks, each answered with 308
	 * and the range received until the last one, which is answered with the file.
	 */
	private void upload(HttpExchange ex, String method, String id, Map<String, String> query)
			throws IOException, Failure {
		if (!"resumable".equals(query.get("uploadType"))) {
			throw new Failure(400, "badRequest", "Unsupported uploadType: " + query.get("uploadType"));
		}
		String uploadId = query.get("upload_id");
		if (uploadId == null) {
			File body = readMetadata(ex);
			Upload upload = new Upload();
			if (method.equals("POST") && id.isEmpty()) {
				upload.target = child(parentOf(body), body.getTitle(), false);
			} else if (method.equals("PUT") && id.startsWith("/")) {
				upload.target = resolve(id.substring(1));
				if (Files.isDirectory(upload.target)) {
					throw new Failure(400, "badRequest", "A folder has no content");
				}
			} else {
				throw new Failure(405, "methodNotAllowed", method + " is not allowed here");
			}
			upload.data = Files.createTempFile("drive-upload", null);
			uploadId = String.valueOf(++uploadCount);
			uploads.put(uploadId, upload);
			ex.getResponseHeaders().set("Location", getUrl() + UPLOAD.substring(1) + id
					+ "?uploadType=resumable&upload_id=" + uploadId);
			ex.sendResponseHeaders(200, -1);
			return;
		}
		Upload upload = uploads.get(uploadId);
		if (upload == null || !method.equals("PUT")) {
			throw new Failure(404, "notFound", "No such upload: " + uploadId);
		}
		String range = ex.getRequestHeaders().getFirst("Content-Range");
		Matcher m = range == null ? null : RANGE.matcher(range);
		if (m == null || !m.matches()) {
			throw new Failure(400, "badRequest", "Content-Range expected");
		}
		if (m.group(1) != null && Long.parseLong(m.group(1)) == upload.received) {
			try (InputStream in = ex.getRequestBody();
					OutputStream out = Files.newOutputStream(upload.data, StandardOpenOption.APPEND)) {
				upload.received += in.transferTo(out);
			}
		}
		if (!m.group(3).equals("*") && upload.received == Long.parseLong(m.group(3))) {
			uploads.remove(uploadId);
			if (!Files.isDirectory(upload.target.getParent())) {
				Files.delete(upload.data);
				throw new Failure(404, "notFound", "The parent folder is gone");
			}
			Files.move(upload.data, upload.target, StandardCopyOption.REPLACE_EXISTING);
			send(ex, 200, describe(upload.target));
		} else {
			if (upload.received > 0) {
				ex.getResponseHeaders().set("Range", "bytes=0-" + (upload.received - 1));
			}
			ex.sendResponseHeaders(308, -1);
		}
	}

	private void download(HttpExchange ex, Path item) throws IOException, Failure {
		if (!Files.isRegularFile(item)) {
			throw new Failure(403, "fileNotDownloadable", "Only files can be downloaded");
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(200, Files.size(item) == 0 ? -1 : Files.size(item));
		try (OutputStream out = ex.getResponseBody()) {
			Files.copy(item, out);
		}
	}

	/** Deletes an item, and a folder with all that it holds, as Drive does. */
	private static void delete(Path item) throws IOException {
		try (Stream<Path> all = Files.walk(item)) {
			for (Path p : (Iterable<Path>) all.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(p);
			}
		}
	}

	/** The item of that title in the folder, which the item already there is when it exists. */
	private static Path child(Path parent, String title, boolean folder) throws Failure {
		// Titles with a slash, or that are . or .., are refused here though Drive allows them,
		// since a title is a file name in the folder.
		if (title == null || title.isEmpty() || title.contains("/") || title.equals(".") || title.equals("..")) {
			throw new Failure(400, "invalid", "Invalid title: " + title);
		}
		Path item = parent.resolve(title);
		// Drive lets a file and a folder share a title; here they clash and give 409.
		if (Files.exists(item) && Files.isDirectory(item) != folder) {
			throw new Failure(409, "conflict", "A " + (folder ? "file" : "folder") + " has that title");
		}
		return item;
	}

	private File describe(Path item) throws IOException {
		// Only these fields are set; Drive's md5Checksum, createdDate and the like are absent.
		File file = new File().setKind("drive#file").setId(idOf(item))
				.setLabels(new File.Labels().setTrashed(false))
				.setModifiedDate(new DateTime(Files.getLastModifiedTime(item).toMillis()));
		if (item.equals(root)) {
			return file.setTitle("My Drive").setMimeType(FOLDER_TYPE).setParents(new ArrayList<>());
		}
		file.setTitle(item.getFileName().toString()).setParents(Collections.singletonList(
				new ParentReference().setId(idOf(item.getParent())).setIsRoot(item.getParent().equals(root))));
		if (Files.isDirectory(item)) {
			return file.setMimeType(FOLDER_TYPE);
		}
		return file.setMimeType("application/octet-stream").setFileSize(Files.size(item))
				.setDownloadUrl(getUrl() + BASE.substring(1) + "files/" + file.getId() + "?alt=media");
	}

	private String idOf(Path item) {
		return item.equals(root) ? "root" : Base64.getUrlEncoder().withoutPadding()
				.encodeToString(root.relativize(item).toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The item of an id, or null when there is none. */
	private Path find(String id) {
		if (id.equals("root")) {
			return root;
		}
		try {
			Path item = root.resolve(new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8))
					.normalize();
			return item.startsWith(root) && !item.equals(root) && Files.exists(item) ? item : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private Path resolve(String id) throws Failure {
		Path item = find(id);
		if (item == null) {
			throw new Failure(404, "notFound", "File not found: " + id);
		}
		return item;
	}

	/** The folder that new metadata names as its first parent; the root when it names none. */
	private Path parentOf(File body) throws Failure {
		if (body.getParents() == null || body.getParents().isEmpty()) {
			return root;
		}
		// Only the first parent counts, where Drive v2 lets an item sit in several folders.
		Path parent = resolve(body.getParents().get(0).getId());
		if (!Files.isDirectory(parent)) {
			throw new Failure(400, "invalid", "The parent is not a folder");
		}
		return parent;
	}

	private static File readMetadata(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
			in = new GZIPInputStream(in);
		}
		byte[] body = in.readAllBytes();
		return body.length == 0 ? new File()
				: JSON.fromString(new String(body, StandardCharsets.UTF_8), File.class);
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					// A '+' stays itself: the client writes a space as %20.
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"),
							StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static void send(HttpExchange ex, int code, Object json) throws IOException {
		byte[] body = JSON.toString(json).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
