/*
 * Turns content identifiers into a ViewType, then turns a ViewType into the activity class that
 * hosts it or a new fragment that renders it. The lookups chain: viewTypeForScreen or
 * viewTypeForListItem produce the ViewType, which activityClassFor and fragmentFor then consume.
 * All four methods are static and keep no state. Null or unmatched input falls through to a
 * generic choice (ViewType.Generic, ActivityScreen or ScreenFragment) instead of throwing.
 */
package com.belsavik.session;

import com.actionbarsherlock.app.SherlockFragment;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.activity.AccountDetailsActivity;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.BaseNonLoginActivity;
import com.belsavik.mobilebenefits.activity.ClaimOptionsActivity;
import com.belsavik.mobilebenefits.activity.ContactUsActivity;
import com.belsavik.mobilebenefits.activity.DebitCardDetailsActivity;
import com.belsavik.mobilebenefits.activity.DebitCardLostStolenActivity;
import com.belsavik.mobilebenefits.activity.DebitCardsActivity;
import com.belsavik.mobilebenefits.activity.DocumentsActivity;
import com.belsavik.mobilebenefits.activity.ExpenseOptionsActivity;
import com.belsavik.mobilebenefits.activity.ExpenseOptionsUpdateActivity;
import com.belsavik.mobilebenefits.activity.ExpensesActivity;
import com.belsavik.mobilebenefits.activity.HsaTransactionAccountsActivity;
import com.belsavik.mobilebenefits.activity.HsaTransactionDisclaimerActivity;
import com.belsavik.mobilebenefits.activity.LoginInfoActivity;
import com.belsavik.mobilebenefits.activity.MessageCenterActivity;
import com.belsavik.mobilebenefits.activity.OneMeActivity;
import com.belsavik.mobilebenefits.activity.QuickViewActivity;
import com.belsavik.mobilebenefits.activity.SettingsActivity;
import com.belsavik.mobilebenefits.fragment.AccountDetailsFragment;
import com.belsavik.mobilebenefits.fragment.ClaimOptionsFragment;
import com.belsavik.mobilebenefits.fragment.ContactUsFragment;
import com.belsavik.mobilebenefits.fragment.DebitCardDetailsFragment;
import com.belsavik.mobilebenefits.fragment.DebitCardLostStolenFragment;
import com.belsavik.mobilebenefits.fragment.DebitCardsFragment;
import com.belsavik.mobilebenefits.fragment.DocumentsFragment;
import com.belsavik.mobilebenefits.fragment.ExpenseOptionsFragment;
import com.belsavik.mobilebenefits.fragment.ExpenseOptionsUpdateFragment;
import com.belsavik.mobilebenefits.fragment.ExpensesFragment;
import com.belsavik.mobilebenefits.fragment.HsaTransactionAccountsFragment;
import com.belsavik.mobilebenefits.fragment.HsaTransactionDisclaimerFragment;
import com.belsavik.mobilebenefits.fragment.LoginInfoFragment;
import com.belsavik.mobilebenefits.fragment.MessageCenterFragment;
import com.belsavik.mobilebenefits.fragment.OneMeFragment;
import com.belsavik.mobilebenefits.fragment.QuickViewFragment;
import com.belsavik.mobilebenefits.fragment.ScreenFragment;
import com.belsavik.mobilebenefits.fragment.SettingsFragment;
import com.belsavik.resource.ListItemContent;
import com.belsavik.resource.ScreenContent;
import com.belsavik.resource.ViewType;

public class ScreenRouter {

    /**
     * Only AccountDetails and Expenses get a dedicated ViewType; every other ScreenContent
     * constant, and null, maps to Generic. For example, AccountDetails gives Account, which
     * activityClassFor turns into AccountDetailsActivity and fragmentFor into
     * AccountDetailsFragment.
     */
    public static ViewType viewTypeForScreen(ScreenContent screenContent) {
        ViewType result;
        // The null check is required because a switch on a null enum reference throws
        // NullPointerException.
        if (screenContent != null) {
            switch (screenContent) {
                case AccountDetails:
                    result = ViewType.Account;
                    break;
                case Expenses:
                    result = ViewType.Expenses;
                    break;
                default:
                    result = ViewType.Generic;
            }

        } else {
            result = ViewType.Generic;
        }
        return result;
    }

    /**
     * Maps list rows as follows: Account to Account, Expenses to Expenses, NewExpense to
     * CreateExpense and ExpenseActionsUpdate to EditExpense; anything else, or null, is Generic. A
     * NewExpense row therefore ends at ExpenseOptionsActivity with an ExpenseOptionsFragment.
     */
    public static ViewType viewTypeForListItem(ListItemContent listItemContent) {
        ViewType result;
        // Same null guard as viewTypeForScreen, for the same reason.
        if (listItemContent != null) {
            switch (listItemContent) {
                case Account:
                    result = ViewType.Account;
                    break;
                case Expenses:
                    result = ViewType.Expenses;
                    break;
                case NewExpense:
                    result = ViewType.CreateExpense;
                    break;
                case ExpenseActionsUpdate:
                    result = ViewType.EditExpense;
                    break;
                default:
                    result = ViewType.Generic;
            }

        } else {
            result = ViewType.Generic;
        }
        return result;
    }


    /**
     * Compares the ViewType against each constant in turn and the first match wins. Null, and any
     * ViewType without a branch (Generic among them), gets ActivityScreen. The return type is
     * bounded by BaseNonLoginActivity, so every class listed here must extend it to compile.
     */
    public static Class<? extends BaseNonLoginActivity> activityClassFor(ViewType viewType) {
        Class<? extends BaseNonLoginActivity> activityClass;
        if (viewType == null) {
            activityClass = ActivityScreen.class;

        } else if (ViewType.Settings == viewType) {
            activityClass = SettingsActivity.class;

        } else if (ViewType.ContactUs == viewType) {
            activityClass = ContactUsActivity.class;

        } else if (ViewType.OneMe == viewType) {
            activityClass = OneMeActivity.class;

        } else if (ViewType.Documents == viewType) {
            activityClass = DocumentsActivity.class;

        } else if (ViewType.MessageCenter == viewType) {
            activityClass = MessageCenterActivity.class;

        } else if (ViewType.Account == viewType) {
            activityClass = AccountDetailsActivity.class;

        } else if (ViewType.Expenses == viewType) {
            activityClass = ExpensesActivity.class;

        } else if (ViewType.FileClaim == viewType) {
            activityClass = ClaimOptionsActivity.class;

        } else if (ViewType.HsaTransactionAccounts == viewType) {
            activityClass = HsaTransactionAccountsActivity.class;
        } else if (ViewType.CreateExpense == viewType) {
            activityClass = ExpenseOptionsActivity.class;

        } else if (ViewType.EditExpense == viewType) {
            activityClass = ExpenseOptionsUpdateActivity.class;

        } else if (ViewType.HsaContributionDisclaimer == viewType) {
            activityClass = HsaTransactionDisclaimerActivity.class;
        } else if (ViewType.HsaDistributionDisclaimer == viewType) {
            activityClass = HsaTransactionDisclaimerActivity.class;
        } else if (ViewType.QuickView == viewType) {
            activityClass = QuickViewActivity.class;
        } else if (ViewType.DebitCardList == viewType) {
            activityClass = DebitCardsActivity.class;
        } else if (ViewType.DebitCardDetails == viewType){
            activityClass = DebitCardDetailsActivity.class;
        } else if (ViewType.DebitCardLostStolen == viewType) {
            activityClass = DebitCardLostStolenActivity.class;
        } else if (ViewType.LoginInfo == viewType) {
            activityClass = LoginInfoActivity.class;
        } else {
            activityClass = ActivityScreen.class;
        }
        return activityClass;
    }

    /**
     * Builds a new fragment instance on every call, with the same branch order and fallbacks as
     * activityClassFor, so each ViewType's activity and fragment correspond. A ViewType added to
     * one method but not the other gets the generic ActivityScreen or ScreenFragment on the
     * missing side.
     */
    public static SherlockFragment fragmentFor(ViewType viewType) {
        SherlockFragment result;
        if (viewType == null) {
            // A null ViewType still yields a generic fragment, matching ActivityScreen on the
            // activity side.
            result = new ScreenFragment();

        } else if (viewType == ViewType.Settings) {
            result = new SettingsFragment();

        } else if (viewType == ViewType.ContactUs) {
            result = new ContactUsFragment();

        } else if (viewType == ViewType.OneMe) {
            result = new OneMeFragment();

        } else if (viewType == ViewType.Documents) {
            result = new DocumentsFragment();

        } else if (viewType == ViewType.MessageCenter) {
            result = new MessageCenterFragment();

        } else if (viewType == ViewType.Account) {
            result = new AccountDetailsFragment();

        } else if (viewType == ViewType.Expenses) {
            result = new ExpensesFragment();

        } else if (viewType == ViewType.FileClaim) {
            result = new ClaimOptionsFragment();

        } else if (viewType == ViewType.HsaTransactionAccounts) {
            result = new HsaTransactionAccountsFragment();
        }
        else if (viewType == ViewType.CreateExpense){
            result = new ExpenseOptionsFragment();
        }
        else if (viewType == ViewType.EditExpense){
            result = new ExpenseOptionsUpdateFragment();
        }
        else if (viewType == ViewType.HsaContributionDisclaimer) {
            // The contribution and distribution disclaimers are one fragment class, given a title
            // string resource and a URI read from ServiceUris at this moment. Until
            // setHsaContributionUri or setHsaDistributionUri has been called, the URI passed in is
            // null.
            result = HsaTransactionDisclaimerFragment.newInstance(R.string.fragment_hsa_contribution_disclaimer_title,
                    ServiceUris.getInstance().getHsaContributionUri());
        }
        else if (viewType == ViewType.HsaDistributionDisclaimer) {
            result = HsaTransactionDisclaimerFragment.newInstance(R.string.fragment_hsa_distribution_disclaimer_title,
                    ServiceUris.getInstance().getHsaDistributionUri());
        }
        else if (viewType == ViewType.QuickView) {
            result = new QuickViewFragment();
        }
        else if (viewType == ViewType.DebitCardList) {
            result = new DebitCardsFragment();
        }
        else if (viewType == ViewType.DebitCardDetails) {
            result = new DebitCardDetailsFragment();
        } else if (viewType == ViewType.DebitCardLostStolen) {
            result = new DebitCardLostStolenFragment();
        } else if (viewType == ViewType.LoginInfo) {
            result = new LoginInfoFragment();
        }
        else {
            // Generic and every other unmatched type land here, paired with ActivityScreen from
            // activityClassFor.
            result = new ScreenFragment();
        }
        return result;
    }

}
