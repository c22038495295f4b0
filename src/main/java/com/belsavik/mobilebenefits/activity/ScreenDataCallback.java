/*
 * Result handler for loading a screen for the home activity. The view type and URI given at
 * construction are passed back to showScreen along with the loaded data. On success the result
 * data is cast to Screen; on failure the activity handles the failed result.
 */
package com.belsavik.mobilebenefits.activity;

import android.net.Uri;

import com.belsavik.consumer.ConsumerLoginStatus;
import com.belsavik.callback.ContextResultHandler;
import com.belsavik.callback.ServiceResult;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ViewType;

class ScreenDataCallback<TResult, TActivity extends HomeActivity> extends ContextResultHandler {

    ViewType viewType;
    Uri uri;

    public ScreenDataCallback(TActivity activity, ViewType viewType, Uri uri) {
        super(activity);
        this.viewType = viewType;
        this.uri = uri;
    }

    public void handleScreenResult(ServiceResult<TResult> result, TActivity activity) {
        Screen screen = null;
        // A null result still reaches showScreen, with a null screen.
        if (result != null) {
            TResult data = result.data;
            screen = (Screen) data;
        }
        activity.showScreen(screen, viewType, uri);
    }

    public void handleDataFailure(ServiceResult<TResult> result, TActivity activity) {
        // When the login status asks for HSA transaction permissions, an empty screen is shown
        // before the activity processes the failure; for any other status only the failure
        // handling runs.
        if(ConsumerLoginStatus.HSATransactionPermissionsRequired == result.loginResult.getStatus()){
            activity.showScreen(null, viewType, uri);
        }
        activity.handleObjectFromUnsuccessfulRequest(result);
    }

    @Override
    public void handleGetDataIsSuccessful(ServiceResult result, Object context) {
        handleScreenResult(result, (TActivity) context);
    }

    @Override
    public void handleGetDataIsUnsuccessful(ServiceResult result, Object context) {
        handleDataFailure(result, (TActivity) context);
    }
}
