/*
 * Shows the HSA transaction accounts screen: it logs creation, sets its layout and passes the
 * saved state and the hsa_transaction title to the container's initialize.
 */
package com.belsavik.mobilebenefits.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belsavik.mobilebenefits.AppLog;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.fragment.HsaTransactionAccountsFragment;

/**
 * Hosts HsaTransactionAccountsFragment. createFragment supplies the fragment, a new
 * instance per call.
 */
public class HsaTransactionAccountsActivity extends FragmentContainerActivity
{

	@Override
	protected Fragment createFragment()
	{
		return new HsaTransactionAccountsFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		AppLog.logValue("Activity Lifecycle", this, "onCreate");

		// The layout is set before initialize, so its views already exist when initialize runs.
		setContentView(R.layout.activity_hsa_transaction_accounts);

		initialize(savedInstanceState, R.string.hsa_transaction);
	}
}
