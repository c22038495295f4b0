/*
 * Tests for the expense screens opened from Home's expenses button: the paged list, a new expense,
 * and the update and delete of the first expense, Eye exam. Forms are filled through their rows by
 * key and then submitted. returnTo waits for the child screen to finish, hands its result to the
 * parent and idles the looper so the parent reloads. Each test then checks the toast and what the
 * reloaded list or details show.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.ExpenseOptionsActivity;
import com.belsavik.mobilebenefits.activity.ExpenseOptionsUpdateActivity;
import com.belsavik.mobilebenefits.activity.ExpensesActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Expenses: the paged list, new, details, update and delete. */
public class ExpenseTest extends AppTest {

    /**
     * Home's expenses button starts the list, which is returned once shown.
     */
    private static ExpensesActivity expenses() throws Exception {
        HomeActivity home = login();
        home.findViewById(R.id.expenses_button).performClick();
        return shown(next(home, ExpensesActivity.class));
    }

    private static ListView expenseList(Activity expenses) {
        return (ListView) expenses.findViewById(R.id.expenses_list);
    }

    /**
     * The new and update forms keep their rows in a list with this id.
     */
    private static ListView form(Activity activity) {
        return (ListView) activity.findViewById(R.id.transactionsList);
    }

    /** The finished activity's result goes back to the one that started it, as the system does. */
    private static void returnTo(Activity parent, Activity child) throws Exception {
        // The child must be finishing before its result is handed back; idling afterwards lets the
        // parent's reload run.
        waitFor(child::isFinishing);
        returnResult(child, parent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the details of the first expense in the list, Eye exam. */
    private static ActivityScreen details(ExpensesActivity expenses) throws Exception {
        tap(expenseList(expenses), "Expense");
        return shown(next(expenses, ActivityScreen.class));
    }

    @Test
    public void scrollingToTheEndOfTheExpensesLoadsTheOlderOnes() throws Exception {
        ExpensesActivity expenses = expenses();
        ListView list = expenseList(expenses);
        // The first page holds 10 expenses.
        assertEquals(10, count(list, "Expense"));

        // The list reports a scroll that came to rest on its last rows, as a fling to the end does.
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) list.getAdapter();
        // onScroll(list, count - 4, 4, count) puts the last row in view; the idle state change
        // that follows is what triggers loading the next page.
        scroll.onScroll(list, list.getCount() - 4, 4, list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

        // The older page adds two expenses, 10 to 12, and the next-page row is gone afterwards.
        waitFor(() -> count(expenseList(expenses), "Expense") == 12);
        assertEquals(0, count(expenseList(expenses), "ExpensesNextPage"));
    }

    @Test
    public void aNewExpenseWithAReceiptShowsInTheListAndItsDetails() throws Exception {
        ExpensesActivity expenses = expenses();
        expenses.findViewById(R.id.new_expense_button).performClick();
        ExpenseOptionsActivity form = shown(next(expenses, ExpenseOptionsActivity.class));
        fill(form(form), "ExpenseOptionName", "Bandages");
        fill(form(form), "ExpenseOptionAmount", "7.25");
        tap(form(form), "ExpenseOptionRecipients");
        ((AlertDialog) dialog(form).getDialog()).getListView().performItemClick(null, 1, 1);
        takePhoto(form, () -> tap(form(form), "ExpenseOptionHasAttachedReceipt"));
        submitForm(form(form));

        // The form finishes after saving, and its result goes back to the list.
        returnTo(expenses, form);
        assertEquals("Your expense Bandages was saved.", ShadowToast.getTextOfLatestToast());
        waitFor(() -> expenseList(expenses) != null && texts(expenseList(expenses)).contains("Bandages"));
        ActivityScreen details = details(expenses);
        assertTrue(texts(row(list(details), "ExpenseAmount")).contains("$7.25"));
        assertTrue(texts(row(list(details), "ExpenseRecipients")).contains("Spouse"));
        assertTrue(texts(row(list(details), "ExpenseReceipt")).contains("receipt-1.jpg"));
    }

    @Test
    public void anUpdatedExpenseShowsItsNewAmountInItsDetails() throws Exception {
        ActivityScreen details = details(expenses());
        // The amount starts at $80.00 so the update to $95.00 can be seen.
        assertTrue(texts(row(list(details), "ExpenseAmount")).contains("$80.00"));
        tap(list(details), "ExpenseActionsUpdate");
        ExpenseOptionsUpdateActivity form = shown(next(details, ExpenseOptionsUpdateActivity.class));
        // The update form opens already filled with the expense's name.
        assertTrue(texts(row(form(form), "ExpenseOptionName")).contains("Eye exam"));
        fill(form(form), "ExpenseOptionAmount", "95.00");
        submitForm(form(form));

        returnTo(details, form);
        assertEquals("Your expense Eye exam was updated.", ShadowToast.getTextOfLatestToast());
        waitFor(() -> list(details) != null && texts(row(list(details), "ExpenseAmount")).contains("$95.00"));
    }

    @Test
    public void aDeletedExpenseIsGoneFromTheList() throws Exception {
        ExpensesActivity expenses = expenses();
        ActivityScreen details = details(expenses);
        tap(list(details), "ExpenseActionsDelete");
        AlertDialog confirm = (AlertDialog) dialog(details).getDialog();
        assertTrue(texts(dialog(details)).contains(details.getString(R.string.OtherDialogBoxMessageConfirmDeleteExpense)));
        // Confirming with the positive button deletes the expense and finishes the details screen.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        returnTo(expenses, details);
        assertEquals("Your expense Eye exam was deleted.", ShadowToast.getTextOfLatestToast());
        // The reloaded list still holds 10 Expense rows and none of them reads Eye exam.
        waitFor(() -> expenseList(expenses) != null && count(expenseList(expenses), "Expense") == 10
                && !texts(expenseList(expenses)).contains("Eye exam"));
    }
}
