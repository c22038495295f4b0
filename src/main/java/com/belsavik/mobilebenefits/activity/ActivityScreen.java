/*
 * Shows a server-described Screen as a ListView of item lists and handles the camera and upload
 * work its items start. A screen comes from saved state, from the launching intent, or from a
 * fetch through ConsumerRequestRunner whose handler is bound to this activity. refreshLists turns
 * the screen's lists into an adapter, wiring click and focus behaviors from lazily built maps.
 * Receipt images are captured into temp files tracked by a FileSlotPool, with a snapshot of media
 * names taken before each capture. Queued receipts are then posted one at a time through a
 * PostQueue. The form screen, slot pool, current slot, media snapshot, post Uri and loading flag
 * are kept across activity recreation.
 */
package com.belsavik.mobilebenefits.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.pelrenia.callbacks.UploadResultHandler;
import com.pelrenia.callbacks.ScreenHandler;
import com.pelrenia.callbacks.ScreenResultHandler;
import com.pelrenia.callbacks.ToastResultHandler;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.consumer.ConsumerLoginStatus;
import com.belsavik.callback.ProgressHandler;
import com.belsavik.callback.ServiceResult;
import com.belsavik.session.ActivityIntents;
import com.belsavik.session.ConsumerRequestRunner;
import com.belsavik.session.FileSlot;
import com.belsavik.session.FileSlotPool;
import com.belsavik.session.LoginPreferences;
import com.belsavik.session.MenuController;
import com.belsavik.session.MenuItemCache;
import com.belsavik.session.PostQueue;
import com.belsavik.session.ServiceUris;
import com.belsavik.session.TempFileManager;
import com.belsavik.mobilebenefits.AppLog;
import com.belsavik.mobilebenefits.MimeTypes;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.adapter.InputErrorPositionProvider;
import com.belsavik.mobilebenefits.adapter.ItemListAdapter;
import com.belsavik.mobilebenefits.adapter.ListsListener;
import com.belsavik.mobilebenefits.adapter.SectionedListAdapter;
import com.belsavik.mobilebenefits.dialog.ChangePasscodeDialog;
import com.belsavik.mobilebenefits.dialog.ChooserDialog;
import com.belsavik.mobilebenefits.dialog.DatePickerFragment;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.mobilebenefits.dialog.MessageDialog;
import com.belsavik.mobilebenefits.fragment.IOnChangePasscodeButtonClickListener;
import com.belsavik.mobilebenefits.fragment.IOnNewExpenseButtonClickListener;
import com.belsavik.mobilebenefits.fragment.IOwningActivity;
import com.belsavik.mobilebenefits.operation.PendingOperation;
import com.belsavik.resource.ChooserInputValueSet;
import com.belsavik.resource.IListItemInputDatePicker;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.InputValidationResult;
import com.belsavik.resource.List;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemOnClickBehaviorType;
import com.belsavik.resource.OnFocusChangeListenerType;
import com.belsavik.resource.ResourceHelper;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ScreenContent;
import com.belsavik.resource.ViewType;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityScreen extends BaseNonLoginActivity implements IOwningActivity, IOnChangePasscodeButtonClickListener,
    IOnNewExpenseButtonClickListener {

    /**
     * Bundle key for postReceiptUri, written in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    private final String postReceiptUriKey = "postReceiptUri";
    /**
     * Target for the next single-receipt post. getIntentImageCaptureAndPrepare sets it, and
     * submitReceiptFile consumes it once through getAndClearPostReceiptUri.
     */
    private Uri postReceiptUri = null;

    /**
     * The key name differs from the field it stores; both save and restore use this key for
     * submittingReceiptLoading.
     */
    private final String displayBlankScreenKey = "displayBlankScreen";
    /**
     * When true and no screen was saved, onCreate shows only the SubmittingReceipt loading view
     * instead of loading a screen.
     */
    private boolean submittingReceiptLoading = false;
    
    /**
     * Created lazily in refreshLists and then reused, so later refreshes only push new lists into
     * it. The casts elsewhere require it to also be a ListsListener, an OnItemClickListener and an
     * OnScrollListener.
     */
    private BaseAdapter adapter;
    private String currentFileSlotKey = "currentFileSlot";
    /**
     * Slot whose file the current capture writes to. getImageCaptureIntentAndPrepare sets it
     * before the intent starts, and handleFileSlotResult reads it and then clears it.
     */
    private FileSlot currentFileSlot;
    /**
     * Null until getOrCreateFileSlotManager creates it. It is set back to null by resetFileSlots
     * and replaced on restore.
     */
    private FileSlotPool fileSlotManager;
    private String fileSlotManagerKey = "fileSlotManager";
    private final String galleryListKey = "galleryList";
    /**
     * Snapshot of media names taken just before a capture intent is built. setGalleryList never
     * stores null, so this field is never null.
     */
    private HashMap<String, String> galleryList = new HashMap<String, String>();
    /**
     * Built once by getListItemOnClickBehaviorTypeToBehaviorMap, so the same behavior instances
     * serve every list refresh.
     */
    private HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listItemOnClickBehaviorMap;
    private HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> onFocusChangeListenerMap;

    protected final String screenKey = "screen";
    /**
     * Current screen. Only form screens are written to the saved state; see saveScreenState.
     */
    private Screen screen = null;
    
    @Override
    public void setDisplaySubmittingReceiptLoadingView(boolean displaySubmittingReceiptLoadingView) {
        this.submittingReceiptLoading = displaySubmittingReceiptLoadingView;
    }
  
    @Override
    public void bindFragmentScreen(Screen screen) {
        // Fragments hand a fetched screen here, and it is rebuilt as a fresh, not-restored view.
        this.showScreen(screen, false);
    }

    @Override
    public void clearCurrentFileSlot() {
        this.setCurrentFileSlot(null);
    }

    @Override
    public void deleteAndUnreserveManagedFileSlotsForScreen(Screen screen) {
        // The slot paths are read from the pool to delete the files before the same slots are
        // released back to it.
        ArrayList<FileSlot> localReceiptFileSlotList = ResourceHelper.getUploadReceiptsListLocalReceiptFileSlots(screen);
        this.deleteLocalReceiptFiles(localReceiptFileSlotList);
        this.getOrCreateFileSlotManager().releaseSlots(localReceiptFileSlotList);
    }
    
    @Override
    public void displayErrorDialogReceiptImageCaptureFailed(){
        // Reloads the screen first so the dialog appears over current content rather than over a
        // loading view.
        loadScreen();
        showInfoDialogFragment(getString(R.string.GenericActivityDialogBoxMessageExternalMediaNotAvailable));
    }

    @Override
    public void finishSuccessfully() {
        // RESULT_OK must be set before onBackPressed, because finishScreen ends the activity with
        // whatever result is set at that moment.
        this.setResult(Activity.RESULT_OK);
        this.onBackPressed();
    }

    @Override
    public Uri getAndClearPostReceiptUri() {
        // One-shot read: a second call returns null until the Uri is set again.
        Uri postReceiptUri = this.postReceiptUri;
        this.postReceiptUri = null;
        return postReceiptUri;
    }

    @Override
    public File getCapturedImage(){
        HashMap<String, String> galleryList = getGalleryList();
        // The gallery snapshot taken in prepareImageCapture is passed so TempFileManager can
        // export the captured image against it.
        return TempFileManager.getInstance(this).exportToTempFile(galleryList);
    }

    @Override
    public FileSlot getCurrentFileSlot()
    {
        return this.currentFileSlot;
    }

    @Override
    public File getFileAndResolveAnyGalleryIssuesForFileSlot(FileSlot fileSlot) {
        // The file is resolved before pruning so pruneMediaStore gets the exact slot file together
        // with the pre-capture snapshot.
        File file = this.getFileForFileSlot(fileSlot);
        this.removeFromGallery(file);
        return file;
    }

    @Override
    public File getFileForFileSlot(FileSlot fileSlot) {
        String path = this.getOrCreateFileSlotManager().getPath(fileSlot);
        return TempFileManager.getInstance(this).getFileInDirectory(path);
    }

    @Override
    public Intent getImageCaptureIntentAndPrepareFile(){
        FileSlotPool fileSlotManager = this.getOrCreateFileSlotManager();
        // Reserves a slot for this capture; handleFileSlotResult releases it again if the capture
        // is cancelled or produces no file.
        FileSlot fileSlot = fileSlotManager.acquireSlot();
        File file = this.getFileForFileSlot(fileSlot);
        // Removes any leftover file at the slot path, so the later exists() check in
        // handleFileSlotResult reflects only this capture.
        TempFileManager.getInstance(this).deleteFile(file);
        // Remembered so onActivityResult can find the slot after the camera app returns, even
        // across recreation, since it is saved in the bundle.
        this.setCurrentFileSlot(fileSlot);
        return this.prepareImageCapture(file);
    }

    public BaseAdapter getContentAdapter() {
        return adapter;
    }    
    
    @Override
    public HashMap<InputValidationResult, String> getInputValidationResultToInputValidationErrorMessageFormatMap(){
    	// Only NotSpecified gets a message format; lookups for any other InputValidationResult
    	// return null from this map.
    	HashMap<InputValidationResult, String> inputValidationResultToInputValidationErrorMessageFormatMap = new HashMap<InputValidationResult, String>();
    	inputValidationResultToInputValidationErrorMessageFormatMap.put(InputValidationResult.NotSpecified, this.getString(R.string.OtherValidationErrorMessageNotSpecified));
    	return inputValidationResultToInputValidationErrorMessageFormatMap;
    }
    
    @Override
    public Intent getIntentImageCaptureAndPrepare(ListItem listItem){
    	// The item's Uri becomes the post target later consumed by submitReceiptFile. The capture
    	// here uses the single reset temp file rather than a pool slot.
    	postReceiptUri = listItem.getUri();
    	return getImageCaptureIntent();
    }

	@Override
	public HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> getListItemOnClickBehaviorTypeToBehaviorMap() {
        // Thirteen click behavior types are registered; a type missing from the map yields null on
        // lookup.
        if (listItemOnClickBehaviorMap == null) {
        	HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listeners = new HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior>();
        	listeners.put(ListItemOnClickBehaviorType.NextPage, new NextPageClickBehavior(this));
        	listeners.put(ListItemOnClickBehaviorType.MailTo, new SendEmailClickBehavior(this));
        	listeners.put(ListItemOnClickBehaviorType.Tel, new UriClickBehavior(this));
        	listeners.put(ListItemOnClickBehaviorType.ChangePasscode, new ShowDialogClickBehavior(this));
        	listeners.put(ListItemOnClickBehaviorType.ContainsMediaType, new ItemClickBehavior(this));
        	listeners.put(ListItemOnClickBehaviorType.NewReceipt, new PrepareImageClickBehavior(this));
        	listeners.put(ListItemOnClickBehaviorType.DownloadReceipt, new DownloadReceiptClickBehavior(this));
        	listeners.put(ListItemOnClickBehaviorType.ShowMessage, new MessageClickBehavior(this));
        	listeners.put(ListItemOnClickBehaviorType.InputDatePicker, new DatePickerClickBehavior(this));
        	listeners.put(ListItemOnClickBehaviorType.InputChooser, new InputChooserClickBehavior(this));
        	listeners.put(ListItemOnClickBehaviorType.AddLinkedResource, new ImageCaptureClickBehavior(this));
        	listeners.put(ListItemOnClickBehaviorType.ShowLocalImageFile, new FileSlotClickBehavior(this));
        	listeners.put(ListItemOnClickBehaviorType.PostToUri, new ShowUriDialogClickBehavior(this));
            listItemOnClickBehaviorMap = listeners;       	
        }
        return listItemOnClickBehaviorMap;
	}
    
    @Override
    public HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> getOnFocusChangeListenerTypeToListenerMap() {
        // Only ClaimOptionsDescriptionTextField has a focus listener; other types map to nothing.
        if (onFocusChangeListenerMap == null) {
        	HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> listeners = new HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener>();
        	listeners.put(OnFocusChangeListenerType.ClaimOptionsDescriptionTextField, new ItemFocusListener(this));
            onFocusChangeListenerMap = listeners;       	
        }
        return onFocusChangeListenerMap;
	}
       
    @Override
    public String getPostLinkedResourceUnsuccessfulMessage(ScreenContent screenContent) {
    	// Covers three form contents only; any other content, or null, returns null.
    	String postUnsuccessfulMessage = null;
    	if (ScreenContent.ClaimOptions == screenContent) {
    		postUnsuccessfulMessage = getString(R.string.OtherDialogBoxMessagePostClaimFormLinkedResourceUnsuccessful);
    	} else if (ScreenContent.ExpenseOptions == screenContent) {
    		postUnsuccessfulMessage = getString(R.string.OtherDialogBoxMessagePostExpenseFormLinkedResourceUnsuccessful);
    	} else if (ScreenContent.ExpenseOptionsUpdate == screenContent) {
    		postUnsuccessfulMessage = getString(R.string.OtherDialogBoxMessagePostExpenseUpdateFormLinkedResourceUnsuccessful);
    	}
    	return postUnsuccessfulMessage;
    }

    public Screen getScreen() {
        return this.screen;
    }
    
    @Override
    public void handleObjectFromUnsuccessfulRequest(ServiceResult<?> result) {
        // Nothing is shown once the activity is finishing, since dialogs and new screens would
        // attach to a dying window.
        if (!isFinishing()) {
            // Priority: a missing HSA transaction permission opens the elevate-permissions screen,
            // otherwise a link in the login result opens another ActivityScreen, otherwise an
            // error dialog shows the login result.
            if (ConsumerLoginStatus.HSATransactionPermissionsRequired == result.loginResult.getStatus()) {
            	Uri elevatePermissionsOptionsUri = ServiceUris.getInstance().buildElevatePermissionsOptionsUri(ConsumerLoginStatus.HSATransactionPermissionsRequired.toString());
                openScreen(elevatePermissionsOptionsUri, "Security", ViewType.Generic);
            } else if (result.loginResult.Link != null && result.loginResult.Link.Uri != null) {
                Intent i = ActivityIntents.createIntent(this, result.loginResult.Link, ActivityScreen.class);
                // Request code 124 comes back through onActivityResult, which re-shows a form
                // screen or reloads a non-form screen.
                startActivityForResult(i, 124);
            } else {
                ConsumerLoginResult consumerLoginResult = result.loginResult;
                LoginErrorDialog dialog = new LoginErrorDialog();
                dialog.showLoginResult(consumerLoginResult);
                showDialogFragment(dialog);
            }
        }
    }

    @Override
    public void hideLoadingView() {
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        // Throws ClassCastException if the adapter is not an OnItemClickListener, and returns null
        // while no adapter exists.
        return (AdapterView.OnItemClickListener) getContentAdapter();
    }  
    
    public void openDocuments() {
        // Does nothing when no help Uri is available.
        Uri documentsUri = ServiceUris.getInstance().getHelpUri();
        if (documentsUri != null) {
            this.openScreen(documentsUri, this.getString(R.string.title_documents), ViewType.Documents);
        }
    }

    protected BaseAdapter createAdapter(ArrayList<List> dataLists) {
        BaseAdapter adapter;
        // Example: one list with a null Title gives an ItemListAdapter; two lists, or one titled
        // list, give a SectionedListAdapter.
        if (1 == dataLists.size() && (null == dataLists.get(0).Title)) {
            adapter = new ItemListAdapter(this, true);
        } else {
            adapter = new SectionedListAdapter(this);
        }
        return adapter;
    }

    protected void configureListView(ListView listView) {
        // A screen without lists never gets an adapter, so the ListView is left unconfigured.
        BaseAdapter adapter = getContentAdapter();
        if (adapter != null) {
            listView.setOnItemClickListener((AdapterView.OnItemClickListener) adapter);
            listView.setAdapter(adapter);
            listView.setOnScrollListener((AbsListView.OnScrollListener) adapter);
        }
    }

    protected ArrayList<List> filterLists(ArrayList<List> dataLists) {
        // Hook for subclasses to drop lists before display; here every list passes through
        // unchanged.
        return dataLists;
    }

    protected void finishScreen(Screen screen) {
        // Order: disable the menu, delete managed receipt files for form screens, then pop the
        // activity.
        MenuController.getInstance().disableMenu(getMenu());

        this.deleteManagedFileSlotsIfSubmittable(screen);

        try {
            // If the superclass back handling throws, the stack trace is printed and the home
            // screen is started with CLEAR_TOP and no animation as a fallback.
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = ActivityIntents.createHomeIntent(this);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
        }
    }

    public void showScreen(Screen screen, boolean restoredFromState) {
        // A new layout means a new ListView, so headers added below are not stacked onto an
        // earlier list.
        this.setContentView(R.layout.screen);
        if (this.getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (this.getResources().getBoolean(R.bool.landscape_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // setScreen must run before the menu and list steps, because those read the current
        // screen.
        ListView listView = (ListView) this.findViewById(android.R.id.list);
        this.setScreen(screen);
        MenuController.getInstance().setActivity(this);
        MenuItemCache.getInstance().cacheMenuItems(screen.MenuItems);
        MenuController.getInstance().updateMessageCenterIcon(getMenu());
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setScreenTitle(screen);
        // Headers are added before configureListView sets the adapter; older ListView versions
        // reject addHeaderView once an adapter is set.
        this.addBannerHeader(screen, listView);
        this.addHeadingHeader(screen, listView);
        this.refreshLists(screen);
        this.configureListView(listView);
    }

    protected void refreshLists(Screen screen) {
        // A screen with no lists returns null, and then the existing adapter is left showing its
        // previous lists.
        ArrayList<List> lists = this.getListsForScreen(screen);
        if (lists != null) {
            ArrayList<List> filteredLists = this.filterLists(lists);
            BaseAdapter adapter = this.getContentAdapter();
            if (adapter == null) {
                adapter = this.createAdapter(filteredLists);
                this.setContentAdapter(adapter);
            }
            ((ListsListener) adapter).onListsLoaded(filteredLists);
        }
    }

    protected void resetFileSlots() {
        // Every temp file goes, and the pool is dropped, so the next getOrCreateFileSlotManager
        // starts with a fresh, empty pool.
        TempFileManager.getInstance(this).deleteAllTempFiles();
        this.setFileSlotManager(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logValue("Activity Lifecycle", this, "onActivityResult");
        // After an external timeout the returned result is ignored entirely, including fragment
        // results.
        if (LoginPreferences.initialize(this).isExternalTimeoutElapsed()) {
            return;
        }

        // requests started from fragments are handled by the superclass
        boolean isFragmentRequest = (requestCode >> 16) != 0;
        if (isFragmentRequest) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Decides whether code 124 re-shows the held screen or fetches it again.
        boolean screenIsForm = ResourceHelper.getIsScreenSubmittableAsForm(this.getScreen());

        if (123 == requestCode) {
            // For code 123 only the single temp file is deleted; the result code is not checked.
            TempFileManager.getInstance(this).deleteTempFile();
        } else if (125 == requestCode) {
            this.handleReceiptCaptureResult(resultCode);
        } else if (screenIsForm && 124 == requestCode) {
            this.showScreen(this.getScreen(), false);
        } else if (!screenIsForm && 124 == requestCode) {
            this.loadScreen();
        } else if (126 == requestCode) {
            this.handleFileSlotResult(resultCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always runs finishScreen, so leaving a form screen deletes its managed receipt
        // files.
        this.finishScreen(this.getScreen());
    }

    @Override
    public void onChangePasscodeButtonClick() {
        ChangePasscodeDialog dialog = new ChangePasscodeDialog();
        showDialogFragment(dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.logValue("Activity Lifecycle", this, "onCreate");

        // Restores here too, so the screen and slots are known before the branch below;
        // onRestoreInstanceState later fills only fields still null.
        if (null != savedInstanceState) {
            this.setDisplaySubmittingReceiptLoadingView(savedInstanceState.getBoolean(this.displayBlankScreenKey));
            this.setScreen((Screen) savedInstanceState.getSerializable(this.screenKey));

            if (null != savedInstanceState.getSerializable(this.fileSlotManagerKey)){
                // The pool and current slot are restored only when present, because
                // onSaveInstanceState writes them only when non-null.
                this.restoreFileSlotManager(savedInstanceState.getSerializable(this.fileSlotManagerKey));
            }

            if (null != savedInstanceState.getSerializable(this.currentFileSlotKey)){
                this.restoreCurrentFileSlot(savedInstanceState.getSerializable(this.currentFileSlotKey));
            }
        }

        // Priority on creation: a saved screen is shown first. Otherwise a receipt submission in
        // progress shows only the loading view. Otherwise a screen passed in the intent is used. A
        // fetch starts when none of these applies.
        if (null != this.getScreen()) {
            // A restored form screen is rebuilt directly, without a new fetch.
            showScreen(this.getScreen(), true);
        } else if(this.isSubmittingReceiptLoading()) {
            this.displayLoadingView(PendingOperation.SubmittingReceipt);
            this.setTitleFromIntent();
        } else {
        	// A screen passed in the intent is shown without any network request.
        	Screen screenInIntent = ActivityIntents.getIntentScreen(this);
        	if(null == screenInIntent){
                // Also after a restore, since only form screens are saved with the state.
                loadScreen();
        	}
        	else{
        		showScreen(screenInIntent, false);
        	}
        }
    }
       
    @Override
    protected void onDestroy() {
        // Lifecycle logging only; no state is released here.
        super.onDestroy();
        AppLog.logValue("Activity Lifecycle", this, "onDestroy");
    }

    @Override
    public void onNewExpenseButtonClick(ListItem selection) {
        // Opens the selected item the same way a list tap would.
        openListItem(selection);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.logValue("Activity Lifecycle", this, "onPause");
    }      

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Kept so MenuController calls made elsewhere, such as in showScreen and finishScreen, act
        // on the current menu.
        setMenu(menu);
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        AppLog.logValue("Activity Lifecycle", this, "onRestoreInstanceState");

        // Runs after onCreate, so these null checks keep values onCreate already restored instead
        // of replacing them.
        if (null == this.getScreen()) {
            Serializable temp = savedInstanceState.getSerializable(this.screenKey);

            if (null != temp) {
                this.restoreScreen(temp);
            }
        }

        if(null == this.getFileSlotManager()) {
            Serializable temp = savedInstanceState.getSerializable(this.fileSlotManagerKey);

            if (null != temp) {
                this.restoreFileSlotManager(temp);
            }
        }

        if (null == this.getCurrentFileSlot()){
            Serializable temp = savedInstanceState.getSerializable(this.currentFileSlotKey);

            if (null != temp){
                this.restoreCurrentFileSlot(temp);
            }
        }

        // A missing snapshot arrives as null, and setGalleryList then clears the map rather than
        // storing null.
        this.restoreGalleryList(savedInstanceState.getSerializable(this.galleryListKey));

        // The post target and loading flag are restored only here, not in onCreate.
        this.postReceiptUri = (Uri) savedInstanceState.getParcelable(this.postReceiptUriKey);

        this.setDisplaySubmittingReceiptLoadingView(savedInstanceState.getBoolean(this.displayBlankScreenKey));
    }  

    @Override
    protected void onResume() {
        super.onResume();     
        AppLog.logValue("Activity Lifecycle", this, "onResume");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        AppLog.logValue("Activity Lifecycle", this, "onSaveInstanceState");

        // Only form screens are saved; other screens are fetched again from the intent Uri after
        // recreation.
        this.saveScreenState(bundle);

        FileSlotPool fileSlotManager = this.getFileSlotManager();
        if(null != fileSlotManager){
            // Saved so reservations and the capture slot survive the activity being killed while
            // the camera app is open.
            bundle.putSerializable(this.fileSlotManagerKey, fileSlotManager);
        }

        FileSlot fileSlot = this.getCurrentFileSlot();
        if(null != fileSlot){
            bundle.putSerializable(this.currentFileSlotKey, fileSlot);
        }

        bundle.putSerializable(this.galleryListKey, this.getGalleryList());
        bundle.putParcelable(this.postReceiptUriKey, this.postReceiptUri);
        // Lets onCreate show the loading view again if the activity is recreated mid-submission.
        bundle.putBoolean(this.displayBlankScreenKey, this.isSubmittingReceiptLoading());
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.logValue("Activity Lifecycle", this, "onStop");
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    public void removeClaimOptionHasAttachedReceiptListItemIfNecessary(ArrayList<List> lists) {
        FileSlotPool fileSlotManager = this.getOrCreateFileSlotManager();
        // The free-slot answer is passed on so ResourceHelper can decide whether to drop the
        // attached-receipt item from these lists.
        boolean hasFreeFileSlots = fileSlotManager.hasFreeSlots();
        ResourceHelper.removeClaimOptionHasAttachedReceiptListItemIfNecessary(lists, hasFreeFileSlots);
    }
      
    public void retryLoad() {        
        this.loadScreen();       
    }
    
    /**
     * Selects the first list item whose input has a validation error, as the form adapter reports it.
     */
    public void scrollToSelectedItem() {
        ListView listView = (ListView) this.findViewById(android.R.id.list);
        // Assumes the adapter implements InputErrorPositionProvider; see getFormAdapter.
        int positionOfSelectedItem = this.getFormAdapter().getInputErrorPosition(listView);
        listView.setSelection(positionOfSelectedItem);
    }

    protected void saveScreenState(Bundle bundle) {
        Screen screen = this.getScreen();

        // A null screen is passed straight to ResourceHelper.
        boolean screenIsForm = ResourceHelper.getIsScreenSubmittableAsForm(screen);

        if(screenIsForm){
            // Non-form screens are not saved, so recreation falls back to loadScreen.
            bundle.putSerializable(this.screenKey, this.getScreen());
        }
    }

    @Override
    public void showInfoDialogFragment(String message){
    	LoginErrorDialog dialog = new LoginErrorDialog();
        // The message is shown through the login error dialog, with the flags set as passed here.
        dialog.showMessageWithFlags(message, false, true);
        showDialogFragment(dialog);
    }

    @Override
    public void showInputChooserDialog(ListItem listItem, BaseAdapter adapter) {
    	String title = listItem.Input.Title;
        ChooserInputValueSet valueSet = listItem.Input.Chooser.ValueSet;
        ChooserDialog dialog = new ChooserDialog();
        // The list adapter is handed to the dialog along with the title and the item's value set.
        dialog.configure(title, valueSet, adapter);
        showDialogFragment(dialog);
    }

    @Override
    public void showInputDatePickerDialog(ListItem listItem, BaseAdapter adapter) {
        IListItemInputDatePicker listItemInputDatePicker = listItem.getListItemInputDatePicker();
        DatePickerFragment dialog = new DatePickerFragment();
        // The date picker is configured from the item's date-picker input and the given adapter.
        dialog.configure(listItemInputDatePicker, adapter);
        showDialogFragment(dialog);
    }
    
	public void openFile(File receiptFile, String mimeTypeImage, int intentRequestCode) {
        // A null file means external media could not supply one, so an explanatory dialog is shown
        // instead.
        if (receiptFile == null){
            showExternalMediaUnavailableDialog();
        }
        else{
            Uri uri = Uri.fromFile(receiptFile);

            Intent newIntent = new Intent();
            newIntent.setAction(Intent.ACTION_VIEW);
            newIntent.setDataAndType(uri, mimeTypeImage);

            String title = this.getString(R.string.GenericActivityIntentChooserTitleOpenFile);
            Intent chooser = Intent.createChooser(newIntent, title);
            // The chooser is started for a result under the caller's request code, so
            // onActivityResult routes it; code 123 deletes the single temp file.
            startActivityForResult(chooser, intentRequestCode);
        }
	}

    @Override
    public void showPostFormUnsuccessfulDialog(Screen screen) {
        // Contents without a message (null) show no dialog at all.
        String dialogMessage = this.getPostUnsuccessfulMessage(screen.getContent());

        if (null != dialogMessage) {
            MessageDialog messageDialog = new MessageDialog();
            messageDialog.setMessage(dialogMessage);
            this.showDialogFragment(messageDialog);
        }
    }
	
    @Override
    public void showToast(ConsumerLoginResult loginResult){
        // Shows only the message carried by the login result.
        showToast(loginResult.getMessage());
    }

    @Override
    public void unreserveFileSlot(FileSlot fileSlot) {
        // Creates the pool first if needed, so releasing never dereferences a null pool.
        this.getOrCreateFileSlotManager().releaseSlot(fileSlot);
	}

    private void addBannerHeader(Screen screen, ListView listView) {
        if (screen.DisplayBanner) {
            View banner = this.getLayoutInflater().inflate(R.layout.banner, null);
            // Passing false makes the banner unselectable, so taps on it are not reported as item
            // clicks.
            listView.addHeaderView(banner, null, false);
        }
    }

    private void addHeadingHeader(Screen screen, ListView listView) {
        // The subheading is shown only when a heading exists; a subheading alone is dropped.
        if (screen.Heading != null) {
            View header = this.getLayoutInflater().inflate(R.layout.header, null);
            listView.addHeaderView(header, null, false);
            TextView headingTextView = (TextView) header.findViewById(R.id.Heading);
            headingTextView.setText(screen.Heading);
            TextView subheadingTextView = (TextView) header.findViewById(R.id.SubHeading);
            subheadingTextView.setText(screen.Subheading);
        }
    }
    
    private Intent createImageCaptureChooser(File receiptFile){
        Uri uri = Uri.fromFile(receiptFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT tells the camera app to write the full image to this file Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        String title = this.getString(R.string.GenericActivityIntentChooserTitleTakePicture);
        return Intent.createChooser(intent, title);
    }

    private void deleteLocalReceiptFiles(ArrayList<FileSlot> localReceiptFileSlotList) {
        // A null slot list deletes nothing.
        if (localReceiptFileSlotList != null) {
            for (FileSlot localReceiptFileSlot : localReceiptFileSlotList) {
                // The same pool instance is returned on every pass once it exists.
                FileSlotPool fileSlotManager = this.getOrCreateFileSlotManager();
                String path = fileSlotManager.getPath(localReceiptFileSlot);
                TempFileManager tempFileManager = TempFileManager.getInstance(this);
                File localReceiptFile = tempFileManager.getFileInDirectory(path);
                tempFileManager.deleteFile(localReceiptFile);
            }
        }
    }

    private void deleteManagedFileSlotsIfSubmittable(Screen screen) {
        boolean screenIsForm = ResourceHelper.getIsScreenSubmittableAsForm(screen);
        // Only form screens own managed receipt files, so other screens keep theirs.
        if (screenIsForm) {
            this.deleteAndUnreserveManagedFileSlotsForScreen(screen);
        }
    }

    private String getPostUnsuccessfulMessage(ScreenContent screenContent) {
        String postUnsuccessfulMessage = null;

        // Covers more contents than getPostLinkedResourceUnsuccessfulMessage; anything else
        // returns null.
        if (ScreenContent.ClaimOptions == screenContent) {
            postUnsuccessfulMessage = getString(R.string.OtherDialogBoxMessagePostClaimFormUnsuccessful);
        } else if (ScreenContent.ExpenseOptions == screenContent) {
            postUnsuccessfulMessage = getString(R.string.OtherDialogBoxMessagePostExpenseFormUnsuccessful);
        } else if (ScreenContent.ExpenseOptionsUpdate == screenContent) {
            postUnsuccessfulMessage = getString(R.string.OtherDialogBoxMessagePostExpenseUpdateFormUnsuccessful);
        } else if (ScreenContent.LoginInformationOptions == screenContent) {
            postUnsuccessfulMessage = getString(R.string.OtherDialogBoxMessagePostLoginInformationFormUnsuccessful);
        } else if (ScreenContent.SecurityQuestionsOptions == screenContent) {
            postUnsuccessfulMessage = getString(R.string.OtherDialogBoxMessagePostSecurityQuestionsFormUnsuccessful);
        } else if (ScreenContent.ElevatePermissionsOptions == screenContent) {
            postUnsuccessfulMessage = getString(R.string.OtherDialogBoxMessagePostElevatePermissionsOptionsUnsuccessful);
        } else if (ScreenContent.HsaDistributionOptions == screenContent) {
            postUnsuccessfulMessage = getString(R.string.OtherDialogBoxMessagePostHsaDistributionOptionsUnsuccessful);
        } else if (ScreenContent.HsaContributionOptions == screenContent) {
            postUnsuccessfulMessage = getString(R.string.OtherDialogBoxMessagePostHsaContributionOptionsUnsuccessful);
        }

        return postUnsuccessfulMessage;
    }

    private Intent getImageCaptureIntent() {
        // Uses the single temp file, reset, rather than a pool slot.
        File imageFile = TempFileManager.getInstance(this).resetTempFile();
        return this.prepareImageCapture(imageFile);
    }

    private FileSlotPool getFileSlotManager() {
        return this.fileSlotManager;
    }

    private FileSlotPool getOrCreateFileSlotManager() {
        // Lazy creation; later calls return the same pool until resetFileSlots or a restore
        // replaces it.
        if(null == this.getFileSlotManager()){
            this.setFileSlotManager(FileSlotPool.create());
        }

        return this.getFileSlotManager();
    }

    private HashMap<String, String> getGalleryList() {
        return this.galleryList;
    }

    private SectionedListAdapter getScreenListAdapter() {
        // Throws ClassCastException when the screen used an ItemListAdapter.
        return (SectionedListAdapter) this.getContentAdapter();
    }

    /**
     * Casts the current adapter. It fails if the adapter does not implement InputErrorPositionProvider.
     */
    private InputErrorPositionProvider getFormAdapter() {
        // Returns null while no adapter exists.
        return (InputErrorPositionProvider) this.getContentAdapter();
    }

    private Intent prepareImageCapture(File file){
        // The snapshot is taken before the intent exists, so it records the media names from
        // before the capture. getCapturedImage and removeFromGallery later use it.
        this.snapshotGalleryList();
        return createImageCaptureChooser(file);
    }
    
    private void handleFileSlotResult(int resultCode) {
        FileSlot fileSlot = this.getCurrentFileSlot();

        // On RESULT_OK an existing file is added to the screen as a linked resource. A missing
        // file releases the slot and reports failure.
        if (Activity.RESULT_OK == resultCode) {
            File file = this.getFileAndResolveAnyGalleryIssuesForFileSlot(fileSlot);
            boolean fileExists = file.exists();
            if(fileExists){
                ResourceHelper.addLinkedResourceListItem(this.getScreen(), fileSlot);
                this.reloadScreenLists();
            } else {
                this.unreserveFileSlot(fileSlot);
            	this.displayErrorDialogReceiptImageCaptureFailed();
            }
        } else if(Activity.RESULT_CANCELED == resultCode) {
            // A cancel only releases the slot. Any other result code leaves it reserved.
            this.unreserveFileSlot(fileSlot);
        }

        // Cleared in every case, so a later result cannot reuse this slot.
        this.clearCurrentFileSlot();
    }
    
    private void handleReceiptCaptureResult(int resultCode) {
        // Cleared before anything else, so recreation after this point no longer shows the
        // loading-only view.
        this.setDisplaySubmittingReceiptLoadingView(false);

        if (Activity.RESULT_OK == resultCode) {
            File capturedImage = this.getCapturedImage();
            boolean fileExists = capturedImage.exists();
            // A missing exported image means the capture failed, so nothing is posted.
            if (fileExists) {
                this.submitReceiptFile(capturedImage);
            } else {
            	this.displayErrorDialogReceiptImageCaptureFailed();
            }
        }
    }
          
    private void loadScreen() {
        Uri intentUri = ActivityIntents.getIntentUri(this);
        // Without an intent Uri the current screen is shown as-is, with no fetch.
        if (intentUri == null)
        {
            showScreen(this.getScreen(), false);
        }
        else
        {
            // The loading view and title appear immediately while the fetch runs.
            this.displayLoadingForState();
            this.setTitleFromIntent();
            ScreenHandler<Screen, ActivityScreen> handler = new ScreenHandler<>(this);
            // Fetched without credentials; the result goes to a ScreenHandler bound to this
            // activity.
            ConsumerRequestRunner.getInstance(this).getDataAnonymously(intentUri, handler, Screen.class);            
        }
    }

    private void setTitleFromIntent() {
        // A null title leaves the current title unchanged.
        String screenTitle = ActivityIntents.getIntentScreenTitle(this);
        this.setTitleText(screenTitle);
    }

    private void restoreCurrentFileSlot(Serializable savedCurrentFileSlot) {
        this.setCurrentFileSlot((FileSlot) savedCurrentFileSlot);
    }

    private void restoreFileSlotManager(Serializable savedFileSlotManager) {
        this.setFileSlotManager((FileSlotPool) savedFileSlotManager);
    }

    private void restoreGalleryList(Serializable savedGalleryList) {
        // Unchecked cast; a null value clears the current map.
        this.setGalleryList((HashMap<String, String>) savedGalleryList);
    }

    protected void restoreScreen(Serializable savedScreen) {
        this.setScreen((Screen) savedScreen);
    }

    private void removeFromGallery(File file) {
        HashMap<String, String> galleryList = this.getGalleryList();
        TempFileManager.getInstance(this).pruneMediaStore(galleryList, file);
    }

    public void reloadScreenLists() {
        Screen screen = this.getScreen();
        // Rebuilds the lists from the current screen, for example after a linked resource is
        // added.
        this.refreshLists(screen);
    }

    void scrollToSectionItem(int sectionIndex, int itemIndex) {
        ListView listView = (ListView) this.findViewById(android.R.id.list);
        // Converts a section and item pair into a flat ListView position via the sectioned
        // adapter, including header rows.
        listView.setSelection(this.getScreenListAdapter().toFlatPosition(listView, sectionIndex, itemIndex));
    }

    private void setContentAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public void setCurrentFileSlot(FileSlot fileSlot) {
        this.currentFileSlot = fileSlot;
    }

    private void setFileSlotManager(FileSlotPool fileSlotManager) {
        this.fileSlotManager = fileSlotManager;
    }

    private void setGalleryList(HashMap<String, String> galleryList) {
        // Clears in place so the field stays non-null for getGalleryList callers.
        if (galleryList == null) {
            this.galleryList.clear();
        } else {
            this.galleryList = galleryList;
        }
    }

    private void setScreen(Screen screen) {
        this.screen = screen;
    }

    private void setScreenTitle(Screen screen) {
        // A null title keeps whatever title is already set.
        if (screen.Title != null) {
            this.setTitle(screen.Title);
        }
    }

    private void setTitleText(String title) {
        if (title != null) {
            this.setTitle(title);
        }
    }
    
    private ArrayList<List> getListsForScreen(Screen screen) {
        ArrayList<List> lists = null;
        // Null or empty lists give null, which refreshLists treats as nothing to show.
        if ( screen.Lists != null && screen.Lists.size() > 0 ) { 
        	ScreenSubmitClickListener actionItemSubmitClickListener = new ScreenSubmitClickListener(this);
            // Actions are appended to the screen's own lists before cloning, so the clone contains
            // them too.
            ResourceHelper.addActionsAsListItems(screen.Actions, screen.Lists, actionItemSubmitClickListener);
        	// Later removals and behavior wiring apply to the clone, not to the screen's stored
        	// lists.
        	lists = screen.getClonedLists();
            this.removeClaimOptionHasAttachedReceiptListItemIfNecessary(lists);
            
    		String screenContentName = this.getString(R.string.CommunicationLh1AcceptHeaderScreen);
    		HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listItemOnClickBehaviorTypeToBehaviorMap = this.getListItemOnClickBehaviorTypeToBehaviorMap();
    		HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> onFocusChangeListenerTypeToListenerMap = this.getOnFocusChangeListenerTypeToListenerMap(); 
    		// Binds each item's click and focus behavior from the shared maps, also passing the
    		// screen content name.
    		ResourceHelper.setListsBehaviors(lists, listItemOnClickBehaviorTypeToBehaviorMap, onFocusChangeListenerTypeToListenerMap, screenContentName);
        } 
        return lists;
    } 

    private void snapshotGalleryList() {
    	TempFileManager tempFileManager = TempFileManager.getInstance(this);
        // Replaces the previous snapshot; null from getMediaNames clears it instead.
        HashMap<String, String> galleryList = tempFileManager.getMediaNames();
        this.setGalleryList(galleryList);
    }
    
    final void showExternalMediaUnavailableDialog(){
        this.showInfoDialogFragment(this.getString(R.string.GenericActivityDialogBoxMessageExternalMediaNotAvailable));
    }
    
    public boolean isSubmittingReceiptLoading() {
        return this.submittingReceiptLoading;
    }
    
    private void submitReceiptFile(File file) {
        // The returned progress relay is passed to postFile so upload progress reaches the loading
        // view.
        ProgressHandler progressRelay = this.displayLoadingView(PendingOperation.SubmittingReceipt);
        this.setTitleFromIntent();
        // Consumes the post target, so a second submission without a new capture posts to null.
        Uri uri = this.getAndClearPostReceiptUri();
        ToastResultHandler<ConsumerLoginResult, ActivityScreen> handler = new ToastResultHandler<>(this);
        ConsumerRequestRunner.getInstance(this).postFile(uri, handler, ConsumerLoginResult.class, file, MimeTypes.mimeTypeJpeg, progressRelay);
    }
    
	public void uploadBytes(byte[] bytes, Uri uri, PendingOperation operation)
	{
	    // A null operation posts without showing any loading view.
	    if (null != operation)
	    {
			this.displayLoadingView(operation);
	    }

	    // The result goes to a ScreenResultHandler bound to this activity.
	    ScreenResultHandler<ConsumerLoginResult, ActivityScreen> handler = new ScreenResultHandler<>(this);
	    ConsumerRequestRunner.getInstance(this).postData(uri, handler, ConsumerLoginResult.class, bytes, MimeTypes.mimeTypeXml);
	}

	protected void displayLoadingForState(){
        PendingOperation operation;
        // The logging-in extra is removed after one use, so later reloads show the plain Loading
        // state.
        if(ActivityIntents.isLoggingInExtra(this)){
            operation = PendingOperation.LoggingIn;
            ActivityIntents.removeLoggingInExtra(this);
        } else {
            operation = PendingOperation.Loading;
        }
        this.displayLoadingView(operation);
    }
	
	public void handleUploadResult(
			String successMessage,
			String failureMessage,
			Uri localReceiptUri,
			PostQueue postQueue
			){
		// A null next slot means the queue is exhausted, and the finishing branch runs.
		FileSlot next = postQueue.next();
		
		boolean done = null == next;
		if(done){
			// On completion every temp file is deleted, whether or not any post failed.
			TempFileManager.getInstance(this).deleteAllTempFiles();
			boolean hasFailures = postQueue.hasFailures();
			if(hasFailures){
			    // With failures and no failure message, nothing is shown.
			    if(null != failureMessage){
                    this.showInfoDialogFragment(failureMessage);
                }
			} else {
				// Success shows the toast and leaves the screen with RESULT_OK.
				this.showToast(successMessage);
				this.finishSuccessfully();
			}
			// Runs on both outcomes, so the screen's slot files are deleted and the slots are
			// released to the pool.
			this.deleteAndUnreserveManagedFileSlotsForScreen(this.getScreen());
			return;
		}
		int currentIndex = postQueue.getNextIndex();
		int totalCount = postQueue.size();
		
		// Example: with getNextIndex 2 and size 3, the count view shows 2 of 3.
		ProgressHandler progressHandler = this.displayLoadingView(PendingOperation.SubmittingReceiptWithCount, currentIndex, totalCount);
        // The handler carries the same queue and messages, so it can drive the next step with this
        // state.
        UploadResultHandler<ConsumerLoginResult, ActivityScreen> handler = new UploadResultHandler<>(this, successMessage, failureMessage, localReceiptUri, postQueue);
		File fileForFileSlot = this.getFileForFileSlot(next);
		// Every queued file goes to the same localReceiptUri as JPEG.
		ConsumerRequestRunner.getInstance(this).postFile(localReceiptUri, handler, ConsumerLoginResult.class, fileForFileSlot, MimeTypes.mimeTypeJpeg, progressHandler);
    }
}
