package com.box.androidlib;

import android.os.Handler;

import com.box.androidlib.a.b;
import com.box.androidlib.d.a;
import com.box.androidlib.d.f;
import com.box.androidlib.d.g;

import java.io.File;
import java.io.IOException;

import standin.box.BoxStore;

/**
 * Stand-in for the synchronous client of the Box Android library v1 (obfuscated name h): account
 * info, folder listing, folder creation, upload and download, done on the local account of
 * standin.box.BoxStore. A token not issued by the stand-in's sign-in is "not_logged_in".
 */
public class h {
	/** The client for an application key (the stand-in accepts any key). */
	public static h a(String apiKey) {
		return new h();
	}

	private static BoxStore signedIn(String token) throws IOException {
		BoxStore store = BoxStore.get();
		if (store.login(token) == null) {
			throw new IOException("not_logged_in");
		}
		return store;
	}

	/** Account info: the login, the quota and the space used. */
	public g c(String token) throws IOException {
		BoxStore store = BoxStore.get();
		String login = store.login(token);
		if (login == null) {
			return new g("not_logged_in", null);
		}
		return new g("get_account_info_ok", new com.box.androidlib.a.d(login, store.quota(), store.used()));
	}

	/** The files and subfolders of a folder (one level; the params ask for "onelevel", "simple"). */
	public a a(String token, long folderId, String[] params) throws IOException {
		// params is never read, so the listing is always one level of bare id-and-name records,
		// whereas the v1 service shapes the tree by these options.
		BoxStore store = BoxStore.get();
		if (store.login(token) == null) {
			return new a("not_logged_in", null);
		}
		BoxStore.Entry self = store.find(folderId);
		if (self == null || !self.isDir) {
			return new a("e_folder_id", null);
		}
		b folder = new b(self.id, self.name);
		for (BoxStore.Entry e : store.children(folderId)) {
			if (e.isDir) {
				folder.e().add(new b(e.id, e.name));
			} else {
				folder.d().add(new com.box.androidlib.a.a(e.id, e.name));
			}
		}
		return new a("listing_ok", folder);
	}

	/** Creates a folder in a parent folder. */
	public a a(String token, long parentId, String name, boolean share) throws IOException {
		// share is never read, so the new folder is not shared, unlike the v1 service, which
		// shares it when share is true.
		BoxStore.Entry e = signedIn(token).createFolder(parentId, name);
		return new a("create_ok", new b(e.id, e.name));
	}

	/** Uploads a local file into a folder under a name ("upload" action). */
	public f a(String token, String action, File file, String name, long folderId,
			final com.box.androidlib.c.b listener, Handler handler) throws IOException {
		if (!"upload".equals(action)) {
			throw new IOException("unknown action " + action);
		}
		try {
			// The listener hears once, after the whole file is stored, with its full size; no
			// progress is reported while bytes move, unlike a transfer to Box's servers.
			BoxStore.Entry e = signedIn(token).upload(folderId, name, file);
			report(handler, listener, null, e.size, null);
			return new f(new com.box.androidlib.a.a(e.id, e.name));
		} catch (IOException e) {
			report(handler, listener, null, 0, e);
			throw e;
		}
	}

	/** Downloads a file (its current version when version is null) to a local file. */
	public void a(String token, long fileId, File dest, Long version,
			final com.box.androidlib.c.a listener, Handler handler) throws IOException {
		try {
			// version is never read, so the current content is always written even when an older
			// version is named.
			BoxStore store = signedIn(token);
			store.download(fileId, dest);
			report(handler, null, listener, dest.length(), null);
		} catch (IOException e) {
			report(handler, null, listener, 0, e);
			throw e;
		}
	}

	/** Tells a listener the bytes moved or the failure, on the handler's thread when one is given. */
	private static void report(Handler handler, final com.box.androidlib.c.b up,
			final com.box.androidlib.c.a down, final long bytes, final IOException error) {
		Runnable r = new Runnable() {
			public void run() {
				if (up != null) {
					if (error == null) up.a(bytes); else up.a(error);
				}
				if (down != null) {
					if (error == null) down.a(bytes); else down.a(error);
				}
			}
		};
		if (handler != null) {
			handler.post(r);
		} else {
			r.run();
		}
	}
}
