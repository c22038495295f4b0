/*
 * Yes/no dialog built from a layout instead of AlertDialog. configure supplies the title, the
 * message and the Yes listener, and onCreateDialog fills the layout's views with them. No
 * dismisses through YesNoCancelListener, while Yes runs only the given listener.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.belsavik.mobilebenefits.R;

public class YesNoDialog extends SherlockDialogFragment {
	
	private String title;
	private String message;
	private View.OnClickListener yesClickListener;
	
	public void configure(String title, String message, View.OnClickListener yesClickListener) {
		this.title = title;
		this.message = message;;
		this.yesClickListener = yesClickListener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		// Window features must be requested before setContentView, so the title bar is removed
		// first and the layout's own title view is used instead.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_yes_no);
		// The transparent window background leaves only what the layout draws visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Unlike the other dialogs here, this one may be closed with back or by an outside tap.
		dialog.setCancelable(true);
		
		TextView titleTextView = (TextView)dialog.findViewById(R.id.title);
		TextView messageTextView = (TextView)dialog.findViewById(R.id.message);
		Button yesButton = (Button)dialog.findViewById(R.id.yes_button);
		Button noButton = (Button)dialog.findViewById(R.id.no_button);
		
		titleTextView.setText (title)	;
		messageTextView.setText(message);
		// Yes does not dismiss the dialog by itself; the listener passed to configure must do that
		// if needed.
		yesButton.setOnClickListener(yesClickListener);
		noButton.setOnClickListener(new YesNoCancelListener(this));
		
		return dialog;
	}
}
