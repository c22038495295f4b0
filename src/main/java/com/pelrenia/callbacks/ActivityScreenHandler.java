/*
 * Handles the result of a request whose data is an access token for an ActivityScreen. On success
 * it stores the token's value through CredentialManager and then tells the activity it finished
 * successfully. On failure it hands the result back to the activity and prints any exception that
 * this throws. The inherited hooks cast the untyped context to the screen type before routing.
 */
package com.pelrenia.callbacks;

import com.pelrenia.rsa.TextValue;
import com.belsavik.callback.ContextResultHandler;
import com.belsavik.callback.ServiceResult;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.session.CredentialManager;

public class ActivityScreenHandler<T, A extends ActivityScreen> extends ContextResultHandler {

    public ActivityScreenHandler(A activity){
        super(activity);
    }

    public void onFailure(ServiceResult<T> results, A activity){
        try {
            activity.handleObjectFromUnsuccessfulRequest(results);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void onSuccess(ServiceResult<T> results, A activity){

        // Assumes the request's response type was TextValue; any other data type fails this cast.
        TextValue tokenContainer = (TextValue) results.data;
        CredentialManager.getInstance().storeAccessToken(tokenContainer.getValue());

        activity.finishSuccessfully();
    }

    @Override
    public void handleGetDataIsSuccessful(ServiceResult results, Object context) {
        onSuccess(results, (A)context);
    }

    @Override
    public void handleGetDataIsUnsuccessful(ServiceResult results, Object context) {
        onFailure(results, (A)context);
    }
}
