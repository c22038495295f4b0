package com.belsavik.mobilebenefits.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelrenia.rsa.RsaConfig;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.header.UserAgentHeader;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.Utf8Decoder;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class IdpTokenViaWebviewFragment extends SherlockFragment {

	protected View view;
	protected Activity activity;
	protected MyJavaScriptInterface jsInterface;
	protected Boolean isGingerBread = false;

	@Override
	public void onAttach(Activity theActivity) {
		super.onAttach(theActivity);
		try {
			onIdpTokenObtainedListener = (IOnIdpTokenObtainedListener) theActivity;
		} catch (ClassCastException e) {
			throw new ClassCastException(theActivity.toString() + " must implement IOnIdpTokenObtainedListener");
		}
		activity = theActivity;
	}

	IOnIdpTokenObtainedListener onIdpTokenObtainedListener;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_idp_token_via_webview, container, false);

		instantiateWebView(instantiateHeaders());
		return view;
	}
          
    /**
     * Generates the request headers sent with the IdP page request.
     * @return Map of request headers
     */
    protected HashMap<String, String> instantiateHeaders() {
		if (activity == null) {
			activity = getActivity();
		}
        String rsaFingerPrintKey = activity.getString(R.string.IdpTokenWebSiteRsaFingerprintKey);
        String lh1AfToken = new RsaConfig().requestToken(activity);
        lh1AfToken = Base64.encodeToString(lh1AfToken.getBytes(), Base64.NO_WRAP);
		String acceptKey = activity.getString(R.string.Lh1AcceptHeaderName);
		String productIdKey = activity.getString(R.string.IdpTokenWebSiteProductInstanceIdKey);
		String productIdValue = activity.getString(R.string.ProductInstanceId);
		String userAgentKey = activity.getString(R.string.IdpTokenWebSiteLh1UserAgentKey);
		String userAgentValue = UserAgentHeader.getInstance().getValue();
		String acceptValue = activity.getString(R.string.CommunicationLh1AcceptHeaderScreen);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put(rsaFingerPrintKey, lh1AfToken);
        headers.put(userAgentKey, userAgentValue);
        headers.put(acceptKey, acceptValue);
        headers.put(productIdKey, productIdValue);
        return headers;
    }
    
    /**
     * On Gingerbread, and below API 17 where any page could reach Java through a registered
     * interface, the interface is only kept and fed from shouldOverrideUrlLoading; on later
     * versions it is registered with the WebView as "HtmlViewer".
     * @param webView the WebView that loads the IdP page.
     */
    protected void instantiateJSInterface( WebView webView) {
		if (activity == null) {
			activity = getActivity();
		}
		String idpTokenWebSiteIdpTokenKey = activity.getString(R.string.IdpTokenWebSiteIdpTokenKey);
		String idpTokenWebSiteConsumerLoginResultKey = activity.getString(R.string.IdpTokenWebSiteConsumerLoginResultKey);
    	// Check if Gingerbread, or a version without @JavascriptInterface
		String gingerbread = "2";
		if (android.os.Build.VERSION.RELEASE.startsWith(gingerbread) || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			isGingerBread = true;
			jsInterface = new MyJavaScriptInterface(idpTokenWebSiteIdpTokenKey, idpTokenWebSiteConsumerLoginResultKey);
		} else {
			isGingerBread = false;
			webView.addJavascriptInterface(new MyJavaScriptInterface(idpTokenWebSiteIdpTokenKey, idpTokenWebSiteConsumerLoginResultKey), "HtmlViewer");
		}
    }

    /**
     * Render the IdP site where the idp_token is generated.
     * @param headers request headers sent with the page request.
     */
    protected void instantiateWebView( HashMap<String, String> headers ) {
		if (activity == null) {
			activity = getActivity();
		}
		String webviewUri = activity.getString(R.string.RsaIdpWebviewUri);
		final WebView webView = ((WebView) view.findViewById(R.id.webview));
		webView.getSettings().setJavaScriptEnabled(true);
		
		CookieSyncManager.createInstance(webView.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		
		webView.setWebViewClient(new CustomWebViewClient());
		webView.clearCache(true);
		instantiateJSInterface(webView);
		webView.loadUrl(webviewUri, headers);
		webView.requestFocus();

		// Set alarm when user touches the webview
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onIdpTokenObtainedListener.onIdpSetAlarm("IdpTokenViaWebviewFragment","WebView.onTouch");
				return false;
			}  
		});

		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
			webView.setBackgroundColor(0x01000000);
		else
			webView.setBackgroundColor(Color.TRANSPARENT);
    }

	@Override
	public void onStop() {
		super.onStop();

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	public class CustomWebViewClient extends WebViewClient {

		protected ImageView logo;
		protected Activity activity;

		public CustomWebViewClient() {
			super();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			onIdpTokenObtainedListener.onIdpFailedUrlRequest(errorCode, description);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			onIdpTokenObtainedListener.onIdpSetAlarm("IdpTokenViaWebviewFragment","WebViewClient.onPageFinished");
			
			// The logo is only shown on the login page
			boolean showLogo = url.endsWith("Login.aspx");
			onIdpTokenObtainedListener.onSetLogoVisible(showLogo, view);
			
			if (isGingerBread == false) {
				// Pass the page HTML to the JavaScript interface
				view.loadUrl("javascript:window.HtmlViewer.showHTML" +
				       "('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');"); 
			} 
		}

		@Override
		public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return null;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
		}

		@Override
		public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		}

		@Override
		public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		}

		/** 
		 * On Gingerbread the idp_token URL is handed to the JavaScript interface instead of being loaded here.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean ok = true;
			if (isGingerBread && url.contains("idp_token")) {
				jsInterface.showHTML(url);
				ok = false;
			} else {
				view.loadUrl(url);
			}
			return ok;
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return false;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		}

	}

	public class MyJavaScriptInterface {

		protected String idpTokenWebSiteIdpTokenKey;
		protected String idpTokenWebSiteConsumerLoginResultKey;
		protected Activity activity;
		protected boolean hasNotifiedIdpTokenObtained;
		
		// Keys of the hidden fields that carry the idp token and the login result
		public MyJavaScriptInterface(String idpTokenWebSiteIdpTokenKey, String idpTokenWebSiteConsumerLoginResultKey) {
			this.idpTokenWebSiteIdpTokenKey = idpTokenWebSiteIdpTokenKey;
			this.idpTokenWebSiteConsumerLoginResultKey = idpTokenWebSiteConsumerLoginResultKey;
		}

		/**
		 * Use Simple Framework to convert Base64 UTF8 encoded string into the ConsumerLoginResult object.
		 * @param consumerLoginResultUtf8EncodedBase64
		 * @return ConsumerLoginResult, or null if it cannot be read
		 */
	    protected ConsumerLoginResult getConsumerLoginResultFromBase64Utf8(String consumerLoginResultUtf8EncodedBase64) {
	    	ConsumerLoginResult consumerLoginResult = null;
	    	if (consumerLoginResultUtf8EncodedBase64 != null) {
	        	String consumerLoginResultUtf8 = Utf8Decoder.decode(Base64.decode(consumerLoginResultUtf8EncodedBase64, Base64.DEFAULT));
	    		Serializer serializer = new Persister();
	    		try {
	    			consumerLoginResult = serializer.read(ConsumerLoginResult.class, consumerLoginResultUtf8);
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    	}
	    	return consumerLoginResult;
	    }
		
		/**
		 * Get the Base64 representation of a hidden field by ID.
		 * @param html
		 * @param hiddenFieldKey hidden field's ID
		 * @return Base64 representation of the hidden field.
		 */
	    protected String getHiddenFieldBase64Value(String html, String hiddenFieldKey) {
	    	String hiddenFieldValue = null;
	    	if (html.contains(hiddenFieldKey)) {
	    		String hiddenFieldPattern = "id=\"" + hiddenFieldKey + "\"\\svalue=\"(.*?)\"";
	    		Pattern p = Pattern.compile(hiddenFieldPattern);
	    		Matcher m = p.matcher(html);
	    		if (m.find()) {
	    			hiddenFieldValue = m.group(1);
	    		}
	    	}
	    	return hiddenFieldValue;
	    }
		
	    /** Call back from custom error page in HTML to restart the login */ 
	    @JavascriptInterface
		public void resetFromCustomError() {
			getActivity().runOnUiThread(new Runnable() {
			    public void run() {
					onIdpTokenObtainedListener.onIdpRestart();
			    }
			});
		}

		/** 
		 * Receives the page HTML (or the URL on Gingerbread) and reports the idp token and login result once.
		 * @param html
		 */
		@JavascriptInterface
		public void showHTML(String html) {
			
			String idpToken = getHiddenFieldBase64Value(html, idpTokenWebSiteIdpTokenKey);
			final String finalIdpToken = idpToken;
			String consumerLoginResultUtf8Base64 = getHiddenFieldBase64Value(html, idpTokenWebSiteConsumerLoginResultKey);
			final ConsumerLoginResult consumerLoginResult = getConsumerLoginResultFromBase64Utf8(consumerLoginResultUtf8Base64);

		   	if ((idpToken != null) && (consumerLoginResult != null) && !hasNotifiedIdpTokenObtained) {
		    	// Notify only once
		    	hasNotifiedIdpTokenObtained = true;
		    	
	    		if (activity == null) {
	    			activity = getActivity();
	    		}	    	
		    	
				activity.runOnUiThread(new Runnable(){
				    @Override
				    public void run() {
				    	onIdpTokenObtainedListener.onIdpTokenObtained(finalIdpToken, consumerLoginResult);
				    }
				});
				// Clear cookies once both the idp token and the login result were received
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeSessionCookie();
				cookieManager.removeAllCookie();
				CookieSyncManager.getInstance().sync();
	    	}
		}

	}
}
