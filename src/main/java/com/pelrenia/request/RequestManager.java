/*
 * A lazily created singleton that starts RequestTasks. Each call looks up the stored credential
 * for the URL, builds a task for the expected response type and callback, and executes it
 * asynchronously. request sends a GET with the URL alone, and requestWithBody sends a POST with
 * the body. Exceptions from building or starting the task, such as the constructor's TLS setup,
 * are printed, and the callback is then never called.
 */
package com.pelrenia.request;

import com.belsavik.auth.types.UserCredential;
import com.belsavik.session.CredentialManager;

public class RequestManager {

    private RequestManager(){}

    private static RequestManager instance;

    public static RequestManager getInstance(){
        if(instance == null){
            instance = new RequestManager();
        }

        return instance;
    }

    public <T> void request(String url, Class<T> responseType, RequestCallback<T> callback) {
        UserCredential credential = null;
        try {
            credential = CredentialManager.getInstance().getCredential(url);

            RequestTask<T> task = new RequestTask<T>(responseType, callback, credential);
            task.execute(url);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public <T> void requestWithBody(String url, String body, Class<T> responseType, RequestCallback<T> callback){
        UserCredential credential = null;
        try {
            credential = CredentialManager.getInstance().getCredential(url);
            RequestTask<T> task = new RequestTask<T>(responseType, callback, credential);
            // This order is the one executeRequest reads: URL, HTTP method, body.
            task.execute(new String[]{url, "POST", body});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
