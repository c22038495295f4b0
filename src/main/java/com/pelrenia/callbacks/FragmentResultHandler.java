/*
 * Sends the result of a service call made from a fragment to follow-up work. The follow-up is
 * chosen by the content of the fragment's current screen. The two overridden callbacks cast the
 * untyped context to the fragment type and forward to handleSuccess or handleFailure. On success,
 * a screen may finish the owning activity, fetch more text, retarget a shared service URI and open
 * a disclaimer, restart login, or post remaining linked resources. On failure, the login status in
 * the result chooses between showing validation errors, an error dialog or a generic failure
 * dialog.
 */
package com.pelrenia.callbacks;

import android.net.Uri;

import com.pelrenia.rsa.TextValue;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.consumer.ConsumerLoginStatus;
import com.belsavik.callback.ContextResultHandler;
import com.belsavik.callback.ServiceResult;
import com.belsavik.session.ConsumerRequestRunner;
import com.belsavik.session.CredentialManager;
import com.belsavik.session.PostQueue;
import com.belsavik.session.ServiceUris;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.mobilebenefits.fragment.BaseFragment;
import com.belsavik.resource.ResourceHelper;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ScreenContent;
import com.belsavik.resource.ViewType;

/**
 * T is the payload type of the ServiceResult. A is the fragment that gets the result, and it is
 * also passed to the superclass as its context.
 */
public class FragmentResultHandler<T, A extends BaseFragment> extends ContextResultHandler
{
  public FragmentResultHandler(A context)
  {
    super(context);
  }

  @Override
  public void handleGetDataIsSuccessful(ServiceResult result, Object context)
  {
    // The cast is unchecked. After erasure it only checks against BaseFragment, so a context that
    // is not a fragment throws ClassCastException here.
    handleSuccess(result, (A) context);
  }

  @Override
  public void handleGetDataIsUnsuccessful(ServiceResult result, Object context)
  {
    handleFailure(result, (A) context);
  }

  public void handleSuccess(ServiceResult<T> result, A context)
  {
    // The branch is picked by the screen on display when the result arrives, not by the returned
    // data.
    final Screen screen = context.getScreen();
    final ScreenContent screenContent = screen.getContent();
    if (ScreenContent.MobileAgreementOptions == screenContent)
    {
      context.getOwningActivity().finishSuccessfully();
    }
    else if (screenContent == ScreenContent.ElevatePermissionsOptions)
    {
      // The token is read from loginResult rather than data, and it is stored in the
      // CredentialManager singleton before the elevate-permissions request is started.
      CredentialManager.getInstance().storeIdpToken(result.loginResult.getIdpToken());

      // Fetch text from the elevate-permissions resource.
      ActivityScreenHandler rtnHandler = new ActivityScreenHandler<>((ActivityScreen) context.getSherlockActivity());
      Uri elevatePermissionsUri = ServiceUris.getInstance().getElevatePermissionsUri();
      ConsumerRequestRunner.getInstance(context.getSherlockActivity()).getData(elevatePermissionsUri, rtnHandler, TextValue.class);
    }
    else if (screenContent == ScreenContent.HsaDistributionOptions)
    {
      // Switch the service destination to the link returned by the server.
      final String serializedForm = screen.getScreenAsFormString();
      // The form is serialized before the URI changes. The server's Link.Uri is parsed and
      // replaces the distribution URI held by the ServiceUris singleton, which is shared state
      // that outlives this call.
      Uri infoUri = Uri.parse(result.loginResult.Link.Uri);
      ServiceUris.getInstance().setHsaDistributionUri(infoUri);

      ((ActivityScreen) context.getSherlockActivity()).openScreenWithForm(
          null, context.getSherlockActivity().getString(R.string.hsa_transaction), ViewType.HsaDistributionDisclaimer,
          serializedForm
      );
    }
    else if (screenContent == ScreenContent.HsaContributionOptions)
    {
      // Switch the service destination to the link returned by the server.
      final String serializedForm = screen.getScreenAsFormString();
      // This mirrors the distribution branch, but it sets the contribution URI and opens the
      // contribution disclaimer.
      Uri infoUri = Uri.parse(result.loginResult.Link.Uri);
      ServiceUris.getInstance().setHsaContributionUri(infoUri);

      ((ActivityScreen) context.getSherlockActivity()).openScreenWithForm(
          null, context.getSherlockActivity().getString(R.string.hsa_transaction), ViewType.HsaContributionDisclaimer,
          serializedForm
      );
    }
    else if (screenContent == ScreenContent.LoginInformationOptions)
    {
      // Here the result data is cast to ConsumerLoginResult. The username and new password are
      // read from the on-screen form by ScreenResultHandler's helpers, and either may be null.
      String message = ((ConsumerLoginResult) result.data).getMessage();
      String username = ScreenResultHandler.findUsername(screen);
      String newPassword = ScreenResultHandler.findNewPassword(screen);
      BenefitsBaseActivity.startLoginWithMessage(context.getSherlockActivity(), message, username, newPassword);
    }
    else
    {
      // Post any linked resources that still need to be posted, otherwise complete.
      final ConsumerLoginResult loginResult = (ConsumerLoginResult) result.data;
      // Default case: the fragment gets the server message, this screen's failure text, the next
      // linked-resource URI and a queue of the screen's local receipt file slots, and it decides
      // whether to post again or complete.
      context.postNextLinkedResourceIfNecessaryOtherwiseComplete(
        loginResult.getMessage(),
        context.getOwningActivity().getPostLinkedResourceUnsuccessfulMessage(screenContent),
        loginResult.getLinkedResourceUri(),
            PostQueue.create(ResourceHelper.getUploadReceiptsListLocalReceiptFileSlots(screen))
      );
    }
  }

  public void handleFailure(ServiceResult<T> result, A context)
  {
    final Screen screen = context.getScreen();

    // Failure handling reads the status from loginResult. Any status not matched below falls
    // through to the generic dialog.
    final ConsumerLoginResult loginResult = result.loginResult;
    if (ConsumerLoginStatus.FormValidationFailed == loginResult.getStatus())
    {
      // The reasons are written into the screen model first, so the rebind that follows shows
      // them. The list then scrolls to the first item with an error.
      ResourceHelper.setValidationFailureReasons(screen, loginResult.Reasons);
      context.getOwningActivity().bindFragmentScreen(screen);
      context.scrollToFirstListItemThatHasInputValidationError();
    }
    else if (ConsumerLoginStatus.TwoFactorAuthAnswerStatusAnswerIncorrect == loginResult.getStatus())
    {
      final LoginErrorDialog frag = new LoginErrorDialog();
      // A wrong two-factor answer passes both flags as false, and the screen is rebound after the
      // dialog is shown.
      frag.showMessageWithFlags(loginResult.getMessage(), false, false);
      context.getOwningActivity().showDialogFragment(frag);
      context.getOwningActivity().bindFragmentScreen(screen);
    }
    else if (ConsumerLoginStatus.TwoFactorAuthLoginStatusAccountLockedOut == loginResult.getStatus())
    {
      final LoginErrorDialog frag = new LoginErrorDialog();
      // For a lockout the first flag is true, and unlike the wrong-answer case the screen is not
      // rebound.
      frag.showMessageWithFlags(loginResult.getMessage(), true, false);
      context.getOwningActivity().showDialogFragment(frag);
    }
    else if (ConsumerLoginStatus.InvalidToken == loginResult.getStatus())
    {
      final LoginErrorDialog frag = new LoginErrorDialog();
      // An invalid token uses the flagless showMessage and also leaves the screen as it is.
      frag.showMessage(loginResult.getMessage());
      context.getOwningActivity().showDialogFragment(frag);
    }
    else
    {
      // Any other status shows the generic dialog for this screen and then rebinds it.
      context.getOwningActivity().showPostFormUnsuccessfulDialog(screen);
      context.getOwningActivity().bindFragmentScreen(screen);
    }
  }
}
