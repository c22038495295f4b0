/*
 * Callback that receives the ListItem for the chosen new-expense option.
 */
package com.belsavik.mobilebenefits.fragment;

import com.belsavik.resource.ListItem;

public interface IOnNewExpenseButtonClickListener
{
	void onNewExpenseButtonClick(ListItem newExpenseOptionChosen);
}
