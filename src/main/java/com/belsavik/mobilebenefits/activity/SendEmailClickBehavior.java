/*
 * List item action that opens an email app chooser addressed to the item's mailto URI.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Intent;
import android.net.MailTo;

import com.belsavik.mobilebenefits.R;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

class SendEmailClickBehavior implements IListItemOnClickBehavior {
    /* package */ final ActivityScreen activity;
    /* package */ SendEmailClickBehavior( ActivityScreen activity ) {
        this.activity = activity;
    }

    @Override
    public void execute( ListItem listItem ) {
        // MailTo.parse throws a ParseException when the text does not start with the mailto
        // scheme.
        MailTo mailTo = MailTo.parse( listItem.getUriAsText() );
        Intent emailClient = new Intent( android.content.Intent.ACTION_SEND );
        emailClient.setType( activity.getString( R.string.HelpContactSendEmailIntentType ) );
        // Only the To address is used, so any subject or body in the mailto URI is dropped.
        // EXTRA_EMAIL takes an array even for a single recipient.
        emailClient.putExtra( android.content.Intent.EXTRA_EMAIL, new String[]{ mailTo.getTo() } );
        Intent chooser = Intent.createChooser( emailClient, activity.getString( R.string.HelpContactSendEmailIntentChooser ) );
        activity.startActivity( chooser );
    }
}
