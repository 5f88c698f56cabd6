/*
 * The managers answer from the local account of BoxStore, whereas the Box SDK v2 client sends HTTP
 * requests to Box's API, so store I/O errors come out as com.box.a.d.c rather than as network
 * failures.
 */
package com.box.a;

import com.box.a.b.c;
import com.box.a.b.i;
import com.box.a.b.k;
import com.box.a.b.l;
import com.box.a.b.m;
import com.box.a.b.v;
import com.box.client.auth.BoxSessionData;
import com.box.client.dao.BoxObject;
import com.box.client.session.RequestContext;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import standin.box.BoxStore;

/**
 * Stand-in for the Box Java SDK v2 client (obfuscated name a_2): holds the client id and secret
 * and the OAuth token, and gives the files (f), folders (h), search (i) and users (j) managers,
 * which work on the local account of standin.box.BoxStore. An access token not issued by the
 * stand-in's sign-in (com.box.androidlib.activities.BoxAuthentication) is refused.
 */
public class a_2 {
	private final BoxSessionData sessionData;

	public a_2(String clientId, String clientSecret) {
		sessionData = new BoxSessionData(clientId, clientSecret);
	}

	public BoxSessionData getSessionData() {
		return sessionData;
	}

	/** Makes the OAuth data kept by the client from the values a sign-in answered with. */
	protected BoxObject createOAuthData(RequestContext ctx) {
		return new m(ctx.getResult().getValues());
	}

	/** Whether the client holds a token that the account still knows. */
	public boolean c() {
		try {
			return BoxStore.get().login(e().a()) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/** Whether an expired token is refreshed on its own (the stand-in's tokens don't expire). */
	public void a(boolean autoRefresh) {
	}

	/** Signs the client in with a token. */
	public void a(m token) {
		sessionData.setOAuthData(createOAuthData(new RequestContext(token)));
	}

	/** The OAuth token. */
	public m e() throws com.box.a.d.a {
		return new m(sessionData.getOAuthData().getValues());
	}

	public Files f() {
		return new Files();
	}

	public Folders h() {
		return new Folders();
	}

	public Search i() {
		return new Search();
	}

	public Users j() {
		return new Users();
	}

	private BoxStore store() throws com.box.a.d.a, com.box.a.d.c {
		try {
			BoxStore store = BoxStore.get();
			if (store.login(e().a()) == null) {
				throw new com.box.a.d.a("unknown access token");
			}
			return store;
		} catch (IOException e) {
			throw new com.box.a.d.c("store unavailable", e);
		}
	}

	private static long id(String id) throws com.box.a.d.c {
		try {
			return Long.parseLong(id);
		} catch (NumberFormatException e) {
			throw new com.box.a.d.c("not_found: " + id, e);
		}
	}

	private static l item(BoxStore store, BoxStore.Entry e) throws IOException {
		BoxStore.Entry p = e.parentId < 0 ? null : store.find(e.parentId);
		k parent = p == null ? null : new k(String.valueOf(p.id), p.name, null);
		return e.isDir ? new k(String.valueOf(e.id), e.name, parent) : new i(String.valueOf(e.id), e.name, parent);
	}

	private static boolean taken(BoxStore store, long parentId, String name) throws IOException {
		for (BoxStore.Entry e : store.children(parentId)) {
			if (e.name.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/** Files manager: upload, new version, download. */
	public class Files {
		public i a(com.box.a.j.a.b request)
				throws com.box.b.b.a, com.box.a.d.c, com.box.a.d.a, InterruptedException {
			BoxStore store = store();
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			try {
				long parent = id(request.parentId);
				if (taken(store, parent, request.name)) {
					throw new com.box.a.d.c("item_name_in_use: " + request.name, null);
				}
				return (i) item(store, store.upload(parent, request.name, request.file));
			} catch (IOException e) {
				throw new com.box.a.d.c("upload failed", e);
			}
		}

		public i a(String fileId, com.box.a.j.a.b request)
				throws com.box.b.b.a, com.box.a.d.c, com.box.a.d.a, InterruptedException {
			BoxStore store = store();
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			try {
				return (i) item(store, store.update(id(fileId), request.file));
			} catch (IOException e) {
				throw new com.box.a.d.c("upload failed", e);
			}
		}

		public InputStream a(String fileId, com.box.a.j.a.a request)
				throws com.box.b.b.a, com.box.a.d.c, com.box.a.d.a {
			BoxStore store = store();
			try {
				return new FileInputStream(store.open(id(fileId)));
			} catch (IOException e) {
				throw new com.box.a.d.c("download failed", e);
			}
		}
	}

	/** Folders manager: create a folder, list a folder's items. */
	public class Folders {
		public k a(com.box.a.j.a.c request) throws com.box.b.b.a, com.box.a.d.c, com.box.a.d.a {
			BoxStore store = store();
			try {
				return (k) item(store, store.createFolder(id(request.parentId), request.name));
			} catch (IOException e) {
				throw new com.box.a.d.c("create folder failed", e);
			}
		}

		public c a(String folderId, com.box.a.j.a.c request)
				throws com.box.b.b.a, com.box.a.d.c, com.box.a.d.a {
			BoxStore store = store();
			try {
				List<BoxStore.Entry> all = store.children(id(folderId));
				List<l> page = new ArrayList<l>();
				for (int n = request.offset; n < all.size() && page.size() < request.limit; n++) {
					page.add(item(store, all.get(n)));
				}
				// The count handed to c is the size of this page, whereas Box's API reports the
				// folder's whole item count as total_count; for a folder of 5 items asked with
				// limit 2 and offset 0, c holds 2 here where Box would say 5.
				return new c(page, page.size());
			} catch (IOException e) {
				throw new com.box.a.d.c("not_found: " + folderId, e);
			}
		}
	}

	/** Search manager: the items of a name. */
	public class Search {
		public c a(String query, com.box.a.j.a.a request)
				throws com.box.b.b.a, com.box.a.d.c, com.box.a.d.a {
			BoxStore store = store();
			try {
				List<l> found = new ArrayList<l>();
				for (BoxStore.Entry e : store.search(query)) {
					found.add(item(store, e));
				}
				return new c(found, found.size());
			} catch (IOException e) {
				throw new com.box.a.d.c("search failed", e);
			}
		}
	}

	/** Users manager: the signed-in user with quota and space used. */
	public class Users {
		public v a(com.box.a.j.a.a request) throws com.box.b.b.a, com.box.a.d.c, com.box.a.d.a {
			BoxStore store = store();
			return new v(store.login(e().a()), store.quota(), store.used());
		}
	}
}
