/*
 * Shows a help page in a WebView, with a progress bar that tracks loading; the back icon closes
 * the screen. JavaScript, DOM storage and pinch zoom are enabled, while the on-screen zoom buttons
 * stay hidden.
 */
package com.bravonor.wealth.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bravonor.wealth.BaseActivity;
import com.bravonor.wealth.R;
import com.bravonor.wealth.utils.ChangeColor;

public class UserTeachActivity extends BaseActivity {
	
	private WebView teach_webview;
	private ProgressBar teach_progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userteach);
		ChangeColor.setActionBar(this);
		teach_webview=(WebView) findViewById(R.id.teach_webview);
		teach_progressBar=(ProgressBar) findViewById(R.id.teach_progressBar);
		findViewById(R.id.iv_back).setOnClickListener(this);
		teach_webview.loadUrl("http://www.news.example/newsphone.php?id=10");
		teach_webview.getSettings().setJavaScriptEnabled(true);
		teach_webview.getSettings().setDomStorageEnabled(true); 
		teach_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        teach_webview.getSettings().setUseWideViewPort(true);
        teach_webview.getSettings().setLoadWithOverviewMode(true);
        teach_webview.getSettings().setBuiltInZoomControls(true);
        teach_webview.getSettings().setSupportZoom(true);
        teach_webview.getSettings().setDisplayZoomControls(false);
        // The bar shows progress values from 0 to 99 and is hidden once loading reaches 100. A
        // later navigation that reports lower progress makes it visible again.
        teach_webview.setWebChromeClient(new WebChromeClient()
        {
        	public void onProgressChanged(WebView view, int newProgress) 
        	{
        		if(newProgress==100)
        		{
        			teach_progressBar.setVisibility(View.GONE);
        		}
        		else
        		{
        			teach_progressBar.setVisibility(View.VISIBLE);
        			teach_progressBar.setProgress(newProgress);
        		}
                super.onProgressChanged(view, newProgress);
        	}
        });
        // Returning false keeps tapped links loading inside this WebView instead of passing them
        // to another app.
        teach_webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

}
