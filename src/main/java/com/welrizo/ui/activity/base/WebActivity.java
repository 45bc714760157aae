/*
 * Shows a web page from two required extras, a title and a URL, with JavaScript on and caching
 * off. Links open inside the same view, and the loading indicator tracks page progress. The back
 * key walks back through the view's history before it closes the activity.
 */
package com.welrizo.ui.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;

public class WebActivity extends BaseFragmentActivity
{
	public static final String ARGS_TITLE = "args_title";
	public static final String ARGS_URL = "args_url";

	@ViewInject(R.id.webView)
	WebView webView;

	String args_title, args_url;

	@Override
	public void initView(Bundle savedInstanceState)
	{
		setSwpieBack();
		setContentView(R.layout.activity_web);
	}

	@Override
	public boolean intentData()
	{
		Intent intent = getIntent();
		args_title = intent.getStringExtra(ARGS_TITLE);
		args_url = intent.getStringExtra(ARGS_URL);

		boolean flag = true;

		// Both extras must be present. Otherwise a toast is shown, the activity finishes, and
		// false is returned.
		if (args_title == null || args_url == null)
			flag = false;

		if (!flag)
		{
			showToast("参数不完整");
			finish();
		}

		return flag;
	}

	@Override
	public void initUI()
	{
		initTitle(args_title);

		webView.loadUrl(args_url);

		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning true after loading the URL here keeps every link inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				try
				{
					// Every progress update below 100 calls showLoading again, and only reaching
					// 100 calls cancelLoading. Exceptions from either call are printed and then
					// ignored.
					if (newProgress == 100)
						cancelLoading();
					else
						showLoading(ct);

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		});
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back steps through the page history first. Only when there is no earlier page does the
		// default handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
