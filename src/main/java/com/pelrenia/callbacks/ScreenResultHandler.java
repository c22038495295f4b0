/*
 * Sends the result of a service call made from an ActivityScreen to follow-up work chosen by the
 * content of the activity's current screen. It works like the fragment handler but calls the
 * activity directly. Success may finish the activity, retarget a shared HSA service URI and open a
 * disclaimer, fetch elevate-permissions text, restart login, or leave the security-questions
 * screen with RESULT_OK. Anything else goes to the activity's upload-result handling. Failure
 * branches on the login status, and two static helpers read the username and new password from the
 * form, which FragmentResultHandler also uses.
 */
package com.pelrenia.callbacks;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.pelrenia.rsa.TextValue;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.consumer.ConsumerLoginStatus;
import com.belsavik.callback.ContextResultHandler;
import com.belsavik.callback.ServiceResult;
import com.belsavik.session.AuthSession;
import com.belsavik.session.ConsumerRequestRunner;
import com.belsavik.session.CredentialManager;
import com.belsavik.session.LoginPreferences;
import com.belsavik.session.PostQueue;
import com.belsavik.session.ServiceUris;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemContent;
import com.belsavik.resource.ResourceHelper;
import com.belsavik.resource.ResourceQuery;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ScreenContent;
import com.belsavik.resource.ViewType;

/**
 * T types the ServiceResult payload. A is the activity that gets the result, and it is passed to
 * the superclass as its context.
 */
public class ScreenResultHandler<T, A extends ActivityScreen> extends ContextResultHandler
{
  public ScreenResultHandler(A context)
  {
    super(context);
  }

  @Override
  public void handleGetDataIsSuccessful(ServiceResult result, Object activity)
  {
    // The cast is unchecked. After erasure it only checks against ActivityScreen, so any other
    // context throws ClassCastException here.
    handleSuccess(result, (A) activity);
  }

  @Override
  public void handleGetDataIsUnsuccessful(ServiceResult result, Object activity)
  {
    handleFailure(result, (A) activity);
  }

  public void handleSuccess(ServiceResult<T> result, A context)
  {
    final Screen screen = context.getScreen();
    // The screen on display, not the response, decides which branch runs.
    final ScreenContent screenContent = screen.getContent();
    if (screenContent == ScreenContent.MobileAgreementOptions)
    {
      context.finishSuccessfully();
    }
    else if (screenContent == ScreenContent.HsaDistributionOptions)
    {
      // Switch the service destination to the link returned by the server.
      final String serializedForm = screen.getScreenAsFormString();
      // The form is serialized before the switch. The parsed Link.Uri replaces the distribution
      // URI in the ServiceUris singleton, which is shared beyond this activity.
      Uri infoUri = Uri.parse(result.loginResult.Link.Uri);
      ServiceUris.getInstance().setHsaDistributionUri(infoUri);

      // Show the disclaimer screen.
      context.openScreenWithForm(
          null, context.getResources().getString(R.string.hsa_transaction), ViewType.HsaDistributionDisclaimer,
          serializedForm
      );
    }
    else if (screenContent == ScreenContent.HsaContributionOptions)
    {
      // Switch the service destination to the link returned by the server.
      final String serializedForm = screen.getScreenAsFormString();
      // This is the contribution counterpart of the branch above.
      Uri infoUri = Uri.parse(result.loginResult.Link.Uri);
      ServiceUris.getInstance().setHsaContributionUri(infoUri);

      // Show the disclaimer screen.
      context.openScreenWithForm(
          null, context.getResources().getString(R.string.hsa_transaction), ViewType.HsaContributionDisclaimer,
          serializedForm
      );
    }
    else if (screenContent == ScreenContent.ElevatePermissionsOptions)
    {
      // The token is taken from loginResult and saved before the follow-up request is started.
      CredentialManager.getInstance().storeIdpToken(result.loginResult.getIdpToken());

      // Fetch text from the elevate-permissions resource.
      ActivityScreenHandler rtnHandler = new ActivityScreenHandler<>(context);
      Uri elevatePermissionsUri = ServiceUris.getInstance().getElevatePermissionsUri();
      // The TextValue response is delivered to an ActivityScreenHandler wrapping this same
      // activity.
      ConsumerRequestRunner.getInstance(context).getData(elevatePermissionsUri, rtnHandler, TextValue.class);
    }
    else if (screenContent == ScreenContent.LoginInformationOptions)
    {
      // Advance to the login activity.
      String message = ((ConsumerLoginResult) result.data).getMessage();
      // The saved login-information bundle is cleared before login restarts with the message and
      // the username and new password found in the form.
      AuthSession.getInstance().clearLoginInformationBundle();
      BenefitsBaseActivity.startLoginWithMessage(context, message, findUsername(screen), findNewPassword(screen));
    }
    else if (screenContent == ScreenContent.SecurityQuestionsOptions)
    {
      String message = ((ConsumerLoginResult) result.data).getMessage();
      AuthSession.getInstance().clearSecurityQuestionsBundle();

      LoginPreferences prefs = LoginPreferences.getInstance();
      // Both the security-questions bundle and the stored ticket are cleared before leaving.
      prefs.clearTicket();

      // The result is set before onBackPressed, because a result set after the activity finishes
      // is not delivered to the caller.
      context.setResult(Activity.RESULT_OK);
      context.onBackPressed();

      // Show the server's message, if any.
      if (message != null && message.length() > 0)
      {
        // A null or empty message shows no toast.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
      }
    }
    else
    {
      // Default case: the activity gets the server message, this screen's failure text, the next
      // linked-resource URI and a queue of the screen's local receipt file slots.
      final ConsumerLoginResult loginResult = (ConsumerLoginResult) result.data;
      context.handleUploadResult(
          loginResult.getMessage(),
          context.getPostLinkedResourceUnsuccessfulMessage(screenContent),
          loginResult.getLinkedResourceUri(),
          PostQueue.create(ResourceHelper.getUploadReceiptsListLocalReceiptFileSlots(screen))
      );
    }
  }

  public void handleFailure(ServiceResult<T> result, A context)
  {
    final Screen screen = context.getScreen();

    // The status comes from loginResult. Statuses not matched below fall through to the generic
    // dialog.
    final ConsumerLoginResult loginResult = result.loginResult;
    if (ConsumerLoginStatus.FormValidationFailed == loginResult.getStatus())
    {
      // The reasons are set on the model before showScreen redraws it, and then the view scrolls
      // to the selected item.
      ResourceHelper.setValidationFailureReasons(screen, loginResult.Reasons);
      context.showScreen(screen, false);
      context.scrollToSelectedItem();
    }
    else if (ConsumerLoginStatus.TwoFactorAuthAnswerStatusAnswerIncorrect == loginResult.getStatus())
    {
      final LoginErrorDialog frag = new LoginErrorDialog();
      // A wrong two-factor answer passes both flags as false and redraws the screen after the
      // dialog.
      frag.showMessageWithFlags(loginResult.getMessage(), false, false);
      context.showDialogFragment(frag);
      context.showScreen(screen, false);
    }
    else if (ConsumerLoginStatus.TwoFactorAuthLoginStatusAccountLockedOut == loginResult.getStatus())
    {
      final LoginErrorDialog frag = new LoginErrorDialog();
      // A lockout sets the first flag to true and does not redraw the screen.
      frag.showMessageWithFlags(loginResult.getMessage(), true, false);
      context.showDialogFragment(frag);
    }
    else if (ConsumerLoginStatus.InvalidToken == loginResult.getStatus())
    {
      final LoginErrorDialog frag = new LoginErrorDialog();
      // An invalid token shows a flagless message and leaves the screen as it is.
      frag.showMessage(loginResult.getMessage());
      context.showDialogFragment(frag);
    }
    else
    {
      // Any other status shows the generic dialog and then redraws the screen without the second
      // option.
      context.showPostFormUnsuccessfulDialog(screen);
      context.showScreen(screen, false);
    }
  }

  /**
   * Prefers the new username entered in the form; otherwise uses the current username.
   */
  static String findUsername(Screen screen)
  {
    // This stays null when neither item is on the screen.
    String result = null;

    final ListItem newUsernameContent = ResourceQuery.getFirstListItem(ListItemContent.LoginInformationOptionsChangeUsernameNew, screen);
    if (null != newUsernameContent)
    {
      // A present new-username item wins even if its text is empty, because the check is on the
      // item, not its text.
      result = newUsernameContent.Input.TextField.getDisplayString();
    }
    else
    {
      final ListItem usernameContent = ResourceQuery.getFirstListItem(ListItemContent.LoginInformationOptionsUsername, screen);
      if (null != usernameContent)
      {
        // The current username is the value of the item's first line, so at least one line must
        // exist.
        result = usernameContent.Lines.get(0).Value;
      }
    }

    return result;
  }

  /**
   * Returns the typed text of the first new-password item, or null when the screen has none.
   */
  static String findNewPassword(Screen screen)
  {
    String result = null;

    final ListItem passwordContent = ResourceQuery.getFirstListItem(ListItemContent.LoginInformationOptionsPasswordNew, screen);
    if (null != passwordContent)
    {
      result = passwordContent.Input.TextField.getDisplayString();
    }

    return result;
  }
}
