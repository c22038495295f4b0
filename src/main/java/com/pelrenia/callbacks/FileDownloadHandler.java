/*
 * Routes a download's result to its screen: the untyped callbacks cast the context to the screen
 * type and call onSuccess or onFailure. On success it closes the screen's dialog fragment, has
 * TempFileManager write the result data as bytes to a file, and opens that file with the result's
 * content type. On failure the result goes to the screen's own handler.
 */
package com.pelrenia.callbacks;

import com.belsavik.callback.ContextResultHandler;
import com.belsavik.callback.ServiceResult;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.session.TempFileManager;

public class FileDownloadHandler<T, A extends ActivityScreen> extends ContextResultHandler {

    public FileDownloadHandler(A context){
        super(context);
    }

    public void onSuccess(ServiceResult<T> results, A context){
        context.dismissDialogFragment();

        // Write the downloaded bytes to a file and open it.
        context.openFile(TempFileManager.getInstance(context).writeVerifiedFile((byte[])results.data), results.contentType, 123);
    }


    public void onFailure(ServiceResult<T> results, A context){
        context.handleObjectFromUnsuccessfulRequest(results);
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
