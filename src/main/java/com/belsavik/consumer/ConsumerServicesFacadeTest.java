/*
 * Serves canned responses to GET requests from XML files in the app's assets, with no server call.
 * A fixed table maps each request path plus query string to an asset filename. getData reads the
 * matching file as UTF-8, parses it into the requested type with Simple XML and attaches the
 * success login result. On any failure it stores the exception with the default login result
 * instead. The asset manager and the table are captured once in the constructor.
 */
package com.belsavik.consumer;

import android.content.res.AssetManager;
import android.net.Uri;

import com.belsavik.callback.PercentProgressListener;
import com.belsavik.callback.ServiceResult;
import com.belsavik.mobilebenefits.MobileBenefits;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class ConsumerServicesFacadeTest implements IConsumerServicesFacade {
	
	private ConsumerLoginResult consumerLoginResultDefault;
	private ConsumerLoginResult consumerLoginResultSuccess;
	private AssetManager assetManager;
	private HashMap<String, String> uriToFilenameMap;
	
	public ConsumerServicesFacadeTest(ConsumerLoginResult consumerLoginResultDefault, ConsumerLoginResult consumerLoginResultSuccess) {
		this.consumerLoginResultDefault = consumerLoginResultDefault;
		this.consumerLoginResultSuccess = consumerLoginResultSuccess;
		this.assetManager = MobileBenefits.getAppContext().getAssets();
		this.uriToFilenameMap = getUriToFilenameMap();
	}
	
	/**
	 * Each key holds the path and the raw query exactly as requested, so a query with its
	 * parameters in another order, or with any extra parameter, finds no file.
	 */
	private HashMap<String, String> getUriToFilenameMap() {
		
		HashMap<String, String> uriToFilenameMap = new HashMap<String, String>();

		uriToFilenameMap.put("/ConsumerService2/Service.svc/Accounts", "Accounts.xml");
		uriToFilenameMap.put("/ConsumerService2/Service.svc/AccountDetails/101", "AccountDetails101.xml");
		uriToFilenameMap.put("/ConsumerService2/Service.svc/AccountDetails/102", "AccountDetails102.xml");
		uriToFilenameMap.put("/ConsumerService2/Service.svc/AccountDetails/103", "AccountDetails103.xml");
		uriToFilenameMap.put("/ConsumerService2/Service.svc/AccountActivity/101?PageNumber=1&Count=10", "AccountActivity101Page1.xml");
		uriToFilenameMap.put("/ConsumerService2/Service.svc/AccountActivity/101?PageNumber=2&Count=10", "AccountActivity101Page2.xml");
		uriToFilenameMap.put("/ConsumerService2/Service.svc/AccountActivity/102?PageNumber=1&Count=10", "AccountActivity102Page1.xml");
		uriToFilenameMap.put("/ConsumerService2/Service.svc/ClaimDetails/EMP110315P0003412", "ClaimDetailsEMP110315P0003412.xml");
		uriToFilenameMap.put("/ConsumerService2/Service.svc/ClaimDetails/EMP110315P0003413", "ClaimDetailsEMP110315P0003413.xml");
		uriToFilenameMap.put("/ConsumerService2/Service.svc/ContactInformation?ClientVersion=1.5", "Help.xml");
		
		return uriToFilenameMap;
	}
	
	/**
	 * Reads in 1024-character chunks until read returns -1, then closes the reader; an empty file
	 * gives an empty string.
	 */
	private static String readFileAsString(Reader reader) throws IOException{
	    StringBuffer fileData = new StringBuffer(1000);
	    char[] buf = new char[1024];
	    int numRead=0;
	    while((numRead=reader.read(buf)) != -1){
	        String readData = String.valueOf(buf, 0, numRead);
	        fileData.append(readData);
	        buf = new char[1024];
	    }
	    reader.close();
	    return fileData.toString();
	}
	
	@Override
	public <T> ServiceResult<T> getData(Class<T> resultType, Uri uri) {
		
		ServiceResult<T> result = null;
		// Rebuilds the table's key form: /ConsumerService2/Service.svc/Accounts with no query
		// stays as it is, while a query appends ? followed by the query text.
		String path = uri.getPath() + (uri.getQuery() == null ? "" : ("?" + uri.getQuery()));
		
		// Null when the key is not in the table.
		String xmlFilename = this.uriToFilenameMap.get(path);
	
		result = new ServiceResult<T>();
		
		try {
			InputStream inStream = this.assetManager.open(xmlFilename);
			BufferedReader assetReader = new BufferedReader(new InputStreamReader(inStream, "UTF8"));
			String xml = readFileAsString(assetReader);
		
			Serializer serializer = new Persister();
			// A new Persister is created on each call, and the file's content must fit the Simple
			// XML mapping of resultType.
			result.data = serializer.read(resultType, xml);
			result.loginResult = this.consumerLoginResultSuccess;

		} catch (Exception exc) {
			result.exception = exc;
			result.loginResult = this.consumerLoginResultDefault;
		}
		
		
		return result;
	}
	
	@Override
	public <T,P> ServiceResult<T> postData(Class<T> lh1ResourceClass, Uri uri, P data, Class<P> dataType, String contentType, PercentProgressListener progressListener) {
		return null;
	}
}
