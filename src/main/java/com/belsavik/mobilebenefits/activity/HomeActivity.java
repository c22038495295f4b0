package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.belsavik.callback.ProgressHandler;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.adapter.AccountListAdapter;
import com.belsavik.mobilebenefits.dialog.AccountPickerDialogFragment;
import com.belsavik.mobilebenefits.fragment.BaseFragment;
import com.belsavik.mobilebenefits.fragment.LoadingFragment;
import com.belsavik.mobilebenefits.fragment.WelcomeFragment;
import com.belsavik.mobilebenefits.operation.PendingOperation;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.Line;
import com.belsavik.resource.List;
import com.belsavik.resource.ListContent;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemContent;
import com.belsavik.resource.ListItemOnClickBehaviorType;
import com.belsavik.resource.ResourceHelper;
import com.belsavik.resource.ResourceQuery;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ScreenContent;
import com.belsavik.resource.ViewType;
import com.belsavik.resource.Workflow;
import com.belsavik.session.ConsumerRequestRunner;
import com.belsavik.session.MenuController;
import com.belsavik.session.MenuItemCache;
import com.belsavik.session.ScreenRouter;
import com.belsavik.session.ServiceUris;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home screen listing the accounts. When the layout has a visible home_detail_container
 * (two-pane), detail screens become fragments in that container instead of separate activities.
 * Otherwise every overridden hook below defers to the superclass.
 */
public class HomeActivity extends ActivityScreen
{
	// state
	private boolean twoPane;

	// lifecycle and data binding

	private LoadingFragment showLoading(PendingOperation loadingViewType, Object... args)
	{
		// The menu stays disabled until showDetailFragment runs, or until reloadDetailScreen finds no
		// detail fragment.
		MenuController.getInstance().disableMenu(getMenu());

		LoadingFragment loadingFragment = new LoadingFragment();
		loadingFragment.loadingViewType = loadingViewType;
		loadingFragment.args = args;

		addLoadingFragment(loadingFragment);

		return loadingFragment;
	}

	/**
	 * The callback carries the requested view type and uri, so showScreen can route the result
	 * once it arrives.
	 */
	private void loadScreen(Uri uri, ViewType action)
	{
		displayLoadingForState();

		ConsumerRequestRunner.getInstance(this).getDataAnonymously(uri, new ScreenDataCallback<Screen, HomeActivity>(this, action, uri), Screen.class);
	}

	/**
	 * Only one fragment tagged DETAILS exists at a time, because the old one is removed in the
	 * same transaction. Committing with state loss lets this run after state is saved. A failed
	 * commit is logged and ignored, and the menu is re-enabled either way.
	 */
	private void showDetailFragment(Fragment fragment, boolean addToBackStack)
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		if(addToBackStack)
		{
			ft.addToBackStack(null);
		}

		// Looked up by tag, so getDetailFragment always sees the latest detail.
		Fragment existingFragment = getSupportFragmentManager().findFragmentByTag("DETAILS");

		if(existingFragment != null)
		{
			ft.remove(existingFragment);
		}

		ft.add(R.id.home_detail_container, fragment, "DETAILS");

		try
		{
			ft.commitAllowingStateLoss();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		MenuController.getInstance().enableMenu(getMenu());
	}

	/**
	 * The loading fragment shares the detail container under the tag LOADING, which
	 * removeLoadingFragment uses to remove it. At most one exists, because any previous one is
	 * removed in the same transaction.
	 */
	private void addLoadingFragment(LoadingFragment fragment)
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		// removes previous loading fragment should one exist
		Fragment loadingFragment = getSupportFragmentManager().findFragmentByTag("LOADING");

		if(loadingFragment != null)
		{
			ft.remove(loadingFragment);
		}

		ft.add(R.id.home_detail_container, fragment, "LOADING");
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		try
		{
			ft.commitAllowingStateLoss();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// event handling

	void showScreen(Screen screen, ViewType action, Uri uri)
	{
		// A Generic action is resolved from the screen's content. With a null screen the action is
		// used as given.
		if(null != screen && ViewType.Generic == action)
		{
			action = ScreenRouter.viewTypeForScreen(screen.getContent());
		}

		SherlockFragment fragment = ScreenRouter.fragmentFor(action);

		// Only BaseFragment subclasses receive the screen, uri and view type. Any other fragment
		// from the router is shown unconfigured.
		if(BaseFragment.class.isInstance(fragment))
		{
			// allow the fragment to configure itself
			if(null != screen)
			{
				((BaseFragment) fragment).bindScreen(screen);
			}

			((BaseFragment) fragment).setUri(uri);
			((BaseFragment) fragment).setViewType(action);
		}

		// if this is a two pane view, ensure that the welcome fragment has been loaded
		if(this.twoPane)
		{
			ScreenContent screenContent = ScreenContent.Unspecified;
			if(null != screen)
			{
				screenContent = screen.getContent();
			}

			// These destinations clear the whole back stack and put a fresh welcome fragment under
			// them. That welcome fragment is not on the back stack, so the stack does not grow
			// across these choices.
			boolean show = ScreenContent.ClaimOptions == screenContent || ScreenContent.Expenses == screenContent
					|| ScreenContent.AccountDetails == screenContent || ScreenContent.ClaimsRequiringReceipts == screenContent
					|| ViewType.OneMe == action || ViewType.ContactUs == action || ViewType.Settings == action || ViewType.QuickView == action
					|| ViewType.HsaTransactionAccounts == action;

			if(show)
			{
				// ensure only one instance of the default welcome fragment on the stack
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

				showDetailFragment(new WelcomeFragment(), false);

				// ensure that the file slot state is reset
				this.resetFileSlots();
			}
		}

		// Goes on the back stack, replacing the welcome fragment or previous detail in the
		// container.
		showDetailFragment(fragment, true);
	}

	/**
	 * The current detail screen, or null when there is no BaseFragment detail, is handed to
	 * finishScreen.
	 */
	private void navigateBack(boolean reloadDetail)
	{
		BaseFragment fragment = getDetailFragment();
		Screen currentScreen = null;
		if(null != fragment)
		{
			currentScreen = fragment.getScreen();
		}

		finishScreen(currentScreen);

		if(reloadDetail)
		{
			// reloadDetailScreen itself calls navigateBack(false). Passing false there keeps the two
			// from recursing.
			reloadDetailScreen();
		}
	}

	// helpers

	private String getFirstWord(ListItem listItem)
	{
		// Returns the first space-separated word of the first line's Name, e.g. "3 receipts due"
		// gives "3". Returns null when there are no lines or no name, and "" when the name starts
		// with a space.
		ArrayList<Line> lines = listItem.Lines;
		if(null != lines && 1 <= lines.size())
		{
			Line line = lines.get(0);

			String name = line.Name;

			if(null != name)
			{
				String[] words = name.split(" ");

				if(null != words && 1 <= words.length)
				{
					return words[0];
				}
			}
		}

		return null;
	}

	/**
	 * Each call follows a fresh setContentView in showScreen, so a button hidden here never needs
	 * to be shown again.
	 */
	private void bindExpensesButton(Screen viewToDisplay)
	{
		// add method based on expenses item
		ListItem expensesItem = ResourceQuery.getFirstListItem(ListItemContent.Expenses, viewToDisplay);
		View expensesButton = findViewById(R.id.expenses_button);
		if(null == expensesItem)
		{
			expensesButton.setVisibility(View.GONE);
		}
		else
		{
			expensesButton.setOnClickListener(new ListItemClickListener(this, expensesItem));
		}
	}

	void startRequestPayment(ArrayList<Workflow> acctWorkflows)
	{
		// A single workflow is started directly. Any other count, including zero, opens the
		// account picker.
		if(1 == acctWorkflows.size())
		{
			new HomeWorkflowCallback(this).onWorkflowSelected(acctWorkflows.get(0));
		}
		else
		{
			AccountPickerDialogFragment dialog = new AccountPickerDialogFragment();
			dialog.configure(acctWorkflows, new HomeWorkflowCallback(this));

			showDialogFragment(dialog);
		}
	}

	/**
	 * Depends on the HSA transaction accounts URI that bindAccountActions stores, so
	 * bindAccountActions must run first, as showScreen does.
	 */
	private void bindHsaTransactionButton(Screen viewToDisplay)
	{
		View ll = findViewById(R.id.hsa_transaction_button);

		Uri uri = ServiceUris.getInstance().getHsaTransactionAccountsUri();

		if(null == uri)
		{
			ll.setVisibility(View.GONE);
		}
		else
		{
			ll.setOnClickListener(new HsaTransactionClickListener(this));
		}
	}

	private void bindRequestPaymentButton(Screen viewToDisplay)
	{
		View ll = findViewById(R.id.request_payment_button);

		ArrayList<Workflow> acctWorkflows = ResourceQuery.getRequestPaymentAndRequestPaymentByAccountWorkflows(viewToDisplay);

		// An empty workflow list hides the request payment button. Otherwise the click passes
		// every workflow on.
		if(0 == acctWorkflows.size())
		{
			ll.setVisibility(View.GONE);
		}
		else
		{
			ll.setOnClickListener(new ItemsClickListener(this, acctWorkflows));
		}
	}

	private void bindQuickViewButton(Screen viewToDisplay)
	{
		ListItem quickViewItem = ResourceQuery.getFirstListItem(ListItemContent.QuickView, viewToDisplay);

		View ll = findViewById(R.id.quickview_button);

		if(null == quickViewItem)
		{
			ll.setVisibility(View.GONE);
		}
		else
		{
			// Stored before the click listener is wired, so the URI is set even if the button is
			// never tapped.
			ServiceUris.getInstance().setQuickViewUri(quickViewItem.getUri());
			ll.setOnClickListener(new QuickViewClickListener(this, quickViewItem));
		}
	}

	// data dependent methods

	private void bindAccountActions(Screen viewToDisplay)
	{
		// Each item found stores its URI in the ServiceUris singleton. A missing item leaves the
		// earlier value in place, except IsHSATransactionAllowed, which is reset to null.
		ListItem listItem;
		Uri uri;

		// bind DebitCard
		listItem = ResourceQuery.getFirstListItem(ListItemContent.DebitCard, viewToDisplay);
		if(null != listItem)
		{
			uri = listItem.getUri();
			ServiceUris.getInstance().setDebitCardsUri(uri);
		}

		// bind LostStolenDetails
		listItem = ResourceQuery.getFirstListItem(ListItemContent.LostStolenDetails, viewToDisplay);
		if(null != listItem)
		{
			uri = listItem.getUri();
			ServiceUris.getInstance().setLostStolenDetailsUri(uri);
		}

		// bind ReportLostStolen
		listItem = ResourceQuery.getFirstListItem(ListItemContent.ReportLostStolen, viewToDisplay);
		if(null != listItem)
		{
			uri = listItem.getUri();
			ServiceUris.getInstance().setReportLostStolenUri(uri);
		}

		// bind StartupBundleLoginInformationAdHoc
		listItem = ResourceQuery.getFirstListItem(ListItemContent.StartupBundleLoginInformationAdHoc, viewToDisplay);
		if(null != listItem)
		{
			uri = listItem.getUri();
			ServiceUris.getInstance().setLoginInformationUri(uri);
		}

		listItem = ResourceQuery.getFirstListItem(ListItemContent.IsHSATransactionAllowed, viewToDisplay);
		if(null == listItem)
		{
			ServiceUris.getInstance().setHsaTransactionAccountsUri(null);
		}
		else
		{
			uri = listItem.getUri();
			ServiceUris.getInstance().setHsaTransactionAccountsUri(uri);
		}
	}

	/**
	 * Reads the cloned lists, not the live ones. The screen must be non-null. The count is the
	 * first word of the ReceiptsRequired item. When that list or item is absent, the
	 * receipts-required URI is cleared and the count becomes "0".
	 */
	private void updateReceiptsRequired(Screen screen)
	{
		List actionListClone = ResourceQuery.getFirstList(ListContent.ActionRequired, screen.getClonedLists());

		if(null != actionListClone)
		{
			ListItem listItem = ResourceQuery.getFirstListItem(ListItemContent.ReceiptsRequired, actionListClone.ListItems);
			if(null != listItem)
			{
				ServiceUris.getInstance().setReceiptsRequiredUri(listItem.getUri());

				String firstWord = this.getFirstWord(listItem);

				MenuController.getInstance().setMessageCount(firstWord);
			}
			else
			{
				ServiceUris.getInstance().setReceiptsRequiredUri(null);

				// clear out the receipts required count
				MenuController.getInstance().setMessageCount("0");
			}
		}
		else
		{

			ServiceUris.getInstance().setReceiptsRequiredUri(null);

			// clear out the receipts required count
			MenuController.getInstance().setMessageCount("0");
		}
	}

	/**
	 * Removes the LOADING fragment if present and does nothing otherwise.
	 */
	private void removeLoadingFragment()
	{
		// remove loading fragment if it exists
		Fragment loadingFragment = getSupportFragmentManager().findFragmentByTag("LOADING");
		if(null != loadingFragment)
		{
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(loadingFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

			try
			{
				ft.commitAllowingStateLoss();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	private void reloadDetailScreen()
	{
		// A detail screen that is not submittable as a form is finished and reloaded from the same
		// uri and view type. A submittable one is left as is.
		BaseFragment currentFragment = getDetailFragment();
		if(null != currentFragment)
		{
			Screen currentScreen = currentFragment.getScreen();
			if(!ResourceHelper.getIsScreenSubmittableAsForm(currentScreen))
			{
				// reload the current screen
				Uri uri = currentFragment.getUri();
				ViewType action = currentFragment.getViewType();

				navigateBack(false);

				loadScreen(uri, action);
			}
		}
		else
		{
			// With no detail fragment, only the loading view is dropped and the menu re-enabled.
			removeLoadingFragment();

			// enable the menu
			MenuController.getInstance().enableMenu(getMenu());
		}
	}

	private BaseFragment getDetailFragment()
	{
		Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("DETAILS");

		if(null != currentFragment && currentFragment instanceof BaseFragment)
		{
			return (BaseFragment) currentFragment;
		}
		else
		{
			return null;
		}
	}

	// overridden methods
	@Override
	protected BaseAdapter createAdapter(ArrayList<List> lists)
	{
		// The lists argument is not used.
		return new AccountListAdapter(this);
	}

	@Override
	public void openScreenWithExtras(Uri uri, String titleExtra, ViewType activityToOpen, HashMap<String, String> extras)
	{
		// show the screen as if a single pane activity
		if(!twoPane)
		{
			super.openScreenWithExtras(uri, titleExtra, activityToOpen, extras);
		}
		// use the two pane operation
		else
		{
			// persist the extra into the intent
			if(null != extras)
			{
				for(String key : extras.keySet())
				{
					String value = extras.get(key);
					getIntent().putExtra(key, value);
				}
			}

			if(null == uri)
			{
				// open a fragment based on the destination
				showScreen(null, activityToOpen, uri);
			}
			else
			{
				loadScreen(uri, activityToOpen);
			}
		}
	}

	@Override
	protected void saveScreenState(Bundle outState)
	{
		if(!twoPane)
		{
			super.saveScreenState(outState);
		}
		else
		{
			// retrieve the existing form state, if configured
			BaseFragment detailFragment = getDetailFragment();
			if(null != detailFragment)
			{
				Screen previousScreen = detailFragment.getScreen();

				// Saves this activity's screen, and only when the current detail screen is
				// submittable as a form.
				if(ResourceHelper.getIsScreenSubmittableAsForm(previousScreen))
				{
					outState.putSerializable("screen", this.getScreen());
				}
			}
		}
	}

	@Override
	public void showScreen(Screen viewToDisplay, boolean hasState)
	{
		// Must come first, since every findViewById below reads this layout. viewToDisplay must be
		// non-null for MenuItems and Title.
		setContentView(R.layout.activity_home);

		if(getResources().getBoolean(R.bool.portrait_only))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(getResources().getBoolean(R.bool.landscape_only))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		getSupportActionBar().show();

		ListView listView = ((ListView) findViewById(R.id.accountsList));

		restoreScreen(viewToDisplay);

		// bind the receipts required reference and count
		updateReceiptsRequired(viewToDisplay);

		MenuController.getInstance().setActivity(this);

		// create a reference to the menu items
		MenuItemCache.getInstance().cacheMenuItems(viewToDisplay.MenuItems);

		// adds the message center icon to the menu based on the message center reference
		MenuController.getInstance().updateMessageCenterIcon(getMenu());

		refreshLists(viewToDisplay);

		configureListView(listView);

		View detailContainer = findViewById(R.id.home_detail_container);
		// twoPane is only set here. Before the first showScreen it keeps its default of false.
		twoPane = ((null != detailContainer) && (View.VISIBLE == detailContainer.getVisibility()));

		// ensure that the welcome fragment is the default two-pane UI
		if(twoPane && !hasState)
		{
			showDetailFragment(new WelcomeFragment(), false);
		}

		getSupportActionBar().setTitle(viewToDisplay.Title);

		// store the service URIs referenced by the screen
		bindAccountActions(viewToDisplay);

		bindExpensesButton(viewToDisplay);

		// Runs after bindAccountActions so the HSA transaction accounts URI it reads is current.
		bindHsaTransactionButton(viewToDisplay);

		bindRequestPaymentButton(viewToDisplay);

		bindQuickViewButton(viewToDisplay);
	}

	@Override
	public void uploadBytes(byte[] bytes, Uri uri, PendingOperation op)
	{
		if(!twoPane)
		{
			super.uploadBytes(bytes, uri, op);
		}
		else
		{
			BaseFragment detailFragment = getDetailFragment();
			// In two-pane the upload goes to the detail fragment. It is dropped when there is
			// none.
			if(null != detailFragment)
			{
				detailFragment.submitForm(bytes, uri, op);
			}
		}
	}

	@Override
	protected ArrayList<List> filterLists(ArrayList<List> lists)
	{
		return ResourceQuery.getLists(ListContent.Accounts, lists);
	}

	@Override
	public void bindFragmentScreen(Screen screen)
	{
		if(!twoPane)
		{
			super.bindFragmentScreen(screen);
		}
		else
		{
			BaseFragment currentFragment = getDetailFragment();
			if(null != currentFragment)
			{
				currentFragment.bindScreen(screen);
			}
		}
	}

	@Override
	public ProgressHandler displayLoadingView(PendingOperation loadingViewType, Object... args)
	{
		// show the screen as if a single pane activity
		if(!twoPane)
		{
			return super.displayLoadingView(loadingViewType, args);
		}
		// use a progress bar
		else
		{
			// Logging in always uses the superclass loading view, even in two-pane. Everything
			// else gets a LoadingFragment in the detail pane, whose progress handler is returned.
			if(PendingOperation.LoggingIn == loadingViewType)
			{
				return super.displayLoadingView(loadingViewType, args);
			}
			else
			{
				LoadingFragment loadingFragment = showLoading(loadingViewType, args);
				return loadingFragment.getUpdateProgressBarOnPostProgressChangedHandler();
			}
		}
	}

	@Override
	public void retryLoad()
	{
		// show the screen as if a single pane activity
		if(!twoPane)
		{
			super.retryLoad();
		}
		else
		{
			reloadDetailScreen();
		}

	}

	@Override
	public void finishSuccessfully()
	{
		if(!twoPane)
		{
			super.finishSuccessfully();
		}
		else
		{
			// onBackPressed already calls reloadDetailScreen through navigateBack(true), so it runs
			// twice on this path.
			onBackPressed();

			reloadDetailScreen();
		}
	}

	@Override
	public HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> getListItemOnClickBehaviorTypeToBehaviorMap()
	{
		// Returned unchanged from the superclass.
		return super.getListItemOnClickBehaviorTypeToBehaviorMap();
	}

	@Override
	public void hideLoadingView()
	{
		if(!twoPane)
		{
			super.hideLoadingView();
		}
		else
		{
			removeLoadingFragment();
		}
	}

	@Override
	public void onBackPressed()
	{
		navigateBack(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Reapplies the orientation lock after a configuration change. portrait_only wins when
		// both flags are true.
		if(getResources().getBoolean(R.bool.portrait_only))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(getResources().getBoolean(R.bool.landscape_only))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
}
