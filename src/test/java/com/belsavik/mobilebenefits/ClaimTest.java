/*
 * Robolectric tests that drive the claim screens from Home against the test service, covering
 * filing a claim, receipt photos, uploads and downloads. The claimForm helper clicks the
 * request-payment button, picks an account in the picker dialog and returns the
 * ClaimOptionsActivity that Home started. fillClaim then fills the amount and provider and makes
 * two successive picker choices. Each test then asserts on toasts, on rows of the account and
 * claim screens, or on the intents and files produced for receipts. Every test begins from a fresh
 * login, and the service's replies supply the claim numbers and texts being checked.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.belsavik.mobilebenefits.activity.AccountDetailsActivity;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.ClaimOptionsActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.MessageCenterActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Claims and receipts: filing a claim, receipt photos, uploads and downloads. */
public class ClaimTest extends AppTest {

    /** Opens the claim form of the account the picker lists at the index. */
    private static ClaimOptionsActivity claimForm(HomeActivity home, int account) throws Exception {
        // The button opens the account picker dialog on Home; clicking its list item at the index
        // is what starts the claim form.
        home.findViewById(R.id.request_payment_button).performClick();
        ((AlertDialog) dialog(home).getDialog()).getListView().performItemClick(null, account, account);
        // The started form is taken from Home's next started activity and shown before any of its
        // rows are read.
        return shown(next(home, ClaimOptionsActivity.class));
    }

    /**
     * The claim form and the account details screen both keep their rows in a list with this id,
     * so one helper serves both.
     */
    private static ListView form(Activity activity) {
        return (ListView) activity.findViewById(R.id.transactionsList);
    }

    /** How many rows of the list hold an action button. */
    private static int actionRows(ListView list) {
        // Each row is inflated afresh with a null convertView, so rows scrolled off screen are
        // counted too; a row counts once if any view in it has the id Action.
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows += list.getAdapter().getView(i, null, list).findViewById(R.id.Action) != null ? 1 : 0;
        }
        return rows;
    }

    private static void pick(FragmentActivity activity, int index) throws Exception {
        ((AlertDialog) dialog(activity).getDialog()).getListView().performItemClick(null, index, index);
        // Idling the main looper runs whatever the choice queued before the caller reads the
        // screen or opens the next picker.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills amount and provider and picks Medical, then Prescription. */
    private static void fillClaim(ClaimOptionsActivity form, String provider) throws Exception {
        fill(form(form), "ClaimOptionAmount", "42.50");
        fill(form(form), "ClaimOptionProvider", provider);
        // Tapping the category row opens a picker: index 0 there is Medical, and the second
        // picker's index 1 is Prescription, which the claim screen later shows as "Medical -
        // Prescription".
        tap(form(form), "ClaimOptionCategoryAndType");
        pick(form, 0);
        pick(form, 1);
    }

    @Test
    public void claimFiledWithAReceiptPhotoShowsInTheAccountsActivity() throws Exception {
        HomeActivity home = login();
        ClaimOptionsActivity form = claimForm(home, 0);
        fillClaim(form, "Dr. Who");
        fill(form(form), "ClaimOptionMileage", "12");
        tap(form(form), "ClaimOptionDateOfService");
        DatePickerDialog date = (DatePickerDialog) dialog(form).getDialog();
        // DatePicker months are zero-based, so (2024, 2, 5) is March 5, which the claim screen
        // shows as 03/05/2024.
        date.updateDate(2024, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The tap on the receipt row runs inside takePhoto, and the photo it adds is later listed
        // on the claim as receipt-1.jpg.
        takePhoto(form, () -> tap(form(form), "ClaimOptionHasAttachedReceipt"));
        submitForm(form(form));

        // The progress text is checked before the form finishes, so the upload step is actually
        // observed and not only its result.
        waitFor(() -> texts(form).contains("Submitting receipt 1 of 1…"));
        waitFor(form::isFinishing);
        // The amount in the toast echoes the 42.50 entered in the form.
        assertEquals("Your claim CLM5001 for $42.50 was submitted.", ShadowToast.getTextOfLatestToast());
        tap((ListView) home.findViewById(R.id.accountsList), "Account");
        AccountDetailsActivity account = shown(next(home, AccountDetailsActivity.class));
        assertTrue(texts(account).toString(), texts(account).contains("Dr. Who"));
        tap(form(account), "AccountActivity");
        ActivityScreen claim = shown(next(account, ActivityScreen.class));
        assertTrue(texts(row(list(claim), "ClaimCategory")).contains("Medical - Prescription"));
        assertTrue(texts(row(list(claim), "ClaimMileage")).contains("12"));
        assertTrue(texts(row(list(claim), "ClaimDateOfService")).contains("03/05/2024"));
        // The claim was filed with a receipt attached, so it no longer needs one.
        assertTrue(texts(row(list(claim), "ClaimReceiptRequired")).contains("No"));
        assertTrue(texts(row(list(claim), "Receipt")).contains("receipt-1.jpg"));
    }

    @Test
    public void aSingleWorkflowOpensItsClaimFormWithoutThePicker() throws Exception {
        // The nocards user's request-payment button opens the claim form directly, with no picker
        // dialog in between.
        HomeActivity home = loginAs("nocards", PASSWORD);
        home.findViewById(R.id.request_payment_button).performClick();

        ClaimOptionsActivity form = shown(next(home, ClaimOptionsActivity.class));
        assertTrue(texts(form).contains("Plan Information"));
    }

    @Test
    public void aWorkflowWithAMessageShowsItAndOpensNothing() throws Exception {
        HomeActivity home = login();
        home.findViewById(R.id.request_payment_button).performClick();
        // Index 2 of the picker carries a message, so choosing it shows that message in a dialog
        // instead of starting an activity.
        pick(home, 2);

        assertTrue(texts(dialog(home)).toString(), texts(dialog(home)).contains("Claims can't be filed for Health Savings Account in the app."));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aRequiredFieldLeftEmptyShowsItsMessageAndSendsNothing() throws Exception {
        ClaimOptionsActivity form = claimForm(login(), 0);
        // Only the provider is filled; the amount row is left empty.
        fill(form(form), "ClaimOptionProvider", "Dr. Who");
        submitForm(form(form));
        // Idling lets the validation result reach the form's rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(texts(row(form(form), "ClaimOptionAmount")).contains(form.getString(R.string.OtherValidationErrorMessageNotSpecified)));
        // The submitting text never appears, which shows that nothing was sent to the service.
        assertFalse(texts(form).contains(form.getString(R.string.GenericActivitySubmittingClaim)));
    }

    @Test
    public void theServicesValidationReasonsShowUnderTheirFields() throws Exception {
        ClaimOptionsActivity form = claimForm(login(), 0);
        // A provider of one space is submitted, and the reason from the reply is expected under
        // the provider row while the form stays open.
        fillClaim(form, " ");
        submitForm(form(form));

        // form(form) can be null while the list is being rebuilt, so it is checked before its rows
        // are read.
        waitFor(() -> form(form) != null && texts(row(form(form), "ClaimOptionProvider")).contains("Please enter the provider."));
        assertFalse(form.isFinishing());
    }

    @Test
    public void receiptPhotosFillTheFourSlotsAndOpenAsJpeg() throws Exception {
        ClaimOptionsActivity form = claimForm(login(), 0);
        // Four photos fill all four receipt slots.
        for (int i = 0; i < 4; i++) {
            takePhoto(form, () -> tap(form(form), "ClaimOptionHasAttachedReceipt"));
        }

        assertEquals(4, count(form(form), "ClaimOptionLocalReceipt"));
        // With every slot used, only one row still holds an action button and the add-receipt row
        // is gone.
        assertEquals(1, actionRows(form(form)));
        assertEquals(0, count(form(form), "ClaimOptionHasAttachedReceipt"));
        tap(form(form), "ClaimOptionLocalReceipt");
        // The started activity is a chooser, and the intent that views the receipt rides in its
        // EXTRA_INTENT.
        Intent view = shadowOf(form).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        // A non-empty file shows the photo was actually written before being offered for viewing.
        assertTrue(new File(view.getData().getPath()).length() > 0);
    }

    @Test
    public void aReceiptUploadedForAMessageCenterClaimClearsItsNeed() throws Exception {
        HomeActivity home = login();
        shadowOf(home).clickMenuItem(R.id.action_message_center);
        MessageCenterActivity center = shown(next(home, MessageCenterActivity.class));
        tap((ListView) center.findViewById(R.id.claims_list), "ClaimRequiringReceipt");
        ActivityScreen claim = shown(next(center, ActivityScreen.class));
        assertTrue(texts(row(list(claim), "ClaimReceiptRequired")).contains("Yes"));
        // The NewReceipt row on the claim screen starts the photo and its upload.
        takePhoto(claim, () -> tap(list(claim), "NewReceipt"));

        // The wait ends once a toast exists, and only then is its text compared.
        waitFor(() -> ShadowToast.getTextOfLatestToast());
        assertEquals("Your receipt for claim CLM1002 was received.", ShadowToast.getTextOfLatestToast());
        // The claim screen reloads after the upload, so the receipt row is re-read until it shows
        // No.
        waitFor(() -> list(claim) != null && texts(row(list(claim), "ClaimReceiptRequired")).contains("No"));
    }

    @Test
    public void aDatePickerOpenWhenTheFormIsRecreatedClosesAndTheFormStays() throws Exception {
        HomeActivity home = login();
        home.findViewById(R.id.request_payment_button).performClick();
        ((AlertDialog) dialog(home).getDialog()).getListView().performItemClick(null, 0, 0);
        // A controller is kept so that the form can be recreated as on a configuration change.
        ActivityController<ClaimOptionsActivity> controller = started(home, ClaimOptionsActivity.class);
        tap(form(shown(controller.get())), "ClaimOptionDateOfService");
        assertTrue(dialog(controller.get()).getDialog() instanceof DatePickerDialog);

        // After recreation no fragment tagged "Dialog" is restored, so the date picker is gone.
        controller.recreate();
        ClaimOptionsActivity again = shown(controller.get());
        assertNull(again.getSupportFragmentManager().findFragmentByTag("Dialog"));
        // The date row must still be found in the recreated form's list.
        position(form(again), "ClaimOptionDateOfService");
    }

    /** Opens the first claim of the first account, which has a receipt. */
    private static ActivityScreen paidClaim() throws Exception {
        HomeActivity home = login();
        tap((ListView) home.findViewById(R.id.accountsList), "Account");
        AccountDetailsActivity account = shown(next(home, AccountDetailsActivity.class));
        tap(form(account), "AccountActivity");
        return shown(next(account, ActivityScreen.class));
    }

    @Test
    public void aDownloadedReceiptOpensWithTheServicesContentType() throws Exception {
        ActivityScreen claim = paidClaim();
        // Storage is reported mounted so that the downloaded receipt can be written to a file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(list(claim), "Receipt");

        // waitFor hands back the chooser intent once the screen has started it.
        Intent chooser = waitFor(() -> shadowOf(claim).getNextStartedActivity());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", view.getType());
        File file = new File(view.getData().getPath());
        byte[] bytes = Files.readAllBytes(file.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the bytes match the image/jpeg type.
        assertEquals(0xFF, bytes[0] & 0xFF);
        assertEquals(0xD8, bytes[1] & 0xFF);
        // Returning RESULT_OK for the chooser makes the screen remove the downloaded file, so it
        // no longer exists.
        shadowOf(claim).receiveResult(chooser, Activity.RESULT_OK, null);
        assertFalse(file.exists());
    }

    @Test
    public void withoutExternalStorageADownloadShowsNotAvailable() throws Exception {
        ActivityScreen claim = paidClaim();
        // With storage unmounted, tapping the receipt shows the not-available dialog and starts no
        // activity.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        tap(list(claim), "Receipt");

        assertTrue(texts(dialog(claim)).contains(claim.getString(R.string.GenericActivityDialogBoxMessageExternalMediaNotAvailable)));
        assertNull(shadowOf(claim).getNextStartedActivity());
    }
}
