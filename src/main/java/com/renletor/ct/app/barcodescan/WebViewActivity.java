/*
 * Shows a web page whose address comes from the launching intent's "url" extra, in a WebView with
 * JavaScript on and file access off. The WebViewClient records each finished page in mHistory,
 * newest at index 0, and the back-key listener walks that list instead of WebView's own history.
 * When a page starts, a loading layout and the address label appear, progress updates drive the
 * bar, and when the page finishes the layout hides and mUrl is updated, which refresh and the
 * history both read.
 */
package com.renletor.ct.app.barcodescan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页显示
 */
public class WebViewActivity extends Activity {
	
	WebView webView;
	private Intent mIntent;
	private ProgressBar progressBar;   
	private PopupWindow popWindow;
	private String mUrl,videoUrl;
	private LinearLayout mProcessLayout;
	private List<String> mHistory=new ArrayList<String>();
	private TextView mTextTitle,
					 mTextUrl,
					 mPopContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// This must come before setContentView, because Android rejects window features requested
    	// after content is added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mTextTitle=(TextView)findViewById(R.id.text_title);
        webView=(WebView)findViewById(R.id.myWebView1);
        mTextUrl=(TextView)findViewById(R.id.text_url);
        
        mProcessLayout=(LinearLayout)findViewById(R.id.progressLayout);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new WebClient());
        webView.setOnKeyListener(new View.OnKeyListener()
		{
			@Override  
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean handled=false;
				// Only the key press is handled, not its release, and only while the WebView
				// itself reports an earlier page.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN && webView!=null && webView.canGoBack())
				{
					if (mHistory.size()>1){
						// Drops the current page, leaving the previous one at index 0. Reloading
						// it does not add it again, because onPageFinished keeps each URL once.
						mHistory.remove(0);
						webView.loadUrl(mHistory.get(0));
						handled=true;
					}  
				}
				// Returning false passes the key on, so with one or no recorded pages the
				// activity's normal back handling runs.
				return handled;
			}  
	  });
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); 
        webView.getSettings().setJavaScriptEnabled(true);   
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(false);
        mIntent=getIntent();
        mUrl=mIntent.getStringExtra("url");
        webView.loadUrl(mUrl);
    }
    
    /**
     * mUrl is set by onPageFinished to the last finished page, so this repeats that page rather
     * than the intent's address; clearCache(false) drops only the in-memory cache.
     */
    public void refresh(View view){
    	webView.clearCache(false);
    	webView.loadUrl(mUrl);
    }
    
    /**
     * Hands the address in the label, which is set each time a page starts loading, to whichever
     * app handles ACTION_VIEW for it.
     */
    public void showBrowser(View view){
    	Intent intent=new Intent();  
    	intent.setAction(Intent.ACTION_VIEW);  
		Uri contentUrl = Uri.parse(mTextUrl.getText().toString()); 
		intent.setData(contentUrl);
		startActivity(intent);
    }  
    
    private void setProgressBar(int progress)   
    {       
		// At 100 the bar is removed from the layout; any lower value shows it and sets that
		// progress.
		if(progress == 100)   {       
		     progressBar.setVisibility(View.GONE);           
		}        
		else   { 
		     progressBar.setVisibility(View.VISIBLE);           
		     progressBar.setProgress( progress);        
		 }     
    }  
    
    class ChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) { 
			setProgressBar(newProgress);
			super.onProgressChanged(view, newProgress);
		}
	}
    
    class WebClient extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	super.onPageStarted(view, url, favicon);
        	mProcessLayout.setVisibility(View.VISIBLE);
        	mTextUrl.setText(url);
        }  
    	@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false makes the WebView load each link itself rather than passing it to
            // another app.
            return false;
         }
    	@Override
    	public void onPageFinished(WebView view, String url) {
    		super.onPageFinished(view, url);
    		mUrl=url;
    		// A revisited URL moves to the front, so index 0 is always the page shown.
    		mHistory.remove(url);
    		mHistory.add(0,url);
    		mProcessLayout.setVisibility(View.GONE);
    	} 
    }
    
    public void goBack(View v){
    	this.finish();
    }
    
}
