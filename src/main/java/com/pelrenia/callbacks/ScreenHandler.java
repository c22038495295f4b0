/*
 * Displays a screen that a request returned. The success path casts the result data to Screen and
 * passes it to the activity's showScreen with false as the second argument. The failure path hands
 * the whole result to the activity's unsuccessful-request handling.
 */
package com.pelrenia.callbacks;

import com.belsavik.callback.ContextResultHandler;
import com.belsavik.callback.ServiceResult;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.resource.Screen;

public class ScreenHandler<T, A extends ActivityScreen> extends ContextResultHandler {

    public ScreenHandler(A activity){
        super(activity);
    }

    public void onSuccess(ServiceResult<T> results, A activity){
        Screen screen = (Screen)results.data;
        activity.showScreen(screen, false);
    }


    public void onFailure(ServiceResult<T> results, A activity){
        activity.handleObjectFromUnsuccessfulRequest(results);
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
