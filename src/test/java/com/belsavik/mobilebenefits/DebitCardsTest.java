/*
 * Tests for the debit card screens, reached from Home's menu through 1Me. The cards helper opens
 * the list and waits until its loading text is gone. The details helper taps a card and waits
 * until the selected-card label no longer shows the loading string. The tests then check each
 * card's fields and the lost-or-stolen flow from details to report and back. After a report,
 * results are handed back with returnResult so that details and then the list reload and show the
 * new status.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.mobilebenefits.activity.DebitCardDetailsActivity;
import com.belsavik.mobilebenefits.activity.DebitCardLostStolenActivity;
import com.belsavik.mobilebenefits.activity.DebitCardsActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.OneMeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class DebitCardsTest extends AppTest {

    /** Opens the debit card list from 1Me, as the user does from Home's menu. */
    private static DebitCardsActivity cards(HomeActivity home) throws Exception {
        // The 1Me menu item opens OneMeActivity, and its debit card button opens the card list.
        shadowOf(home).clickMenuItem(R.id.action_1me);
        OneMeActivity me = next(home, OneMeActivity.class);
        me.findViewById(R.id.button_debit_card).performClick();
        DebitCardsActivity cards = next(me, DebitCardsActivity.class);
        // The list loads its cards asynchronously, and its rows are present only once the loading
        // label is GONE.
        waitFor(() -> cards.findViewById(R.id.textView_loading).getVisibility() == View.GONE);
        return cards;
    }

    /** Taps the card at the position and waits for its details. */
    private static DebitCardDetailsActivity details(DebitCardsActivity cards, int at) throws Exception {
        ListView list = (ListView) cards.findViewById(R.id.cardsList);
        // The row view inflated for the position is passed as the clicked view, as a click from
        // the list itself would pass it.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        DebitCardDetailsActivity details = next(cards, DebitCardDetailsActivity.class);
        // The label reads the loading string until the card's details have been bound.
        waitFor(() -> !((TextView) details.findViewById(R.id.textView_SelectedCard_Label)).getText().toString()
                .equals(details.getString(R.string.loading)));
        return details;
    }

    private static boolean visible(Activity activity, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both give false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theListShowsEachCardsHolderMaskedNumberAndStatus() throws Exception {
        ArrayList<String> shown = texts(cards(login()));
        // Each card adds its holder, masked number and status to the list's texts.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("JANE DOE", "x1111", "Active", "JOHN DOE", "x2222", "Inactive")));
    }

    @Test
    public void aUserWithoutCardsSeesNoDebitCards() throws Exception {
        DebitCardsActivity cards = cards(loginAs("nocards", PASSWORD));
        // The no-cards text shows and the list itself is hidden.
        assertTrue(visible(cards, R.id.textView_nodebitcards));
        assertFalse(visible(cards, R.id.cardsList));
    }

    @Test
    public void detailsShowTheDatesAndLostStolenOnlyForACardThatAllowsIt() throws Exception {
        DebitCardsActivity cards = cards(login());
        DebitCardDetailsActivity active = details(cards, 0);
        assertTrue(texts(active).toString(), texts(active).containsAll(Arrays.asList("x1111", "12/20/2023", "01/01/2024", "12/31/2026")));
        assertTrue(visible(active, R.id.lost_stolen_button));

        DebitCardDetailsActivity inactive = details(cards, 1);
        // The inactive card hides both the mail-date label and its value but still shows the
        // expiration date.
        assertFalse(visible(inactive, R.id.textView_MailDate_Label) || visible(inactive, R.id.textView_MailDate_Value));
        assertTrue(visible(inactive, R.id.textView_ExpirationDate_Value));
        assertFalse(visible(inactive, R.id.lost_stolen_button));
        assertTrue(visible(inactive, R.id.textView_NoActionsAvailable_Label));
    }

    @Test
    public void reportingACardLostShowsTheServicesMessageAndTheListShowsTheNewStatus() throws Exception {
        DebitCardsActivity cards = cards(login());
        DebitCardDetailsActivity details = details(cards, 0);
        details.findViewById(R.id.lost_stolen_button).performClick();
        DebitCardLostStolenActivity report = next(details, DebitCardLostStolenActivity.class);
        // The submit button shows only after the report screen has loaded the card's
        // lost-or-stolen details.
        waitFor(() -> visible(report, R.id.submit_button));
        ArrayList<String> shown = texts(report);
        // The address is compared exactly as rendered, with its line break and the two spaces
        // before the state.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("x1111", "Active", "$5.00",
                "1 Main St\nSpringfield,  IL 62701", "If you suspect fraud, call us right away.", "A new card will be mailed to this address.")));

        report.findViewById(R.id.submit_button).performClick();
        DialogFragment confirm = dialog(report);
        assertTrue(texts(confirm).toString(), texts(confirm).contains("Report card x1111 lost or stolen? It will be blocked right away."));
        // The confirmation dialog's yes button sends the report.
        confirm.getDialog().findViewById(R.id.yes_button).performClick();

        waitFor(report::isFinishing);
        assertEquals("Card x1111 was reported lost/stolen. A new card will be mailed to 1 Main St.", ShadowToast.getTextOfLatestToast());
        // The report's result goes back to details, which then reloads and shows Lost/Stolen.
        returnResult(report, details);
        waitFor(() -> texts(details).contains("Lost/Stolen"));
        // Going back finishes details so that its result can be handed on to the card list.
        details.onBackPressed();
        returnResult(details, cards);
        waitFor(() -> texts(cards).contains("Lost/Stolen"));
    }

    @Test
    public void lostStolenDetailsThatCannotBeFetchedLeaveTheScreenLoading() throws Exception {
        DebitCardDetailsActivity details = details(cards(login()), 0);
        // The server is stopped, so the request for the lost-or-stolen details fails.
        server.stop();
        details.findViewById(R.id.lost_stolen_button).performClick();
        DebitCardLostStolenActivity report = next(details, DebitCardLostStolenActivity.class);
        // Tasks run one at a time, so this one finishes after the details request has answered.
        AsyncTask<Void, Void, Void> after = new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute();
        waitFor(() -> after.getStatus() == AsyncTask.Status.FINISHED);
        // Because the details never loaded, the submit button stays hidden.
        assertFalse(visible(report, R.id.submit_button));
    }
}
