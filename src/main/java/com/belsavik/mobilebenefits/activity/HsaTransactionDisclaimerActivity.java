package com.belsavik.mobilebenefits.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belsavik.session.ServiceUris;
import com.belsavik.mobilebenefits.AppLog;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.fragment.HsaTransactionDisclaimerFragment;
import com.belsavik.resource.ViewType;

public class HsaTransactionDisclaimerActivity extends FragmentContainerActivity
{

	@Override
	protected Fragment createFragment()
	{
		// The contribution view type gets its title and getHsaContributionUri. Any other view
		// type gets the distribution title and getHsaDistributionUri. Both URIs are read from
		// ServiceUris when this runs.
		if(ViewType.HsaContributionDisclaimer == this.getViewTypeExtra())
		{
			return HsaTransactionDisclaimerFragment.newInstance(R.string.fragment_hsa_contribution_disclaimer_title, ServiceUris.getInstance().getHsaContributionUri());
		}
		else
		{
			return HsaTransactionDisclaimerFragment.newInstance(R.string.fragment_hsa_distribution_disclaimer_title, ServiceUris.getInstance().getHsaDistributionUri());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		AppLog.logValue("Activity Lifecycle", this, "onCreate");

		// Reuses the HSA transaction accounts layout and title.
		setContentView(R.layout.activity_hsa_transaction_accounts);

		initialize(savedInstanceState, R.string.hsa_transaction);
	}
}
