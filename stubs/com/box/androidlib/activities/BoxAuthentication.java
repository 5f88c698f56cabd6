package com.box.androidlib.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.box.a.b.m;
import com.box.boxandroidlibv2.BoxAndroidClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import standin.box.BoxStore;

/**
 * Stand-in for the Box login activity: no login page, it signs the user named by the system
 * property box.standin.login (default standin@localhost) in to the local account of
 * standin.box.BoxStore at once, and returns RESULT_OK with the signed-in client in the
 * "boxAndroidClient" extra (RESULT_CANCELED when the account folder can't be written).
 */
public class BoxAuthentication extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			BoxStore store = BoxStore.get();
			String login = System.getProperty("box.standin.login", "standin@localhost");
			Map<String, Object> token = new HashMap<String, Object>();
			token.put("access_token", store.issueToken(login));
			token.put("refresh_token", store.issueToken(login));
			token.put("token_type", "bearer");
			token.put("expires_in", 3600);
			BoxAndroidClient client = new BoxAndroidClient(getIntent().getStringExtra("API_KEY"), null);
			client.a(new m(token));
			setResult(RESULT_OK, new Intent().putExtra("boxAndroidClient", client));
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
