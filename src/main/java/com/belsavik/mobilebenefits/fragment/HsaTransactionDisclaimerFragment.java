/*
 * Loads a list of HSA disclaimers from the URI given to newInstance and requires the user to
 * scroll to its end before posting the activity's form string. newInstance stores the title id and
 * URI in the arguments, onCreate reads them back along with the form extra, and onCreateView
 * starts the disclaimer request with this fragment as its callback. A successful load binds the
 * list, records the submit URL and attaches a scroll listener that enables submitting. The submit
 * response goes to the inner PostResponse handler, which shows the server message and returns
 * home.
 */
package com.belsavik.mobilebenefits.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelrenia.request.RequestCallback;
import com.pelrenia.request.RequestManager;
import com.pelrenia.resource.HsaDisclaimerDto;
import com.pelrenia.resource.HsaTransactionDisclaimersDto;
import com.belsavik.callback.ServiceResult;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.activity.BaseNonLoginActivity;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.mobilebenefits.operation.PendingOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Use the {@link HsaTransactionDisclaimerFragment#newInstance} factory method to create an instance
 * of this fragment.
 *
 */
public class HsaTransactionDisclaimerFragment
	extends SherlockFragment
	implements RequestCallback<HsaTransactionDisclaimersDto>
{
	// the fragment initialization parameters
	private static final String
		DISCLAIMER_TITLE_KEY = "TitleId",
		DISCLAIMER_URI_KEY = "DisclaimerUri";

	//boolean indicating that the form can be submitted(
	//user has scrolled to the end of the list)
	private boolean canSubmit = false;

	/**
	 * Form data from the hosting activity, read in onCreate and posted unchanged as the request
	 * body on submit.
	 */
	private String screenAsFormString;

	private int disclaimerTitleId;
	private String disclaimerUrl;
	/**
	 * Stays null until a disclaimer load succeeds, because it comes from that response.
	 */
	private String submitUrl;

	private ViewGroup userInputLayout;
	private TextView loadingText;
	private ListView disclaimerList;
	private Button submitButton;

	private View view;

	private PostResponse _postResponseHandler = new PostResponse();

	/**
	 * Handles the submit response, which has a different result type from the disclaimer load that
	 * the fragment itself handles.
	 */
	private class PostResponse implements RequestCallback<ConsumerLoginResult> {

		@Override
		public void onCallbackSuccess(ServiceResult<ConsumerLoginResult> serviceResult)
		{
			// Success still needs a login result to show; without one the generic error dialog is
			// shown.
			if(serviceResult != null && serviceResult.loginResult != null)
			{
				processResult(serviceResult.loginResult);
			}
			else
			{
				displayDefaultErrorDialog();
			}
		}

		@Override
		public void onCallbackFailure(ServiceResult<ConsumerLoginResult> serviceResult)
		{
			if(serviceResult != null && serviceResult.loginResult != null)
			{
				LoginErrorDialog loginErrorDialog = new LoginErrorDialog();
				loginErrorDialog.showLoginResult(serviceResult.loginResult, true);
				((BenefitsBaseActivity)getSherlockActivity()).showDialogFragment(loginErrorDialog);
			}
			else
			{
				displayDefaultErrorDialog();
			}
		}

		private void processResult(ConsumerLoginResult loginResult)
		{
			String message = loginResult.getMessage();
			// The bold tags are removed so the toast does not show them as literal text.
			message = message.replace("<b>", "").replace("</b>", "");
			BenefitsBaseActivity activity = (BenefitsBaseActivity)getSherlockActivity();
			activity.showToast(message);
			activity.goHome();
		}

	}
	/* Displays an error message using the base implementation. */
	final void displayDefaultErrorDialog()
	{
		// Shared fallback for both requests when no usable login result came back; it relies on
		// the host being a BenefitsBaseActivity.
		LoginErrorDialog errorDialog = new LoginErrorDialog();
		errorDialog.showDefaultError();
		((BenefitsBaseActivity)getSherlockActivity()).showDialogFragment(errorDialog);
	}



	/**
	 * Factory method to provide instances of this fragment.
	 *
	 * @param disclaimerTitleId
	 * @param disclaimerUri
	 *
	 * @return A new instance of fragment HsaTransactionDisclaimerFragment.
	 */
	public static final HsaTransactionDisclaimerFragment newInstance(int disclaimerTitleId, Uri disclaimerUri)
	{
		if(disclaimerUri == null)
		{
			throw new IllegalArgumentException("The getDisclaimerUri parameter cannot be null.");
		}
		HsaTransactionDisclaimerFragment fragment = new HsaTransactionDisclaimerFragment();
		//Store in a fragment-specific way to ensure the data will be retained when the device changes.
		Bundle args = new Bundle(2);
		args.putInt(DISCLAIMER_TITLE_KEY, disclaimerTitleId);
		// The URI is stored as a string; onCreate reads it back as a string and passes it straight
		// to the request.
		args.putString(DISCLAIMER_URI_KEY, disclaimerUri.toString());
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Empty constructor; per the current best practices necessary parameters should be passed in via
	 * newInstance().
	 */
	public HsaTransactionDisclaimerFragment() {}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment built with the empty constructor has no arguments, so it fails here rather
		// than later with null fields.
		if(getArguments() == null)
		{
			throw new IllegalArgumentException("Fragment arguments were not found. Use newInstance() "
				+ "to construct.");
		}
		// The cast requires the host activity to be a BenefitsBaseActivity.
		screenAsFormString = ((BenefitsBaseActivity)getSherlockActivity()).getFormExtra();
		disclaimerTitleId = getArguments().getInt(DISCLAIMER_TITLE_KEY);
		disclaimerUrl = getArguments().getString(DISCLAIMER_URI_KEY);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_hsa_transaction_disclaimer,
								container, false);

		loadingText = (TextView)view.findViewById(R.id.textView_loading);
		userInputLayout = (ViewGroup)view.findViewById(R.id.layout_user_input);
		((TextView)view.findViewById(R.id.textView_disclaimer_title)).setText(disclaimerTitleId);
		disclaimerList = (ListView)view.findViewById(R.id.listView_disclaimers);
		submitButton = (Button)view.findViewById(R.id.submit_button);

		// Only the loading text shows until a callback arrives; the input area stays hidden.
		loadingText.setVisibility(View.VISIBLE);
		userInputLayout.setVisibility(View.GONE);

		// canSubmit starts false, so this call only paints the button gray.
		updateSubmitButton(false);

		submitButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitButton_onClick();
			}
		});


		Button back_button = (Button) view.findViewById(R.id.back_button);
		// The back button works only when the host is HomeActivity; any other host hides it.
		if(getActivity() instanceof HomeActivity) {
			back_button.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View view) {
					getActivity().onBackPressed();
				}
			});
		}
		else
		{
			back_button.setVisibility(View.GONE);
		}
		RequestManager requestManager = RequestManager.getInstance();
		// A new request starts each time the view is created, and its result returns to this
		// fragment's callbacks.
		requestManager.request(disclaimerUrl, HsaTransactionDisclaimersDto.class, this);
		return view;
	}

	/* Click event handler for the submit button */
	final void submitButton_onClick()
	{
		//Submit the form or remind the user to scroll through the disclaimer list
		if(canSubmit)
		{
			// canSubmit is true only after the list has reached its bottom, and submitUrl is set
			// in the same success callback.
			submitDistribution();
		}
		else
		{
			Toast.makeText(
				getSherlockActivity(),
				R.string.fragment_hsa_transaction_disclaimer_reminder,
				Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the activity's submitting view, then posts the form string to the URL from the
	 * disclaimer response.
	 */
	private void submitDistribution()
	{
		((BaseNonLoginActivity)getActivity()).displayLoadingView(
			PendingOperation.SubmittingHsaDistribution);
		RequestManager requestManager = RequestManager.getInstance();
		requestManager.requestWithBody(submitUrl, screenAsFormString,
				ConsumerLoginResult.class, _postResponseHandler);
	}

	//Enables the submit button once the list has been scrolled to the end.
	final void updateSubmitButton(boolean canSubmit) {
		// Only true changes the state, so once enabled the button stays enabled. The scroll
		// listener is removed so later scrolling cannot turn it off again.
		if(canSubmit)
		{
			this.canSubmit = canSubmit;
			disclaimerList.setOnScrollListener(null);
		}
		// For example, the call from onCreateView leaves canSubmit false, so the text is gray;
		// after the list reaches its bottom it is white.
		submitButton.setTextColor(this.canSubmit ? Color.WHITE : Color.GRAY);
	}

	@Override
	public void onCallbackSuccess(ServiceResult<HsaTransactionDisclaimersDto> serviceResult)
	{
		loadingText.setVisibility(View.GONE);
		// A missing or empty disclaimer list counts as an error. The input area then stays hidden,
		// so submitting is never possible.
		if(serviceResult.data != null
				&& serviceResult.data.Disclaimers != null
				&& serviceResult.data.Disclaimers.size() > 0) {
			bindDisclaimerList(serviceResult.data.Disclaimers);
			disclaimerList.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
									 int visibleItemCount, int totalItemCount) {
					// canScrollVertically(1) is false once the list cannot move further down. For
					// example, when the last row is fully visible this passes true and enables
					// submitting.
					updateSubmitButton(!view.canScrollVertically(1));
				}
			});
			userInputLayout.setVisibility(View.VISIBLE);
			submitUrl = serviceResult.data.SubmitUrl;
		}
		else
		{
			displayDefaultErrorDialog();
		}
	}

	@Override
	public void onCallbackFailure(ServiceResult<HsaTransactionDisclaimersDto> serviceResult) {
		// The loading text is hidden on failure as well as on success.
		loadingText.setVisibility(View.GONE);
		// A login result that reports failure gets its own dialog; anything else falls back to the
		// generic error.
		if(serviceResult.loginResult != null
				&& !serviceResult.loginResult.getIsSuccessful()) {
			LoginErrorDialog loginErrorDialog = new LoginErrorDialog();
			loginErrorDialog.showLoginResult(serviceResult.loginResult);
			((BenefitsBaseActivity)getSherlockActivity()).showDialogFragment(loginErrorDialog);
		} else {
			displayDefaultErrorDialog();
		}
	}

	//Bind a list of HsaDisclaimerDtos to a listview adapter
	private void bindDisclaimerList(List<HsaDisclaimerDto> disclaimerDtoList)
	{
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map;
		for(HsaDisclaimerDto disclaimer : disclaimerDtoList)
		{
			map = new HashMap<String, String>();
			// These keys must match the from-array below, which maps Header to text1 and Text to
			// text2 of the two-line row layout.
			map.put("Header", disclaimer.Header);
			map.put("Text", disclaimer.Text);
			items.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(getSherlockActivity(),
			items,
			android.R.layout.two_line_list_item,
			new String[]{"Header", "Text"},
			new int[]{android.R.id.text1, android.R.id.text2});
		disclaimerList.setAdapter(adapter);
	}
}
