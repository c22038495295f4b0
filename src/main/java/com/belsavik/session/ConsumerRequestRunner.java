/*
 * Starts each consumer-service request on a new background thread. A GET or POST call goes through
 * startRequest to createRunnable. That step picks an Accept header from the expected result type,
 * looks up the credential for the request URI and builds a facade from settings read once in the
 * constructor. It then wraps these in a GetDataTask or PostDataTask, which reports to the caller's
 * ContextResultHandler. The public methods return as soon as the thread starts, and every request
 * shares the one cached instance's settings.
 */
package com.belsavik.session;

import android.content.Context;
import android.net.Uri;

import com.belsavik.auth.types.UserCredential;
import com.belsavik.callback.ContextResultHandler;
import com.belsavik.callback.GetDataTask;
import com.belsavik.callback.PostDataTask;
import com.belsavik.callback.ProgressHandler;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.consumer.ConsumerLoginStatus;
import com.belsavik.consumer.ConsumerServicesFacadeFactory;
import com.belsavik.consumer.ConsumerServicesFacadeFactory.ConsumerServicesFacadeType;
import com.belsavik.consumer.IConsumerServicesFacade;
import com.belsavik.header.UserAgentHeader;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.R;
import com.belsavik.resource.List;
import com.belsavik.resource.Screen;

import java.io.File;
import java.util.ArrayList;

public class ConsumerRequestRunner {

	private String genericErrorMessage;
	private UserAgentHeader userAgentHeader;
	private String productInstanceId;
	private ConsumerServicesFacadeType facadeType;
	private ArrayList<Uri> endpointUris;
	private String screenAcceptHeader;
	private String listAcceptHeader;

	/**
	 * Reads every setting from the application context once, so later changes to these resources
	 * are not seen until a new instance exists; valueOf throws IllegalArgumentException if the
	 * configured facade type matches no enum constant.
	 */
	private ConsumerRequestRunner() {

		Context context = MobileBenefits.getAppContext();

		genericErrorMessage = context.getString(R.string.OtherDialogBoxMessageGenericError);

		userAgentHeader = UserAgentHeader.getInstance();

		productInstanceId = context.getString(R.string.ProductInstanceId);

		String facadeTypeName = context.getString(R.string.CommunicationConsumerServiceFacadeType);
		facadeType = ConsumerServicesFacadeType.valueOf(facadeTypeName);

		endpointUris = ServiceUris.getInstance().getSupportUris();

		screenAcceptHeader = context.getString(R.string.CommunicationLh1AcceptHeaderScreen);

		listAcceptHeader = context.getString(R.string.CommunicationLh1AcceptHeaderList);
	}

	private static ConsumerRequestRunner instance;

	/**
	 * Builds the shared instance lazily on the first call, and every later call returns that same
	 * object.
	 */
	public static ConsumerRequestRunner getInstance(Context context) {
		if (instance == null)
			instance = new ConsumerRequestRunner();

		return instance;
	}

	/**
	 * Built fresh for each facade, so a facade that changes its failure result does not affect
	 * others; it carries the generic error text and a status marking that no login result came
	 * back.
	 */
	private ConsumerLoginResult createFailedLoginResult() {

		ConsumerLoginResult loginResult = new ConsumerLoginResult(false, this.genericErrorMessage);
		loginResult.setStatus(ConsumerLoginStatus.ServiceRequestFailedWithoutConsumerLoginResult);

		return loginResult;
	}

	/**
	 * Hands every setting to the factory, which picks the implementation named by facadeType; a
	 * new success result is made per facade, like the failed one.
	 */
	private static IConsumerServicesFacade createFacade(UserCredential userCredential,
			UserAgentHeader userAgentHeader, String acceptHeader,
			ConsumerLoginResult failedLoginResult,
			ConsumerServicesFacadeType facadeType, ArrayList<Uri> endpointUris,
			String pinForHeader, String productInstanceId, String rsaFingerprint) {
		
		ConsumerLoginResult successLoginResult = createSuccessLoginResult();

		ConsumerServicesFacadeFactory facadeFactory =
				new ConsumerServicesFacadeFactory(
						userCredential,
						userAgentHeader,
						acceptHeader,
						failedLoginResult,
						successLoginResult,
						endpointUris,
						pinForHeader,
						productInstanceId,
						rsaFingerprint);

		return facadeFactory.getConsumerServicesFacade(facadeType);
	}

	private <T> IConsumerServicesFacade createFacade(UserCredential credential,
			String acceptHeader, String pinForHeader, String rsaFingerprint) {

		ConsumerLoginResult loginResult = createFailedLoginResult();

		return createFacade(credential, userAgentHeader, acceptHeader, loginResult,
				facadeType, endpointUris, pinForHeader, productInstanceId, rsaFingerprint);
	}

	private <T, A, P> Runnable createRunnable(HttpMethod httpMethod, Uri requestUri,
			ContextResultHandler<T, A> handler, Class<T> resultTypeClass, P postData, Class<P> postDataClass,
			String contentType, String pinForHeader, ProgressHandler progressHandler, String rsaFingerprint) {

		String acceptHeader = getAcceptHeader(httpMethod, resultTypeClass);
		// Credentials are looked up by the full request URI string, so two URIs that differ only
		// in query or path can map to different credentials.
		UserCredential credential = CredentialManager.getInstance().getCredential(requestUri.toString());
		IConsumerServicesFacade facade = createFacade(credential, acceptHeader, pinForHeader, rsaFingerprint);

		Runnable runnable = null;

		// HttpMethod has only GET and POST, so each call gets one of the two task types; postData,
		// postDataClass, contentType and progressHandler matter only for POST.
		if (httpMethod == HttpMethod.GET) {
			runnable = new GetDataTask<>(handler, requestUri, facade, resultTypeClass);
		}
		else if (httpMethod == HttpMethod.POST) {
			runnable = new PostDataTask<>(handler, requestUri, facade, resultTypeClass,
					postData, postDataClass, contentType, progressHandler);
		}

		return runnable;
	}

	/**
	 * Chooses the Accept header from the result type alone. The test asks whether a List can be
	 * assigned to the requested type, so List.class gets the list header, and so does Object.class
	 * because List is assignable to Object. Screen.class and any other type get the screen header.
	 */
	private <T> String getAcceptHeader(HttpMethod httpMethod, Class<T> resultTypeClass) {

		// TODO: take http method into account?
		String acceptHeader = screenAcceptHeader;

		if (resultTypeClass.isAssignableFrom(List.class))
		{
			acceptHeader = listAcceptHeader;
		}
		else if (resultTypeClass.isAssignableFrom(Screen.class))
		{
			acceptHeader = screenAcceptHeader;
		}
		else
		{
			acceptHeader = screenAcceptHeader;
		}

		return acceptHeader;
	}

	/**
	 * GET with no pin or RSA fingerprint.
	 */
	public <T, A> void getData(Uri requestUri, ContextResultHandler<T, A> handler, Class<T> resultTypeClass) {

		startRequest("runnableGetData", HttpMethod.GET, requestUri, handler, resultTypeClass,
				null, null, null, null, null, null);
	}

	/**
	 * The File object itself is passed as the post payload with File.class as its type; this is
	 * the only entry point that forwards a ProgressHandler.
	 */
	public <T, A> void postFile(Uri requestUri, ContextResultHandler<T, A> handler,
			Class<T> resultTypeClass, File file, String contentType, ProgressHandler progressHandler) {

		startRequest("runnablePostData", HttpMethod.POST, requestUri,
				handler, resultTypeClass, file, File.class, contentType, null, progressHandler, null);
	}

	/**
	 * Shared by the authenticated and anonymous GET overloads; they differ only in which of pin
	 * and RSA fingerprint they pass as null.
	 */
	private <T, A> void startGetRequest(Uri requestUri, ContextResultHandler<T, A> handler,
			Class<T> resultTypeClass, String pinForHeader, String rsaFingerprint) {

		startRequest("runnableGetData", HttpMethod.GET, requestUri, handler, resultTypeClass,
				null, null, null, pinForHeader, null, rsaFingerprint);
	}

	public <T, A> void getData(Uri requestUri, ContextResultHandler<T, A> handler,
			Class<T> resultTypeClass, String pinForHeader) {

		startGetRequest(requestUri, handler, resultTypeClass, pinForHeader, null);
	}

	public <T, A> void postData(Uri requestUri, ContextResultHandler<T, A> handler, Class<T> resultTypeClass, byte[] requestBody, String contentType) {

		startRequest("runnablePostData", HttpMethod.POST, requestUri,
				handler, resultTypeClass, requestBody, byte[].class, contentType, null, null, null);
	}

	/**
	 * Both anonymous variants pass a null pin.
	 */
	public <T, A> void getDataAnonymously(Uri requestUri, ContextResultHandler<T, A> handler, Class<T> resultTypeClass) {

		startGetRequest(requestUri, handler, resultTypeClass, null, null);
	}

	public <T, A> void getDataAnonymously(Uri requestUri, ContextResultHandler<T, A> handler,
			Class<T> resultTypeClass, String rsaFingerprint) {

		startGetRequest(requestUri, handler, resultTypeClass, null, rsaFingerprint);
	}

	/**
	 * A null thread group puts the thread in the calling thread's group; the name is only a label
	 * and is the same for all GETs and for all POSTs.
	 */
	private static void startThread(Runnable runnable, String threadName) {
		Thread requestThread = new Thread(null, runnable, threadName);
		requestThread.start();
	}

	private <T,A,P> void startRequest(String runnableName, HttpMethod httpMethod,
			Uri requestUri, ContextResultHandler<T,A> handler,
			Class<T> resultTypeClass, P postData, Class<P> postDataClass,
			String contentType, String pinForHeader,
			ProgressHandler progressHandler, String rsaFingerprint) {

		Runnable runnable = createRunnable(httpMethod, requestUri, handler, resultTypeClass,
				postData, postDataClass, contentType, pinForHeader, progressHandler, rsaFingerprint);

		startThread(runnable, runnableName);
	}

	private static ConsumerLoginResult createSuccessLoginResult() {
		return new ConsumerLoginResult(true, null);
	}

}
