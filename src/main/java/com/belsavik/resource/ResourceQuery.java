/*
 * Static lookups over a screen's lists, list items and workflows, matched on the content enum each
 * one reports and, for items, on style. Each single-value overload wraps its value in a
 * one-element list and calls the list-taking version. Helper methods build new content sets for
 * documents, receipts, password fields and payment workflows. First-match finders scan in order
 * and return null when nothing matches, while collectors return a new list that may be empty. Only
 * filterListItems and the remove methods change their input.
 */
package com.belsavik.resource;

import java.util.ArrayList;

public class ResourceQuery
{
	/**
	 * Keeps only the ViewMobileAgreement and ViewPrivacyPolicy items by replacing the list's
	 * ListItems with a new filtered list.
	 */
	public static void filterDocumentsListItems(List list)
	{
		ResourceQuery.filterListItems(ResourceQuery.getDocumentsListItemContents(), list);
	}

	/**
	 * A null ListItems becomes an empty list. Otherwise the matching items, in their original
	 * order, form a new list that replaces the old one, so anything still holding the old list
	 * keeps every item.
	 */
	private static void filterListItems(ArrayList<ListItemContent> listItemContents, List list)
	{
		ArrayList<ListItem> listItems = new ArrayList<ListItem>();
		ArrayList<ListItem> allListItems = list.ListItems;
		list.ListItems = (allListItems != null) ? getListItems(listItemContents, allListItems) : listItems;
	}

	public static ArrayList<ListItemContent> getDocumentsListItemContents()
	{
		ArrayList<ListItemContent> listItemContents = new ArrayList<ListItemContent>();
		listItemContents.add(ListItemContent.ViewMobileAgreement);
		listItemContents.add(ListItemContent.ViewPrivacyPolicy);
		return listItemContents;
	}

	/**
	 * A null screen returns null. Otherwise it returns the first list in screen.Lists with the
	 * given content.
	 */
	public static List getFirstList(ListContent listContent, Screen screen)
	{
		List list = null;

		if (screen != null)
		{
			list = ResourceQuery.getFirstList(listContent, screen.Lists);
		}

		return list;
	}

	public static List getFirstList(ListContent listContent, ArrayList<List> lists)
	{
		ArrayList<ListContent> listContents = new ArrayList<ListContent>();
		listContents.add(listContent);
		return getFirstList(listContents, lists);
	}

	/**
	 * Null lists returns null. Lists are checked in order and the first whose content is in the
	 * set wins. For example, the set {A, B} over lists with contents C, B, A returns the second
	 * list.
	 */
	public static List getFirstList(ArrayList<ListContent> listContents, ArrayList<List> lists)
	{
		List list = null;

		if (lists != null)
		{
			for (List currentList : lists)
			{
				if (listContents.contains(currentList.getContent()))
				{
					list = currentList;
					break;
				}
			}
		}

		return list;
	}

	/**
	 * The inner break leaves only the item loop, so the check after it stops the outer loop once a
	 * list is found. Unlike the other finders, here lists and each ListItems must be non-null.
	 */
	public static List getFirstListContainingListItem(ListItemStyle listItemStyle, ArrayList<List> lists)
	{
		List list = null;

		for (List currentList : lists)
		{
			for (ListItem currentListItem : currentList.ListItems)
			{
				if (listItemStyle == currentListItem.getStyle())
				{
					list = currentList;
					break;
				}
			}
			if (list != null)
			{
				break;
			}
		}

		return list;
	}

	/**
	 * Returns the match from the first list that has one, scanning lists in order. The screen and
	 * its Lists must be non-null.
	 */
	public static ListItem getFirstListItem(ListItemContent listItemContent, Screen screen)
	{
		ListItem listItem = null;
		
		for (List currentList : screen.Lists)
		{
			listItem = getFirstListItem(listItemContent, currentList.ListItems);
			
			if (listItem != null)
			{
				break;
			}
		}
		
		return listItem;
	}
	
	public static ListItem getFirstListItem(ListItemContent listItemContent, ArrayList<ListItem> listItems)
	{
		ArrayList<ListItemContent> listItemContents = new ArrayList<ListItemContent>();
		listItemContents.add(listItemContent);
		return getFirstListItem(listItemContents, listItems);
	}

	/**
	 * Compares style by identity, which is exact for enum values. Null listItems gives null.
	 */
	public static ListItem getFirstListItem(ListItemStyle listItemStyle, ArrayList<ListItem> listItems)
	{
		ListItem listItem = null;

		if (listItems != null)
		{
			for (ListItem currentListItem : listItems)
			{
				if (listItemStyle == currentListItem.getStyle())
				{
					listItem = currentListItem;
					break;
				}
			}
		}

		return listItem;
	}

	/**
	 * Returns the first item whose content is in the set. No match, or null listItems, gives null.
	 */
	public static ListItem getFirstListItem(ArrayList<ListItemContent> listItemContents, ArrayList<ListItem> listItems)
	{
		ListItem listItem = null;

		if (listItems != null)
		{
			for (ListItem currentListItem : listItems)
			{
				if (listItemContents.contains(currentListItem.getContent()))
				{
					listItem = currentListItem;
					break;
				}
			}
		}

		return listItem;
	}

	/**
	 * Finds the first has-attached-receipt item, whether it is the claim or the expense kind.
	 */
	public static ListItem getFirstUploadReceiptListItem(ArrayList<ListItem> listItems)
	{
		return getFirstListItem(getUploadReceiptsListItemContents(), listItems);
	}

	public static List getFirstUploadReceiptsList(ArrayList<List> lists)
	{
		return getFirstList(getUploadReceiptsListContents(), lists);
	}

	/**
	 * A null list yields an empty result. Otherwise the matches from its ListItems are copied into
	 * a new list.
	 */
	private static ArrayList<ListItem> getListItems(ArrayList<ListItemContent> listItemContents, List list)
	{
		ArrayList<ListItem> listItems = new ArrayList<ListItem>();
		
		if (list != null)
		{
			listItems.addAll(getListItems(listItemContents, list.ListItems));
		}
		
		return listItems;
	}
	
	/**
	 * Joins the matches from every list in screen order. A null screen gives an empty list, but a
	 * non-null screen must have non-null Lists.
	 */
	public static ArrayList<ListItem> getListItems(ArrayList<ListItemContent> listItemContents, Screen screen)
	{
		ArrayList<ListItem> listItems = new ArrayList<ListItem>();

		if (screen != null)
		{
			for (List list : screen.Lists)
			{
				listItems.addAll(getListItems(listItemContents, list));
			}
		}

		return listItems;
	}

	/**
	 * Keeps every matching item in input order, duplicates included, without changing the input.
	 */
	public static ArrayList<ListItem> getListItems(ArrayList<ListItemContent> listItemContents, ArrayList<ListItem> listItems)
	{
		ArrayList<ListItem> matchingListItems = new ArrayList<ListItem>();

		if (listItems != null)
		{
			for (ListItem listItem : listItems)
			{
				if (listItemContents.contains(listItem.getContent()))
				{
					matchingListItems.add(listItem);
				}
			}
		}

		return matchingListItems;
	}

	public static ArrayList<List> getLists(ListContent listContent, ArrayList<List> lists)
	{
		ArrayList<ListContent> listContents = new ArrayList<ListContent>();
		listContents.add(listContent);
		return getLists(listContents, lists);
	}

	/**
	 * Collects every list whose content is in the set, in order. Null lists gives an empty list.
	 */
	public static ArrayList<List> getLists(ArrayList<ListContent> listContents, ArrayList<List> lists)
	{
		ArrayList<List> matchingLists = new ArrayList<List>();

		if (lists != null)
		{
			for (List list : lists)
			{
				if (listContents.contains(list.getContent()))
				{
					matchingLists.add(list);
				}
			}
		}

		return matchingLists;
	}

	/**
	 * Contents of the items that represent locally held receipts, used by
	 * getLocalReceiptsListItems to filter.
	 */
	public static ArrayList<ListItemContent> getLocalReceiptsListItemContents()
	{
		ArrayList<ListItemContent> listItemContents = new ArrayList<ListItemContent>();
		listItemContents.add(ListItemContent.ClaimOptionLocalReceipt);
		listItemContents.add(ListItemContent.ExpenseOptionLocalReceipt);
		return listItemContents;
	}

	public static ArrayList<ListItem> getLocalReceiptsListItems(ArrayList<ListItem> listItems)
	{
		return getListItems(getLocalReceiptsListItemContents(), listItems);
	}

	/**
	 * The four password-related item contents, including the unenhanced security question answer.
	 */
	private static ArrayList<ListItemContent> getPasswordListItemContents()
	{
	    ArrayList<ListItemContent> listItemContents = new ArrayList<ListItemContent>();
	    listItemContents.add(ListItemContent.LoginInformationOptionsPasswordCurrent);
	    listItemContents.add(ListItemContent.LoginInformationOptionsPasswordNew);
	    listItemContents.add(ListItemContent.LoginInformationOptionsPasswordConfirm);
	    listItemContents.add(ListItemContent.LoginInformationOptionsUnenhancedSecurityQuestionAnswer);
	    return listItemContents;
	}

	public static ArrayList<ListItem> getPasswordListItems(List list)
	{
	    return getListItems(getPasswordListItemContents(), list);
	}

	public static ArrayList<ListItem> getPasswordListItems(Screen screen)
	{
	    return getListItems(getPasswordListItemContents(), screen);
	}

	private static ArrayList<WorkflowContent> getRequestPaymentAndRequestPaymentByAccountWorkflowContents()
	{
	    ArrayList<WorkflowContent> workflowContents = new ArrayList<WorkflowContent>();
	    workflowContents.add(WorkflowContent.RequestPayment);
	    workflowContents.add(WorkflowContent.RequestPaymentByAccount);
	    return workflowContents;
	}

	/**
	 * Collects the RequestPayment and RequestPaymentByAccount workflows from every item on the
	 * screen.
	 */
	public static ArrayList<Workflow> getRequestPaymentAndRequestPaymentByAccountWorkflows(Screen screen)
	{
	    return getWorkflows(getRequestPaymentAndRequestPaymentByAccountWorkflowContents(), screen);
	}

	/**
	 * Contents that mark a list as a receipts list, used by getFirstUploadReceiptsList.
	 */
	public static ArrayList<ListContent> getUploadReceiptsListContents()
	{
		ArrayList<ListContent> listContents = new ArrayList<ListContent>();
		listContents.add(ListContent.ClaimOptionsReceipts);
		listContents.add(ListContent.ExpenseOptionsReceipts);
		return listContents;
	}

	public static ArrayList<ListItemContent> getUploadReceiptsListItemContents()
	{
		ArrayList<ListItemContent> listItemContents = new ArrayList<ListItemContent>();
		listItemContents.add(ListItemContent.ClaimOptionHasAttachedReceipt);
		listItemContents.add(ListItemContent.ExpenseOptionHasAttachedReceipt);
		return listItemContents;
	}

	public static ArrayList<Workflow> getWorkflows(WorkflowContent workflowContent, Screen screen)
	{
		ArrayList<WorkflowContent> workflowContents = new ArrayList<WorkflowContent>();
        workflowContents.add(workflowContent);
		return getWorkflows(workflowContents, screen);
	}
	
	/**
	 * Walks the screen, then its lists, items and workflows, skipping any null at each level. It
	 * gathers every workflow whose content is in the set, in list, item and workflow order. A null
	 * screen, or no match, gives an empty list.
	 */
	public static ArrayList<Workflow> getWorkflows(ArrayList<WorkflowContent> workflowContents, Screen screen)
	{
		ArrayList<Workflow> workflows = new ArrayList<Workflow>();
		
		if (screen != null)
		{
			ArrayList<List> lists = screen.Lists;
			
			if (lists != null)
			{
				for (List list : lists)
				{
					if (list != null)
					{
						ArrayList<ListItem> listItems = list.ListItems;
						
						if (listItems != null)
						{
							for (ListItem listItem : listItems)
							{
								if (listItem != null)
								{
									ArrayList<Workflow> currentWorkflows = listItem.Workflows;
									
									if (currentWorkflows != null)
									{
										for (Workflow currentWorkflow : currentWorkflows)
										{
											if (currentWorkflow != null)
											{
												if (workflowContents.contains(currentWorkflow.getContent()))
												{
													workflows.add(currentWorkflow);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		return workflows;
	}

	/**
	 * Removes just the first match. Later matches are kept, and a null or unmatched list changes
	 * nothing.
	 */
	public static void removeFirstListItem(ArrayList<ListItemContent> listItemContents, ArrayList<ListItem> listItems)
	{
		ListItem listItem = getFirstListItem(listItemContents, listItems);
		
		if (listItem != null)
		{
			listItems.remove(listItem);
		}
	}
	
	public static void removeFirstUploadReceiptListItem(ArrayList<ListItem> listItems)
	{
		ResourceQuery.removeFirstListItem(ResourceQuery.getUploadReceiptsListItemContents(), listItems);
	}

	/**
	 * Removes only the first item with the given style. Null listItems or no match changes
	 * nothing.
	 */
	public static void removeListItem(ListItemStyle listItemStyle, ArrayList<ListItem> listItems)
	{
		ListItem listItem = getFirstListItem(listItemStyle, listItems);
		
		if (listItem != null)
		{
			listItems.remove(listItem);
		}
	}
}
