/*
 * Abstract click listener that holds an Action set from outside, which subclasses read through
 * getAction when handling a click.
 */
package com.belsavik.mobilebenefits.action;

import android.view.View;

import com.belsavik.resource.Action;

public abstract class ActionClickListener implements View.OnClickListener
{
	private Action action;

	protected Action getAction()
	{
		return action;
	}

	public void setAction(Action action)
	{
		this.action = action;
	}
}
