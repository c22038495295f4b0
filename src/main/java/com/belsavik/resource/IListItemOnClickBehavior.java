package com.belsavik.resource;

/**
 * Action run for a list item, which is passed in on each call.
 */
public interface IListItemOnClickBehavior {

	public void execute(ListItem listItem);

}
