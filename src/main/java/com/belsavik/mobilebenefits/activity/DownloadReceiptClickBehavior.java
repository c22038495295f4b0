/*
 * List item action that downloads an item's receipt. When external storage is mounted, it shows a
 * progress dialog and requests the item's URI anonymously as raw bytes. Otherwise, it shows the
 * media-unavailable dialog and sends no request.
 */
package com.belsavik.mobilebenefits.activity;

import com.pelrenia.callbacks.FileDownloadHandler;
import com.belsavik.session.ConsumerRequestRunner;
import com.belsavik.session.TempFileManager;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.dialog.ProgressDialogFragment;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

class DownloadReceiptClickBehavior implements IListItemOnClickBehavior {
    /* package */ final ActivityScreen activity;

    /* package */ DownloadReceiptClickBehavior( ActivityScreen activity ) {
        this.activity = activity;
    }

    @Override
    public void execute( ListItem listItem ) {
        TempFileManager tempFileManager = TempFileManager.getInstance( activity );
        // Checked first, so neither the progress dialog nor the request is started when storage is
        // unavailable.
        if( tempFileManager.isStorageMounted() ) {
            ProgressDialogFragment progressDialog = new ProgressDialogFragment();
            progressDialog.setMessage( activity.getString( R.string.OtherDialogBoxMessageDownloadingReceipt ) );
            activity.showDialogFragment( progressDialog );
            // The handler is built around the activity so the downloaded bytes are delivered back
            // to it; the progress dialog is not dismissed in this method.
            FileDownloadHandler<byte[], ActivityScreen> handler = new FileDownloadHandler<>( activity );
            ConsumerRequestRunner runner = ConsumerRequestRunner.getInstance( activity );
            // Fetched anonymously as raw bytes. FileDownloadHandler receives the result.
            runner.getDataAnonymously( listItem.getUri(), handler, byte[].class );
        }
        else {
            activity.showExternalMediaUnavailableDialog();
        }
    }
}
