/*
 * Defines the services a hosting activity gives its fragments: loading views, toasts and dialogs,
 * receipt file slots and image capture, and shared lookup maps for focus listeners, validation
 * messages and list-item click behaviors. Fragments call these methods instead of depending on a
 * concrete activity class.
 */
package com.belsavik.mobilebenefits.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.BaseAdapter;

import com.belsavik.callback.ProgressHandler;
import com.belsavik.callback.ServiceResult;
import com.belsavik.session.FileSlot;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.operation.PendingOperation;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.InputValidationResult;
import com.belsavik.resource.List;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemOnClickBehaviorType;
import com.belsavik.resource.OnFocusChangeListenerType;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ScreenContent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public interface IOwningActivity
{
	/**
	 * The extra objects are passed along with the pending operation, and the returned
	 * ProgressHandler belongs to the loading view that is shown.
	 */
	ProgressHandler displayLoadingView(PendingOperation pendingOperation, Object... pendingObjects);
	void hideLoadingView();
	void finishSuccessfully();
	void showPostFormUnsuccessfulDialog(Screen formAsScreen);
	void showToast(CharSequence message);
	void showToast(ConsumerLoginResult loginResult);
	void showDialogFragment(DialogFragment dialogFragment);
	void setDisplaySubmittingReceiptLoadingView(boolean displaySubmittingReceiptLoadingView);

	/**
	 * The image-capture and file-slot methods below work together to reserve, fetch, clear and
	 * release the files that hold receipt images.
	 */
	Intent getIntentImageCaptureAndPrepare(ListItem listItem);
	File getCapturedImage();
	void displayErrorDialogReceiptImageCaptureFailed();
	FileSlot getCurrentFileSlot();
	void deleteAndUnreserveManagedFileSlotsForScreen(Screen screenWithFileSlots);
	void unreserveFileSlot(FileSlot fileSlot);
	void clearCurrentFileSlot();
	void bindFragmentScreen(Screen fragmentScreen);
	Uri getAndClearPostReceiptUri();
	String getPostLinkedResourceUnsuccessfulMessage(ScreenContent screenContent);
	void handleObjectFromUnsuccessfulRequest(ServiceResult<?> serviceResult);
	File getFileAndResolveAnyGalleryIssuesForFileSlot(FileSlot receiptFileSlot);
	File getFileForFileSlot(FileSlot receiptFileSlot);
	/**
	 * These three maps let fragments look up, by type or result, shared focus listeners,
	 * validation message formats and click behaviors.
	 */
	HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> getOnFocusChangeListenerTypeToListenerMap();
	HashMap<InputValidationResult, String> getInputValidationResultToInputValidationErrorMessageFormatMap();
	HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> getListItemOnClickBehaviorTypeToBehaviorMap();
	void removeClaimOptionHasAttachedReceiptListItemIfNecessary(ArrayList<List> listsWithClaimOptionHasAttachedReceiptListItem);
	Intent getImageCaptureIntentAndPrepareFile();
	void showInfoDialogFragment(String infoMessage);
	/**
	 * The chooser and date-picker dialogs take the list adapter along with the item being edited.
	 */
	void showInputChooserDialog(ListItem listItemInputTypeChooser,
			BaseAdapter listViewAdapter);
	void showInputDatePickerDialog(ListItem listItemInputTypeDatePicker,
			BaseAdapter listViewAdapter);
}
