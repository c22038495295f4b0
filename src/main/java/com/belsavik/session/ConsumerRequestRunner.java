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

/**
 * Singleton that turns each request into a GetDataTask or PostDataTask and runs it on a new
 * thread. Its settings are read from string resources once, on the first getInstance call.
 */
public class ConsumerRequestRunner {

	private String genericErrorMessage;
	private UserAgentHeader consumerSession;
	private String productInstanceId;
	private ConsumerServicesFacadeType facadeType;
	private ArrayList<Uri> endpointUris;
	private String screenAcceptHeader;
	private String listAcceptHeader;

	private ConsumerRequestRunner() {

		Context context = MobileBenefits.getAppContext();

		genericErrorMessage = context.getString(R.string.OtherDialogBoxMessageGenericError);

		consumerSession = UserAgentHeader.getInstance();

		productInstanceId = context.getString(R.string.ProductInstanceId);

		String facadeTypeName = context.getString(R.string.CommunicationConsumerServiceFacadeType);
		// valueOf throws IllegalArgumentException unless the resource text exactly names a
		// ConsumerServicesFacadeType constant.
		facadeType = ConsumerServicesFacadeType.valueOf(facadeTypeName);

		// Read once here and passed to every facade built afterwards.
		endpointUris = ServiceUris.getInstance().getSupportUris();

		screenAcceptHeader = context.getString(R.string.CommunicationLh1AcceptHeaderScreen);

		listAcceptHeader = context.getString(R.string.CommunicationLh1AcceptHeaderList);
	}

	private static ConsumerRequestRunner instance;

	public static ConsumerRequestRunner getInstance(Context context) {
		if (instance == null)
			instance = new ConsumerRequestRunner();

		return instance;
	}

	/**
	 * Each facade gets a new failure result carrying the generic error text and a status saying no
	 * login result came back.
	 */
	private ConsumerLoginResult createFailedLoginResult() {

		ConsumerLoginResult loginResult = new ConsumerLoginResult(false, this.genericErrorMessage);
		loginResult.setStatus(ConsumerLoginStatus.ServiceRequestFailedWithoutConsumerLoginResult);

		return loginResult;
	}

	/**
	 * facadeType picks which facade the factory returns. Both the failure and success results are
	 * handed over, so the facade can report either outcome.
	 */
	private static IConsumerServicesFacade createFacade(UserCredential userCredential,
			UserAgentHeader consumerSession, String acceptHeader,
			ConsumerLoginResult failedLoginResult,
			ConsumerServicesFacadeType facadeType, ArrayList<Uri> endpointUris,
			String sessionToken, String productInstanceId, String applicationInstanceId) {
		
		ConsumerLoginResult successLoginResult = createSuccessLoginResult();

		ConsumerServicesFacadeFactory facadeFactory =
				new ConsumerServicesFacadeFactory(
						userCredential,
						consumerSession,
						acceptHeader,
						failedLoginResult,
						successLoginResult,
						endpointUris,
						sessionToken,
						productInstanceId,
						applicationInstanceId);

		IConsumerServicesFacade facade = facadeFactory.getConsumerServicesFacade(facadeType);

		return facade;
	}

	private <T> IConsumerServicesFacade createFacade(UserCredential credential,
			String acceptHeader, String sessionToken, String applicationInstanceId) {

		ConsumerLoginResult loginResult = createFailedLoginResult();

		IConsumerServicesFacade facade =
				createFacade(credential, consumerSession, acceptHeader, loginResult,
						facadeType, endpointUris, sessionToken, productInstanceId, applicationInstanceId);

		return facade;
	}

	/**
	 * Builds the task for one request. The credential is looked up by the full request URI string.
	 * Any method other than GET or POST yields null.
	 */
	private <T, A, P> Runnable createRunnable(HttpMethod httpMethod, Uri requestUri,
			ContextResultHandler<T, A> handler, Class<T> resultTypeClass, P postData, Class<P> postDataClass,
			String sessionToken, String applicationInstanceId, ProgressHandler progressHandler, String anonymousFacadeKey) {

		// The accept header depends only on the result type.
		String acceptHeader = getAcceptHeader(httpMethod, resultTypeClass);
		UserCredential credential = CredentialManager.getInstance().getCredential(requestUri.toString());
		IConsumerServicesFacade facade = createFacade(credential, acceptHeader, applicationInstanceId, anonymousFacadeKey);

		Runnable runnable = null;

		if (httpMethod == HttpMethod.GET) {
			runnable = new GetDataTask<>(handler, requestUri, facade, resultTypeClass);
		}
		else if (httpMethod == HttpMethod.POST) {
			runnable = new PostDataTask<>(handler, requestUri, facade, resultTypeClass,
					postData, postDataClass, sessionToken, progressHandler);
		}

		return runnable;
	}

	/**
	 * List, or any supertype of List, gets the list header; every other type gets the screen
	 * header. httpMethod is not read.
	 */
	private <T> String getAcceptHeader(HttpMethod httpMethod, Class<T> resultTypeClass) {

		// TODO: take http method into account?
		String acceptHeader = screenAcceptHeader;

		// This tests whether List can be assigned to resultTypeClass, so Object.class also matches
		// here.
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
	 * GET with no session token, application instance or facade key.
	 */
	public <T, A> void getData(Uri requestUri, ContextResultHandler<T, A> handler, Class<T> resultTypeClass) {

		startRequest("runnableGetData", HttpMethod.GET, requestUri, handler, resultTypeClass,
				null, null, null, null, null, null);
	}

	/**
	 * Sends the file as the POST body and reports progress through progressHandler.
	 */
	public <T, A> void postFile(Uri requestUri, ContextResultHandler<T, A> handler,
			Class<T> resultTypeClass, File file, String sessionToken, ProgressHandler progressHandler) {

		startRequest("runnablePostData", HttpMethod.POST, requestUri,
				handler, resultTypeClass, file, File.class, sessionToken, null, progressHandler, null);
	}

	private <T, A> void startGetRequest(Uri requestUri, ContextResultHandler<T, A> handler,
			Class<T> resultTypeClass, String sessionToken, String anonymousFacadeKey) {

		startRequest("runnableGetData", HttpMethod.GET, requestUri, handler, resultTypeClass,
				null, null, null, sessionToken, null, anonymousFacadeKey);
	}

	public <T, A> void getData(Uri requestUri, ContextResultHandler<T, A> handler,
			Class<T> resultTypeClass, String sessionToken) {

		startGetRequest(requestUri, handler, resultTypeClass, sessionToken, null);
	}

	/**
	 * Sends raw bytes as the POST body, with no progress handler.
	 */
	public <T, A> void postData(Uri requestUri, ContextResultHandler<T, A> handler, Class<T> resultTypeClass, byte[] requestBody, String sessionToken) {

		startRequest("runnablePostData", HttpMethod.POST, requestUri,
				handler, resultTypeClass, requestBody, byte[].class, sessionToken, null, null, null);
	}

	/**
	 * Both anonymous variants pass a null session token.
	 */
	public <T, A> void getDataAnonymously(Uri requestUri, ContextResultHandler<T, A> handler, Class<T> resultTypeClass) {

		startGetRequest(requestUri, handler, resultTypeClass, null, null);
	}

	public <T, A> void getDataAnonymously(Uri requestUri, ContextResultHandler<T, A> handler,
			Class<T> resultTypeClass, String anonymousFacadeKey) {

		startGetRequest(requestUri, handler, resultTypeClass, null, anonymousFacadeKey);
	}

	/**
	 * A null thread group puts the thread in the caller's group. The thread is not kept; results
	 * come back only through the handler.
	 */
	private static void startThread(Runnable runnable, String threadName) {
		Thread requestThread = new Thread(null, runnable, threadName);
		requestThread.start();
	}

	/**
	 * runnableName becomes the thread name. This returns at once, while the request runs on the
	 * new thread.
	 */
	private <T,A,P> void startRequest(String runnableName, HttpMethod httpMethod,
			Uri requestUri, ContextResultHandler<T,A> handler,
			Class<T> resultTypeClass, P postData, Class<P> postDataClass,
			String sesssionToken, String applicationInstanceId,
			ProgressHandler progressHandler, String anonymousFacadeKey) {

		Runnable runnable = createRunnable(httpMethod, requestUri, handler, resultTypeClass,
				postData, postDataClass, sesssionToken, applicationInstanceId, progressHandler, anonymousFacadeKey);

		startThread(runnable, runnableName);
	}

	/**
	 * A success result carries no message.
	 */
	private static ConsumerLoginResult createSuccessLoginResult() {
		return new ConsumerLoginResult(true, null);
	}

}
