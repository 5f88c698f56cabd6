package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.util.Collection;

/**
 * Stand-in for google-api-client-android's GoogleAccountCredential (Google sign-in, not served
 * here). The account is one of the device's Google accounts (AccountManager), picked with the
 * platform's account chooser; a token is always granted, and each request carries it as a bearer
 * token. With no account selected a request fails as the real one does.
 */
public class GoogleAccountCredential implements HttpRequestInitializer {
	private static final String ACCOUNT_TYPE = "com.google";

	private final Context context;
	private final String scope;
	private String accountName;

	private GoogleAccountCredential(Context context, String scope) {
		this.context = context;
		this.scope = scope;
	}

	public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
		return new GoogleAccountCredential(context, "oauth2: " + String.join(" ", scopes));
	}

	/** Keeps the name only if it is a Google account of the device, else clears it. */
	public GoogleAccountCredential setSelectedAccountName(String name) {
		accountName = null;
		for (Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)) {
			if (account.name.equals(name)) {
				accountName = name;
			}
		}
		return this;
	}

	public String getSelectedAccountName() {
		return accountName;
	}

	/** The platform's chooser over the device's Google accounts; it returns KEY_ACCOUNT_NAME. */
	public Intent newChooseAccountIntent() {
		return AccountManager.newChooseAccountIntent(null, null, new String[] {ACCOUNT_TYPE}, null,
				null, null, null);
	}

	@Override
	public void initialize(HttpRequest request) {
		request.setInterceptor(r -> {
			if (accountName == null) {
				throw new IllegalArgumentException("accountName cannot be null");
			}
			// The token is a hash of account name and scope, while the real credential fetches one
			// through Google Play services and can fail with GoogleAuthIOException.
			r.getHeaders().setAuthorization("Bearer " + Integer.toHexString((accountName + scope).hashCode()));
		});
	}
}
