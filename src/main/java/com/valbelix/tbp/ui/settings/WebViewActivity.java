/*
 * Shows a single web page in the webview layout, loading the address passed as the "uri" string
 * extra of the launching intent.
 */
package com.valbelix.tbp.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.valbelix.tbp.R;

public class WebViewActivity extends Activity
{
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview);

		Intent intent = getIntent();

		String uri = intent.getStringExtra("uri");

		webView = (WebView) findViewById(R.id.webview);

		webView.loadUrl(uri);
	}
}
