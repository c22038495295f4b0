/*
 * Shows a Screen as lists in a ListView, and sends its form and its captured pictures to the
 * server. bindScreenToBaseAdapter clones the screen's lists, wires click and focus behaviors into
 * the clones, lets a subclass filter them and hands them to one adapter made on first use;
 * subclasses then attach that adapter to their ListView. The submit action validates the screen
 * and posts the form bytes, while postNextLinkedResourceIfNecessaryOtherwiseComplete posts queued
 * picture files one at a time, each response handler calling back into it until the queue is
 * empty. Screen, uri and view type survive recreation through the saved-instance Bundle, and
 * onAttach must run before anything touches owningActivity.
 */
package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelrenia.callbacks.FragmentResultHandler;
import com.pelrenia.callbacks.ListFragmentHandler;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.callback.ContextResultHandler;
import com.belsavik.callback.ProgressHandler;
import com.belsavik.callback.ServiceResult;
import com.belsavik.session.ConsumerRequestRunner;
import com.belsavik.session.FileSlot;
import com.belsavik.session.PostQueue;
import com.belsavik.session.ScreenActivityHelper;
import com.belsavik.session.TempFileManager;
import com.belsavik.mobilebenefits.AppLog;
import com.belsavik.mobilebenefits.MimeTypes;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.action.ActionClickListener;
import com.belsavik.mobilebenefits.adapter.InputErrorPositionProvider;
import com.belsavik.mobilebenefits.adapter.ListsListener;
import com.belsavik.mobilebenefits.operation.PendingOperation;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.List;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemOnClickBehaviorType;
import com.belsavik.resource.OnFocusChangeListenerType;
import com.belsavik.resource.ResourceHelper;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ViewType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base for fragments that show a Screen as lists through one BaseAdapter. The adapter from
 * getNewBaseAdapter is cast to AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
 * ListsListener and InputErrorPositionProvider, so it must implement all four. The host activity must
 * implement IOwningActivity.
 */
public abstract class BaseFragment extends SherlockFragment {

	/**
	 * Made lazily by bindScreenToBaseAdapter and reused afterwards; it stays null until a screen
	 * with at least one list has been bound, and every cast of it needs that bind to have
	 * happened.
	 */
	private BaseAdapter baseAdapter;
	/**
	 * Set in onAttach and null before it, so the nested behaviors and handlers below work only
	 * while the fragment is attached.
	 */
	IOwningActivity owningActivity;
	/**
	 * Restored in onCreate only if it was submittable as a form when saved; otherwise it stays
	 * null until a subclass's bindScreen stores one.
	 */
	protected Screen screen;
	/**
	 * Saved as text and parsed back through setUriAsText when the fragment is recreated.
	 */
	Uri uri;
	ViewType viewType;
	/**
	 * Root of the inflated layout, set by subclasses in onCreateView; getView(int) looks up
	 * children in it, so it must be set before those lookups.
	 */
	protected View view;
	/**
	 * Bundle keys shared by onSaveInstanceState and onCreate; both must use the same key for each
	 * value.
	 */
	private final String extraKeyScreen = "fragmentScreen";
	private final String extraKeyUri = "fragmentUri";
	private final String extraKeyViewType = "fragmentViewType";
	
	/**
	 * Submit action for the screen. A click first marks every item to show its validation message,
	 * then either redraws and scrolls to the first error, or serializes the form and posts it to
	 * the action's uri.
	 */
	public class FragmentOnClickListenerSubmitForm extends ActionClickListener {
		final BaseFragment fragment;

		public FragmentOnClickListenerSubmitForm(BaseFragment fragment) {
            super();
			this.fragment = fragment;
		}
		
		@Override
		public void onClick(View view) {
			Screen screen  = fragment.getScreen();			
			// Turning message display on for all items before the check makes errors on untouched
			// fields visible as well.
			screen.setAllListItemsShouldShowValidationErrorMessageAndSetValidationErrorMessage(true, fragment.owningActivity.getInputValidationResultToInputValidationErrorMessageFormatMap());			
	        if (screen.getHasInputValidationError()) {           
	        	fragment.refreshBaseAdapter();
	        	fragment.scrollToFirstListItemThatHasInputValidationError();
	        } else {	        	
	            byte[] formBytes = screen.getScreenAsFormByteArray();
		        Uri uri = getAction().getUri();	
	 			// May be null, in which case submitForm posts without showing a loading view.
	 			PendingOperation pendingOperation = ScreenActivityHelper.getPendingOperation(screen.getContent());
	 			fragment.submitForm(formBytes, uri, pendingOperation);
	        }
		}
		
	}

	/**
	 * Starts the owning activity's capture intent, which the activity builds after preparing the
	 * target file; the result comes back through onActivityResult.
	 */
	class ListItemOnClickBehaviorAddLinkedResource implements IListItemOnClickBehavior {
		final BaseFragment fragment;
		
		ListItemOnClickBehaviorAddLinkedResource(BaseFragment fragment) {
			 this.fragment = fragment;
		}
		
		public void execute(ListItem listItem) {
			// The request code passed below must equal the one onActivityResult checks, or the
			// picture result is ignored.
			Intent intent = fragment.owningActivity.getImageCaptureIntentAndPrepareFile();
			// request code for taking a linked resource picture
			fragment.startActivityForResult(intent, 126);
		}
	}
	
	/**
	 * This behavior and the date picker one below hand the tapped item and the current adapter to
	 * a dialog on the owning activity.
	 */
	class ListItemOnClickBehaviorInputChooser implements IListItemOnClickBehavior {
		final BaseFragment fragment;
		
		ListItemOnClickBehaviorInputChooser(BaseFragment fragment){
			this.fragment = fragment;
		}

		public void execute(ListItem listItem) {			
			BaseAdapter baseAdapter = fragment.getBaseAdapter();
			fragment.owningActivity.showInputChooserDialog(listItem, baseAdapter);
		}		
	}
	
	class ListItemOnClickBehaviorInputDatePicker implements IListItemOnClickBehavior {
		final BaseFragment fragment;
		
		ListItemOnClickBehaviorInputDatePicker(BaseFragment fragment){
			this.fragment = fragment;
		}

		public void execute(ListItem listItem) {
			BaseAdapter baseAdapter = fragment.getBaseAdapter();
			fragment.owningActivity.showInputDatePickerDialog(listItem, baseAdapter);
		}		
	}
	
	/**
	 * Loads the next page: ignores further item taps, turns the tapped item into a loading row,
	 * redraws, and requests the item's uri anonymously as a List, with a ListFragmentHandler bound
	 * to this fragment.
	 */
	class ListItemOnClickBehaviorNextPage implements IListItemOnClickBehavior {
		final BaseFragment fragment;
		
		ListItemOnClickBehaviorNextPage(BaseFragment fragment){
			this.fragment = fragment;
		}
		
		public void execute(ListItem listItem) {
			// Nothing here sets the listener again; bindBaseAdapterToListView is what reattaches
			// the adapter as the click listener.
			fragment.getListView().setOnItemClickListener(null);
        	Uri uri = listItem.getUri();
        	String loadingMessage = fragment.getString(R.string.GenericActivityLoading);
 			ResourceHelper.convertToNextPageLoadingListItem(listItem, loadingMessage);
 			BaseAdapter baseAdapter = fragment.getBaseAdapter();
			baseAdapter.notifyDataSetChanged();
			ListFragmentHandler listFragmentHandler = new ListFragmentHandler<>(fragment);
			ConsumerRequestRunner.getInstance(fragment.getSherlockActivity()).getDataAnonymously(uri, listFragmentHandler, List.class);
		}
	}
	
	/**
	 * Handles the response to one file post. Success and failure both mark the queue's current
	 * entry and then ask the fragment to post the next file, so one failed upload does not stop
	 * the chain.
	 */
	static class PostLinkedResourceRequestHandler<T, A extends BaseFragment> extends ContextResultHandler<T, A> {
		
		private String postFormSuccessfulMessage;
		private String postLinkedResourceUnsuccessfulMessage; 
		private Uri linkedResourceUri;
		private PostQueue fileSlotPostManager;
		
		public PostLinkedResourceRequestHandler(A fragment, String postFormSuccessfulMessage, String postLinkedResourceUnsuccessfulMessage, Uri linkedResourceUri, PostQueue fileSlotPostManager) {
			super(fragment);
			this.postFormSuccessfulMessage = postFormSuccessfulMessage;
			this.postLinkedResourceUnsuccessfulMessage = postLinkedResourceUnsuccessfulMessage;
			this.linkedResourceUri = linkedResourceUri;
			this.fileSlotPostManager = fileSlotPostManager;
		}

		@Override
		public void handleGetDataIsSuccessful(ServiceResult<T> result, A fragment) {
			// Marking before continuing lets hasFailures see this result when the queue runs out.
			fileSlotPostManager.markCurrent(true);
			
			fragment.postNextLinkedResourceIfNecessaryOtherwiseComplete(
					this.postFormSuccessfulMessage, this.postLinkedResourceUnsuccessfulMessage, this.linkedResourceUri, 
					this.fileSlotPostManager);
		}

		@Override
		public void handleGetDataIsUnsuccessful(ServiceResult<T> result, A fragment) {
			fileSlotPostManager.markCurrent(false);
			
			fragment.postNextLinkedResourceIfNecessaryOtherwiseComplete(
					this.postFormSuccessfulMessage, this.postLinkedResourceUnsuccessfulMessage, this.linkedResourceUri, 
					this.fileSlotPostManager);
		}
		
	}
	
	final BaseAdapter getBaseAdapter() {
		return this.baseAdapter;
	}
	
	/**
	 * Returns null when the screen has no lists. Otherwise the screen's actions are added as items
	 * to the screen's own lists before cloning, so the submit items appear in the clones.
	 */
	private ArrayList<List> getClonedLists(Screen screen) {
		ArrayList<List> clonedLists = null;

		if (screen.Lists != null && screen.Lists.size() > 0) {
			FragmentOnClickListenerSubmitForm fragmentOnClickListenerSubmitForm = new FragmentOnClickListenerSubmitForm(this);
			ResourceHelper.addActionsAsListItems(screen.Actions, screen.Lists, fragmentOnClickListenerSubmitForm);
			clonedLists = screen.getClonedLists();
			owningActivity.removeClaimOptionHasAttachedReceiptListItemIfNecessary(clonedLists);
		
			HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listItemOnClickBehaviorTypeToBehaviorMap = owningActivity.getListItemOnClickBehaviorTypeToBehaviorMap();
			HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> onFocusChangeListenerTypeToListenerMap = owningActivity.getOnFocusChangeListenerTypeToListenerMap();
			// HashMap.clone makes a shallow copy, so the behaviors added and the listener removed
			// below stay in this fragment and leave the activity's maps unchanged; the behavior
			// objects themselves are still shared.
			HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listItemOnClickBehaviorTypeToBehaviorMapCopy = (HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior>) listItemOnClickBehaviorTypeToBehaviorMap.clone();
			HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> onFocusChangeListenerTypeToListenerMapCopy = (HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener>) onFocusChangeListenerTypeToListenerMap.clone();
			ListItemOnClickBehaviorNextPage listItemOnClickBehaviorNextPage = new ListItemOnClickBehaviorNextPage(this);
			listItemOnClickBehaviorTypeToBehaviorMapCopy.put(ListItemOnClickBehaviorType.NextPage, listItemOnClickBehaviorNextPage);
			ListItemOnClickBehaviorAddLinkedResource listItemOnClickBehaviorAddLinkedResource = new ListItemOnClickBehaviorAddLinkedResource(this);
			listItemOnClickBehaviorTypeToBehaviorMapCopy.put(ListItemOnClickBehaviorType.AddLinkedResource, listItemOnClickBehaviorAddLinkedResource);
			ListItemOnClickBehaviorInputDatePicker listItemOnClickBehaviorInputDatePicker = new ListItemOnClickBehaviorInputDatePicker(this);
			listItemOnClickBehaviorTypeToBehaviorMapCopy.put(ListItemOnClickBehaviorType.InputDatePicker, listItemOnClickBehaviorInputDatePicker);
			ListItemOnClickBehaviorInputChooser listItemOnClickBehaviorInputChooser = new ListItemOnClickBehaviorInputChooser(this);
			listItemOnClickBehaviorTypeToBehaviorMapCopy.put(ListItemOnClickBehaviorType.InputChooser, listItemOnClickBehaviorInputChooser);
			// Lists shown through this fragment get no listener for the
			// ClaimOptionsDescriptionTextField type.
			onFocusChangeListenerTypeToListenerMapCopy.remove(OnFocusChangeListenerType.ClaimOptionsDescriptionTextField);
			
			// Behaviors are set on the clones only; screen.Lists keeps its own items.
			ResourceHelper.setListsBehaviors(clonedLists, listItemOnClickBehaviorTypeToBehaviorMapCopy, onFocusChangeListenerTypeToListenerMapCopy, this.getString(R.string.CommunicationLh1AcceptHeaderScreen));
		}
		
		return clonedLists;
	}
	
	/**
	 * Throws ClassCastException if the adapter does not implement InputErrorPositionProvider, or
	 * NullPointerException later if no adapter exists yet.
	 */
	private InputErrorPositionProvider getInputErrorPositionProvider() {
		return (InputErrorPositionProvider) this.getBaseAdapter();
	}
	
	/**
	 * Handles the capture result for the activity's current file slot. On RESULT_OK, a file on
	 * disk adds a linked-resource item and redraws, and a missing file shows the capture error;
	 * RESULT_CANCELED releases the slot; any other code leaves it reserved.
	 */
	private void handleRequestCodeTakePictureLinkedResource(int resultCode) {

		FileSlot fileSlot = owningActivity.getCurrentFileSlot();
		if(Activity.RESULT_OK == resultCode) {
        	// TAKE LINKED RESOURCE PICTURE
			File file = owningActivity.getFileAndResolveAnyGalleryIssuesForFileSlot(fileSlot);
        	if(file.exists()) {
        		ResourceHelper.addLinkedResourceListItem(getScreen(), fileSlot);
        		refreshBaseAdapter();
        	} else {
        		owningActivity.displayErrorDialogReceiptImageCaptureFailed();
        	}
        } else if (resultCode == Activity.RESULT_CANCELED) {
        	owningActivity.unreserveFileSlot(fileSlot);
        }
		// Runs on every path, so a later result cannot reach this slot through the current-slot
		// reference.
		owningActivity.clearCurrentFileSlot();
	}
	
	private void setBaseAdapter(BaseAdapter baseAdapter) {
		this.baseAdapter = baseAdapter;
	}

	/**
	 * Does nothing while no adapter exists. The adapter must implement both listener interfaces,
	 * or the casts throw ClassCastException.
	 */
	protected void bindBaseAdapterToListView(ListView listView) {
		BaseAdapter baseAdapter = getBaseAdapter();
        if (baseAdapter != null) {
     	   listView.setOnItemClickListener((AdapterView.OnItemClickListener) baseAdapter);
            listView.setAdapter(baseAdapter);	
        	listView.setOnScrollListener((AbsListView.OnScrollListener) baseAdapter);
        }
	}
	
	protected void bindScreen() {
		bindScreen(this.screen);
	}
	
	/**
	 * The base step only hides the loading view; the subclasses store and bind the screen first
	 * and call this last.
	 */
	public void bindScreen(Screen screen) {
		owningActivity.hideLoadingView();
	}
	
	/**
	 * The adapter is made from the first filtered lists; later calls pass new lists to that same
	 * adapter through onListsLoaded. A screen without lists leaves the adapter untouched.
	 */
	protected void bindScreenToBaseAdapter(Screen screen) {
	    ArrayList<List> clonedLists = getClonedLists(screen);
		if(clonedLists != null) {
			clonedLists = filterLists(clonedLists);
			BaseAdapter baseAdapter = getBaseAdapter();
	        if (baseAdapter == null) {
	        	baseAdapter = getNewBaseAdapter(clonedLists);
	        	setBaseAdapter(baseAdapter);
	        }
	        ((ListsListener) baseAdapter).onListsLoaded(clonedLists);
		}
	}
	
	/**
	 * Hook for subclasses; by default every cloned list is kept.
	 */
	protected ArrayList<List> filterLists(ArrayList<List> lists) {
		return lists;
	}
	
	public abstract ListView getListView();
	
	abstract BaseAdapter getNewBaseAdapter(ArrayList<List> lists);
	
	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return (AdapterView.OnItemClickListener) this.getBaseAdapter();
	}
	
	public IOwningActivity getOwningActivity() {
		return owningActivity;
	}
	
	public Screen getScreen() {
		return screen;
	}

	public Uri getUri() {
		return uri;
	}

	/**
	 * Null when no uri is set, which is also what gets saved in the Bundle.
	 */
	public String getUriAsText() {
		String uriAsText = null;
		Uri uri = getUri();
		if(uri != null) {
			uriAsText = uri.toString();
		}
		return uriAsText;
	}
	
	/**
	 * Unchecked cast: if the caller's expected type does not match the view with resourceId, a
	 * ClassCastException is thrown where the result is assigned.
	 */
	@SuppressWarnings("unchecked")
    protected <T extends View> T getView(int resourceId) {		
		return (T) this.view.findViewById(resourceId);
	}
	
	public ViewType getViewType() {
		return viewType;
	}
	
	/**
	 * Compares ignoring case, and returns false while no screen is set.
	 */
	public boolean isShowingUri(String uriToShow) {
		return (screen != null && screen.Uri.equalsIgnoreCase(uriToShow));
	}
	
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {

		AppLog.logValue("Fragment Lifecycle", this, "onActivityResult");
		
		// request code for taking a linked resource picture
		if(126 == reqCode) {
			// Other request codes are ignored here.
			handleRequestCodeTakePictureLinkedResource(resultCode);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Fails at attach time, so a host of the wrong type is caught before any owningActivity
		// call.
		if(!(activity instanceof IOwningActivity)) {
			throw new ClassCastException(activity.toString() + " must implemenet IOwningActivity");
		}

		owningActivity = (IOwningActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppLog.logValue("Fragment Lifecycle", this, "onCreate");
		
		// Runs only on recreation; screen can come back null if it was not submittable when saved.
		if (savedInstanceState != null) {
			screen = (Screen) savedInstanceState.getSerializable(extraKeyScreen);			
			setUriAsText(savedInstanceState.getString(extraKeyUri));
			setViewType((ViewType) savedInstanceState.getSerializable(extraKeyViewType));
	    }
	}	
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		AppLog.logValue("Fragment Lifecycle", this, "onDestroy");
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
   	
    	AppLog.logValue("Fragment Lifecycle", this, "onSaveInstanceState");

    	// Only a submittable screen is saved, so form input survives recreation; any other screen
    	// must be bound again.
    	if(ResourceHelper.getIsScreenSubmittableAsForm(this.getScreen()) == true) {
			outState.putSerializable(extraKeyScreen, this.getScreen());
    	}
    	
    	outState.putString(extraKeyUri, this.getUriAsText());
    	outState.putSerializable(extraKeyViewType, this.getViewType());
    }
	
	/**
	 * Drives the upload queue for linked resources. When next() returns null, temp files are
	 * deleted; with no failures a toast shows and the activity finishes, otherwise an optional
	 * info dialog shows; either way the screen's file slots are deleted and released. Otherwise it
	 * shows a counted loading view and posts the slot's file as JPEG, and the handler calls back
	 * here. With two slots: call one posts slot 1, the handler marks it and calls again, slot 2 is
	 * posted, then the third call finds null and completes.
	 */
	public void postNextLinkedResourceIfNecessaryOtherwiseComplete(String postFormSuccessfulMessage, String postLinkedResourceUnsuccessfulMessage, Uri linkedResourceUri, PostQueue fileSlotPostManager) {
		
		FileSlot nextLinkedResourceFileSlot = fileSlotPostManager.next();
		
		if(nextLinkedResourceFileSlot == null) {
			TempFileManager tempFileManager = TempFileManager.getInstance(getActivity());
			tempFileManager.deleteAllTempFiles();
			if(fileSlotPostManager.hasFailures() == false) {
				owningActivity.showToast(postFormSuccessfulMessage);			
				owningActivity.finishSuccessfully();
			} else {
				if(postLinkedResourceUnsuccessfulMessage != null) {
					owningActivity.showInfoDialogFragment(postLinkedResourceUnsuccessfulMessage);
				}
			}
			owningActivity.deleteAndUnreserveManagedFileSlotsForScreen(getScreen());
		} else {
			// Index and size feed the counted loading view for this upload.
			int nextLinkedResourceIndex = fileSlotPostManager.getNextIndex();
			int numberOfLinkedResources = fileSlotPostManager.size();
			ProgressHandler progressHandler = owningActivity.displayLoadingView(PendingOperation.SubmittingReceiptWithCount, nextLinkedResourceIndex, numberOfLinkedResources);
			PostLinkedResourceRequestHandler<ConsumerLoginResult, BaseFragment> postLinkedResourceRequestHandler = new PostLinkedResourceRequestHandler<ConsumerLoginResult, BaseFragment>(this, postFormSuccessfulMessage, postLinkedResourceUnsuccessfulMessage, linkedResourceUri, fileSlotPostManager);
			File file = owningActivity.getFileForFileSlot(nextLinkedResourceFileSlot);
			ConsumerRequestRunner.getInstance(getSherlockActivity()).postFile(linkedResourceUri, postLinkedResourceRequestHandler, ConsumerLoginResult.class, file, MimeTypes.mimeTypeJpeg, progressHandler);
		}
	}
	
	/**
	 * Rebinds the current screen's lists into the existing adapter; it does not reattach the
	 * adapter to the list view.
	 */
	public void refreshBaseAdapter() {
		bindScreenToBaseAdapter(this.screen);
	}
	
	/**
	 * Selects the first list item whose input has a validation error, as the adapter reports it.
	 */
	public void scrollToFirstListItemThatHasInputValidationError() {
		ListView listView = getListView();
		int errorPosition = getInputErrorPositionProvider().getInputErrorPosition(listView);
		listView.setSelection(errorPosition);
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	/**
	 * Parsing is left to ResourceHelper.parseUri; onCreate uses this to restore the saved text.
	 */
	public void setUriAsText(String uriAsText) {
		Uri uri = ResourceHelper.parseUri(uriAsText);
		setUri(uri);
	}

	public void setViewType(ViewType viewType) {
		this.viewType = viewType;
	}
	
	/**
	 * Shows a loading view only for a non-null pendingOperation, then posts the bytes as XML with
	 * a FragmentResultHandler bound to this fragment.
	 */
	public void submitForm(byte[] formBytes, Uri submitFormUri, PendingOperation pendingOperation) {
 		if(pendingOperation != null) {
 			owningActivity.displayLoadingView(pendingOperation);
 		}
		FragmentResultHandler fragmentResultHandler = new FragmentResultHandler<>(this);
		ConsumerRequestRunner.getInstance(getSherlockActivity()).postData(submitFormUri, fragmentResultHandler, ConsumerLoginResult.class, formBytes, MimeTypes.mimeTypeXml);
	}
}
