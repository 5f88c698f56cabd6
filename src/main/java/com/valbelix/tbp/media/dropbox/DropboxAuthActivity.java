/*
 * Runs the Dropbox sign-in: onCreate builds a session and starts authentication. Once the user
 * comes back with a successful result, onResume completes it, stores the token pair in private
 * preferences, selects Dropbox as the app's media and passes empty credentials to the Dropbox
 * manager. It then fetches account info on a worker thread and finishes itself.
 */
package com.valbelix.tbp.media.dropbox;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.DropboxAPI.Account;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaManagerFactory;

public class DropboxAuthActivity extends Activity {
	SharedPreferences prefs;
	final static private Session.AccessType ACCESS_TYPE = DropboxMediaManagerImpl.ACCESS_TYPE;
	private DropboxAPI<AndroidAuthSession> api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppKeyPair appKeys = new AppKeyPair("YOUR_APP_KEY", "YOUR_APP_SECRET");
		AndroidAuthSession session = new AndroidAuthSession(appKeys, ACCESS_TYPE);
		api = new DropboxAPI<AndroidAuthSession>(session);
		
		// Hands control to the Dropbox sign-in flow; the result is checked in onResume when the
		// user returns.
		api.getSession().startAuthentication(this);
		
		prefs = getSharedPreferences("DROPBOX", MODE_PRIVATE);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();

	    // Also runs on the first resume right after onCreate, when authentication has not yet
	    // succeeded; nothing happens then and the activity stays open.
	    if (api.getSession().authenticationSuccessful()) {
	        try {
	            // Mandatory call to complete the auth
	            api.getSession().finishAuthentication();

	            // Store it locally in our app for later use
	            AccessTokenPair tokens = api.getSession().getAccessTokenPair();
	            // The key and secret go into the private DROPBOX preferences under "key" and
	            // "secret", and commit writes them synchronously.
	            SharedPreferences.Editor editor = prefs.edit();
	            editor.putString("key", tokens.key);
	            editor.putString("secret", tokens.secret);
	            editor.commit();
	            
	            api.getSession().setAccessTokenPair(tokens);
	            ApplicationInstance.getInstance().setMedia("DROPBOX");
	            
	            MediaManagerFactory.getManager("DROPBOX").setCredentials(new String[0]);

	            // A network call, so off the UI thread, where Android refuses it.
	            new Thread(new Runnable() {
	                public void run() {
	                    try {
	                        Account account = api.accountInfo();
	                        // The account name is only printed to standard output; nothing else
	                        // uses the result.
	                        System.out.println(account.displayName);
	                    } catch (DropboxException e) {
	                        e.printStackTrace();
	                    }
	                }
	            }).start();

	        } catch (IllegalStateException e) {
	            // A failure to finish authentication is only logged, and finish below still runs.
	            Log.i("DbAuthLog", "Error authenticating", e);
			} catch (MediaException e) {
				e.printStackTrace();
			}
	        // Runs whenever authentication reported success, even if a later step threw, so the
	        // activity always closes after a successful sign-in.
	        finish();
	    }
	}
}
