/*
 * Drives the login that runs in a web view after the "RsaIdpWebview" credential type is selected.
 * It first checks that the login screen loaded the configured sign-in address with the expected
 * extra request headers. It then posts a sign-in form to that address itself over HTTPS and hands
 * the returned page to the JavaScript bridge registered as "HtmlViewer". The test passes when the
 * Home screen that follows lists "Health FSA".
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.Login;
import com.belsavik.mobilebenefits.fragment.IdpTokenViaWebviewFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class IdpWebviewLoginTest extends AppTest {

    /** The page the IdP's web login answers with once the user signs in there. */
    private static String signIn(String url) throws Exception {
        HttpsURLConnection post = (HttpsURLConnection) new URL(url).openConnection();
        // setDoOutput(true) gives the connection a request body, which HttpURLConnection sends as
        // a POST; the body has to be written before the response stream is opened.
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("username=" + USER + "&password=Passw0rd%21").getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an HTTP error status, so a refused sign-in fails the test here
        // instead of an error page reaching the bridge.
        try (InputStream in = post.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theIdpPageHandsOverTheTokenAndHomeOpens() throws Exception {
        useCredentialType("RsaIdpWebview");
        Login login = startLogin();
        WebView webView = (WebView) login.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);

        String url = login.getString(R.string.RsaIdpWebviewUri);
        // The shadow records the last URL and extra headers passed to loadUrl, so these checks see
        // exactly what the login screen requested.
        assertEquals(url, shadow.getLastLoadedUrl());
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        assertNotNull(headers.get(login.getString(R.string.IdpTokenWebSiteRsaFingerprintKey)));
        // Only the prefix of the user agent is fixed; whatever follows it is not checked.
        assertTrue(headers.get(login.getString(R.string.IdpTokenWebSiteLh1UserAgentKey)).startsWith("MobileBenefits/1.5"));
        assertEquals(login.getString(R.string.CommunicationLh1AcceptHeaderScreen), headers.get("Accept"));
        assertEquals(login.getString(R.string.ProductInstanceId), headers.get(login.getString(R.string.IdpTokenWebSiteProductInstanceIdKey)));

        String page = signIn(url);
        // Replays the page-finished callback on the client the login screen installed, so code
        // that reacts to a loaded page runs before any HTML is delivered.
        shadow.getWebViewClient().onPageFinished(webView, url);
        IdpTokenViaWebviewFragment.MyJavaScriptInterface viewer =
                (IdpTokenViaWebviewFragment.MyJavaScriptInterface) shadow.getJavascriptInterface("HtmlViewer");
        // Calls the bridge with the signed-in page's HTML the way page script would, and the
        // switch to Home is expected to follow from that call.
        viewer.showHTML(page);

        assertTrue(texts(shown(next(login, HomeActivity.class))).contains("Health FSA"));
    }
}
