/*
 * Acts as a registry of service endpoints: a lazily created singleton that, on first use, reads
 * base URIs, path segments, help contacts and the client version from app resources and the device
 * UUID from LoginPreferences. It then builds request URIs by appending segments to those bases. A
 * second group of URIs (quick view, login information, debit cards and others) is set at runtime,
 * and those getters return null until a setter stores a value. It also classifies a raw URI string
 * by which service base it starts with, and offers static helpers for tel:, mailto:, query
 * rewriting and Link wrapping.
 */
package com.belsavik.session;

import android.content.Context;
import android.net.MailTo;
import android.net.ParseException;
import android.net.Uri;

import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.R;
import com.belsavik.resource.Link;
import com.belsavik.resource.MenuItem;
import com.belsavik.resource.MenuItemBehavior;

import java.util.ArrayList;

public class ServiceUris {

    private Uri consumerServiceUri;
    private String accountsPathSegment;
    private String ticketsPathSegment;

    private Uri idpServiceUri;
    private String consumerId;

    private Uri authTokensUri;

    private Uri reportLostStolenUri;
    private Uri quickViewUri;
    private Uri loginInformationUri;
    private Uri lostStolenDetailsUri;
    private Uri hsaContributionUri;
    private Uri hsaDistributionUri;

    private Uri receiptsRequiredUri;

    private Uri debitCardsUri;

    private String helpPhone;
    private String helpEmail;

    private Uri hsaTransactionAccountsUri;

    private static ServiceUris instance;

    /**
     * Needs MobileBenefits.getAppContext to return a context, since every value here comes from
     * its string resources or from preferences.
     */
    private ServiceUris() {
        Context context = MobileBenefits.getAppContext();

        String authTokensUriText = context.getString(R.string.AuthorizationServicesUri) + context.getString(R.string.AuthorizationServicesTokensUriPathSegment);
        authTokensUri = Uri.parse(authTokensUriText);

        consumerServiceUri = Uri.parse(context.getString(R.string.ConsumerServiceUri));

        accountsPathSegment = context.getString(R.string.CommunicationConsumerServicePathSegmentAccounts);
        ticketsPathSegment  = context.getString(R.string.CommunicationConsumerServicePathSegmentTickets);

        // The device UUID becomes the last path segment of both ticket URIs built below.
        consumerId = LoginPreferences.initialize(context).getDeviceUuid();

        helpEmail = context.getString(R.string.HelpContactEmailValue);
        helpPhone = context.getString(R.string.HelpContactPhoneValue);

        loginResultTicketPathSegment = context.getString(R.string.CommunicationConsumerServicePathSegmentLoginResultTicket);
        loginResultPasswordPathSegment = context.getString(R.string.CommunicationConsumerServicePathSegmentLoginResultPassword);

        clientVersionParamName = context.getString(R.string.CommunicationConsumerServiceQueryParameterNameClientVersion);
        clientVersion = MobileBenefits.getVersionName();

        idpServiceUri  = Uri.parse(context.getString(R.string.IdpServiceUri));

        // The query-string resource is concatenated onto the tokens URI text as-is, with no
        // encoding or separator added.
        String elevatePermissionsUriText = authTokensUri.toString() + context.getString(R.string.AuthorizationServicesTokensElevatePermissionsUriQueryString);
        elevatePermissionsUri = Uri.parse(elevatePermissionsUriText);
    }

    private String loginResultTicketPathSegment;
    private String loginResultPasswordPathSegment;
    private String clientVersionParamName;
    private String clientVersion;


    private Uri elevatePermissionsUri;

    /**
     * The instance is not created until the first call, which therefore has to come after the
     * application context exists.
     */
    public static ServiceUris getInstance() {
        if (instance == null) {
            instance = new ServiceUris();
        }
        return instance;
    }

    public static Uri buildUriWithParam(String uri, String paramName, String paramValue) {
        Uri parsedUri = Uri.parse(uri);

        Uri.Builder uriBuilder = parsedUri.buildUpon();

        uriBuilder.query(""); // remove existing query string
        uriBuilder.appendQueryParameter(paramName, paramValue);

        return uriBuilder.build();
    }

    public Uri getAuthTokensUri() { return this.authTokensUri; }
    public Uri getElevatePermissionsUri() { return this.elevatePermissionsUri; }
    public Uri getConsumerServiceUri() { return consumerServiceUri; }
    /**
     * appendPath encodes the segment, so a slash inside the resource value becomes %2F rather than
     * a new path level.
     */
    public Uri buildAccountsUri() {
        return getConsumerServiceUri()
                .buildUpon()
                .appendPath(accountsPathSegment)
                .build();
    }
    /**
     * Unlike buildConsumerTicketUri, this puts the tickets segment and device UUID under the IdP
     * service base.
     */
    public Uri buildTicketUri() {
        return getIdpServiceUri()
                .buildUpon()
                .appendPath(ticketsPathSegment)
                .appendPath(consumerId)
                .build();
    }

    /**
     * The status name is encoded as its own segment; the slash before it stays a path separator.
     */
    public Uri buildElevatePermissionsOptionsUri(String loginStatusName){
        // For a status name "Needs Otp", the result is the IdP base, then
        // ElevatePermissionsService, then ElevatePermissionsOptions/Needs%20Otp.
        String path = String.format("ElevatePermissionsOptions/%s", Uri.encode(loginStatusName));
        Uri.Builder builder = getElevatePermissionsServiceUri().buildUpon();
        builder.appendEncodedPath(path);
        return builder.build();
    }
    /**
     * The IdP and consumer variants below use the same segment names, so isLoginResultTicketUri
     * can recognise either ticket form.
     */
    public Uri buildLoginResultTicketUri() {
        return getIdpServiceUri()
                .buildUpon()
                .appendPath(loginResultTicketPathSegment)
                .build();
    }
    public Uri buildLoginResultPasswordUri() {
        return getIdpServiceUri()
                .buildUpon()
                .appendPath(loginResultPasswordPathSegment)
                .build();
    }

    public Uri buildConsumerTicketUri() { return getConsumerServiceUri().buildUpon().appendPath(ticketsPathSegment).appendPath(consumerId).build(); }
    public Uri buildConsumerLoginTicketUri() {
        return getConsumerServiceUri()
                .buildUpon()
                .appendPath(loginResultTicketPathSegment)
                .build();
    }
    public Uri buildConsumerLoginPasswordUri() {
        return getConsumerServiceUri()
                .buildUpon()
                .appendPath(loginResultPasswordPathSegment)
                .build();
    }

    /**
     * Fills the four brace-delimited placeholders by literal text replacement before parsing.
     * Values go in unencoded, a placeholder missing from rawUri is simply skipped, and a null
     * argument makes String.replace throw. For example, /x/{fromAccountType}/{fromAccountId} with
     * HSA and 42 becomes /x/HSA/42.
     */
    public Uri buildReplacedUri(String rawUri,
                                String fromAccountType,
                                String fromAccountId,
                                String toAccountType,
                                String toAccountId) {

        rawUri = rawUri.replace("{fromAccountType}", fromAccountType);
        rawUri = rawUri.replace("{fromAccountId}", fromAccountId);
        rawUri = rawUri.replace("{toAccountType}", toAccountType);
        rawUri = rawUri.replace("{toAccountId}", toAccountId);
        return Uri.parse(rawUri);
    }

    /**
     * These setters store URIs supplied at runtime rather than from resources; the matching
     * getters return null until they are called.
     */
    public void setQuickViewUri(Uri quickViewUri) {
        this.quickViewUri = quickViewUri; }

    public void setLoginInformationUri(Uri loginInformationUri) {
        this.loginInformationUri = loginInformationUri;
    }

    public void setHsaTransactionAccountsUri(Uri hsaTransactionAccountsUri) {
        this.hsaTransactionAccountsUri = hsaTransactionAccountsUri;
    }

    public void setDebitCardsUri(Uri debitCardsUri) {
        this.debitCardsUri = debitCardsUri;
    }

    public void setLostStolenDetailsUri(Uri lostStolenDetailsUri) {this.lostStolenDetailsUri = lostStolenDetailsUri; }

    public void setReportLostStolenUri(Uri reportLostStolenUri) { this.reportLostStolenUri = reportLostStolenUri; }

    // True if the uri is the login result ticket uri of the IdP service or of the consumer service
    public boolean isLoginResultTicketUri(String uri) {

        // Compares whole strings, so a trailing slash or added query string on uri makes the match
        // fail.
        String loginResultTicketUri = buildLoginResultTicketUri().toString();
        String loginConsumerTicketUri = buildConsumerLoginTicketUri().toString();

        return (uri.equals(loginResultTicketUri) || uri.equals(loginConsumerTicketUri));
    }

    /**
     * The value is prefixed without any encoding.
     */
    private static String toTelUri(String value) { return "tel:" + value; }
    private static String toMailtoUri(String value) { return "mailto:" + value; }

    /**
     * Takes the help item from MenuItemCache and rewrites its URI so the client version is the
     * only query parameter. Returns null when the cache yields no help item.
     */
    public Uri getHelpUri() {
        Uri result = null;

        MenuItemCache menuItemCache = MenuItemCache.getInstance();
        MenuItem helpMenuItem = menuItemCache.getHelpMenuItem(MenuItemBehavior.Help);

        if (helpMenuItem != null) {
            String raw = helpMenuItem.Uri;
            result = buildUriWithParam(raw, clientVersionParamName, clientVersion);
        }

        return result;
    }

    /**
     * A plain prefix test, so it also matches every URI built by
     * buildElevatePermissionsOptionsUri.
     */
    public boolean startsWithElevatePermissionsService(String uri){
       return uri.startsWith(getElevatePermissionsServiceUri().toString());
    }

    /**
     * Order matters: the IdP base is tested before the tokens and consumer bases, so a string that
     * starts with more than one base is reported as the first match. Matching is a raw string
     * prefix, with no parsing or normalisation.
     */
    public ServiceKind classifyUri(String potentialServiceUri) {
        if (potentialServiceUri == null) {
            return ServiceKind.Unknown;
        }

        else if (potentialServiceUri.startsWith(getIdpServiceUri().toString())) {
            return ServiceKind.IdpService;
        }

        else if (potentialServiceUri.startsWith(getAuthTokensUri().toString())) {
            return ServiceKind.AuthorizationServices;
        }

        else if (potentialServiceUri.startsWith(getConsumerServiceUri().toString())) {
            return ServiceKind.ConsumerService;
        }
        return ServiceKind.Unknown;
    }

    /**
     * Builds a new list on each call, holding the consumer, IdP and tokens URIs in that order.
     */
    public ArrayList<Uri> getSupportUris() {
        ArrayList<Uri> uris = new ArrayList<Uri>();

        uris.add(getConsumerServiceUri());
        uris.add(getIdpServiceUri());
        uris.add(getAuthTokensUri());

        return uris;
    }

    public String getHelpPhoneTelUri() {
        return toTelUri(helpPhone);
    }

    public String getHelpEmailMailtoUri() {
        return toMailtoUri(helpEmail);
    }


    public void setReceiptsRequiredUri(Uri receiptsRequiredUri) {
        this.receiptsRequiredUri = receiptsRequiredUri;
    }



    public Uri getIdpServiceUri() {
        return this.idpServiceUri;
    }

    /**
     * Rebuilt from the IdP base on every call rather than cached.
     */
    public Uri getElevatePermissionsServiceUri(){
        Uri.Builder builder = getIdpServiceUri().buildUpon();
        builder.appendPath("ElevatePermissionsService");
        return builder.build();
    }

    /**
     * Valid means MailTo.parse accepted the text without a ParseException, which requires a
     * mailto: scheme; null is invalid.
     */
    public static boolean isValidMailTo(Uri uri) {
        boolean isValid = false;
        if (uri != null) {
            try {
                MailTo.parse(uri.toString());
                isValid = true;
            } catch (ParseException e) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * The scheme comparison ignores case, so TEL:123 counts as a tel URI.
     */
    public static boolean isTelUri(Uri uri) {
        if (uri == null) {
            return false;
        } else {
            return "tel".equalsIgnoreCase(uri.getScheme());
        }
    }

    /**
     * Wraps the URI text in a Link with no screen title; uri must be non-null or toString throws.
     */
    public static Link toLink(Uri uri) {
        Link link = new Link();
        link.Uri = uri.toString();
        link.ScreenTitle = null;
        return link;
    }


    public Uri getReceiptsRequiredUri() { return this.receiptsRequiredUri; }


    public void setHsaContributionUri(Uri hsaContributionUri)
    {
        this.hsaContributionUri = hsaContributionUri;
    }

    public Uri getHsaContributionUri ()
    {
        return this.hsaContributionUri;
    }
    public void setHsaDistributionUri(Uri hsaDistributionUri)
    {
        this.hsaDistributionUri = hsaDistributionUri;
    }
    public Uri getHsaDistributionUri () { return this.hsaDistributionUri; }

    public Uri getHsaTransactionAccountsUri() {
        return this.hsaTransactionAccountsUri;
    }

    public Uri getDebitCardsUri() { return this.debitCardsUri; }

    public Uri getLostStolenDetailsUri() { return this.lostStolenDetailsUri; }

    public Uri getReportLostStolenUri() {return this.reportLostStolenUri; }

    public Uri getLoginInformationUri() { return this.loginInformationUri; }

    public Uri getQuickViewUri() { return this.quickViewUri; }

}
