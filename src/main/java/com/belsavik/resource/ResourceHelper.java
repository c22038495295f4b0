/*
 * Edits parsed screen resources in place. It appends actions to the last list, adds a
 * captured-image item to the receipts list, turns items into loading rows, drops the
 * has-attached-receipt item when no file slot is free, and pushes behavior maps and validation
 * messages onto items. All lookups go through ResourceQuery, so a receipts list is any list whose
 * content is ClaimOptionsReceipts or ExpenseOptionsReceipts. setListsBehaviors gives the same map
 * objects to every item, so a later change to one map reaches all of them.
 */
package com.belsavik.resource;

import android.net.Uri;
import android.view.View;

import com.belsavik.consumer.Reason;
import com.belsavik.mobilebenefits.MimeTypes;
import com.belsavik.mobilebenefits.action.ActionClickListener;
import com.belsavik.session.FileSlot;

import java.util.ArrayList;
import java.util.HashMap;

public class ResourceHelper
{
    /**
     * The display name of every captured-image item that addLinkedResourceListItem adds.
     */
    private static String FILE_NAME_CAPTURED_IMAGE = "Mobile Receipt";

	/**
	 * Null actions, or a last list with null ListItems, leaves everything unchanged. lists must
	 * not be empty, because the last list is read by index size minus one.
	 */
	public static void addActionsAsListItems(ArrayList<Action> actions, ArrayList<List> lists, ActionClickListener onClickListener)
	{
		if (actions != null)
		{
			List list = lists.get(lists.size() - 1);

			if (list.ListItems != null)
			{
				ListItem listItem = null;
				
				if (list.ListItems.size() > 0)
				{
					listItem = list.ListItems.get(list.ListItems.size() - 1);
				}
				
				// The last item is reused only when it already holds actions, and its old actions
				// are then replaced, not merged. An empty list, or a last item without actions,
				// gets a new item appended.
				if ((listItem == null) || (listItem.Actions == null))
				{
					listItem = new ListItem();
					list.ListItems.add(listItem);
				}
				
				listItem.Actions = actions;
	
				for (Action action : actions)
				{
					// Only actions whose Behavior equals "Submit", ignoring case, get the shared
					// listener. With two such actions, setAction is last called with the second
					// one.
					if (action.Behavior.equalsIgnoreCase("Submit"))
					{
						onClickListener.setAction(action);
						action.onClickListener = onClickListener;
					}
				}
			}
		}
	}
    
	/**
	 * Does nothing when the screen has no receipts list. The list must contain a
	 * has-attached-receipt item with Input and LinkedResource set, because that item is flagged at
	 * the end.
	 */
	public static void addLinkedResourceListItem(Screen screen, FileSlot fileSlot)
	{
		List list = ResourceQuery.getFirstUploadReceiptsList(screen.Lists);
		
		if (list != null)
		{
			// Picks the item content from the list content. ClaimOptionsReceipts gives
			// ClaimOptionLocalReceipt, and ExpenseOptionsReceipts gives ExpenseOptionLocalReceipt.
			ListItemContent localReceiptsListItemContent = getLocalReceiptsListItemContent(list.getContent());
			ArrayList<ListItem> listItems = list.ListItems;
			listItems.add(ListItem.CreateLocalImageListItem(FILE_NAME_CAPTURED_IMAGE, MimeTypes.mimeTypeJpeg, fileSlot, localReceiptsListItemContent));
			ListItem listItem = ResourceQuery.getFirstUploadReceiptListItem(listItems);
			listItem.Input.LinkedResource.setHasAtLeastOneLinkedResource(true);
		}
	}
	
    /**
     * Rewrites an existing line in place as a title with the loading image, the same three steps
     * convertToNextPageLoadingListItem applies to its new line.
     */
    public static void convertToNextPageLoadingLine(Line line, String loadingText)
    {
    	line.Name = loadingText;
    	line.setStyle(LineStyle.Title);
    	line.setValueImageTag(LineImageTag.Loading);
    }
	
	/**
	 * Drops the URI text, replaces all lines with one loading title line, and gives the item an
	 * empty click-behavior map of its own, since setListsBehaviors shares one map among all items.
	 */
	public static void convertToNextPageLoadingListItem(ListItem listItem, String loadingText)
	{
		listItem.setUriAsText(null);
		
		listItem.Lines = new ArrayList<Line>();
		
		Line line = new Line();
		line.Name = loadingText;
		line.setStyle(LineStyle.Title);
		line.setValueImageTag(LineImageTag.Loading);
		listItem.Lines.add(line);
		
		listItem.setListItemOnClickBehaviorTypeToBehaviorMap(new HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior>());
	}

    /**
     * Returns one entry per item, in input order, so the result is as long as listItems.
     */
    private static ArrayList<FileSlot> getFileSlots(ArrayList<ListItem> listItems)
    {
		ArrayList<FileSlot> fileSlots = new ArrayList<FileSlot>();

		for (ListItem listItem : listItems)
		{
		    fileSlots.add(listItem.getFileSlot());
		}

		return fileSlots;
    }
    
    private static boolean getIsScreenContentSubmittableAsForm(ScreenContent screenContent)
    {
    	return getSubmittableAsFormScreenContents().contains(screenContent);
    }
    
    /**
     * A null screen gives false. Otherwise the result is true only when the screen content is one
     * of the eight form contents.
     */
    public static boolean getIsScreenSubmittableAsForm(Screen screen)
    {
        return (screen != null) ? getIsScreenContentSubmittableAsForm(screen.getContent()) : false;
    }
	
	/**
	 * Any list content other than the two receipts contents leaves the result null.
	 */
	private static ListItemContent getLocalReceiptsListItemContent(ListContent listContent)
	{
		ListItemContent content = null;
		
		switch (listContent)
		{
			case ClaimOptionsReceipts:
				content = ListItemContent.ClaimOptionLocalReceipt;
			    break;
			
			case ExpenseOptionsReceipts:
				content = ListItemContent.ExpenseOptionLocalReceipt;
			    break;
		}

		return content;
	}
	
	/**
	 * Builds a new list on every call, so changing a returned list affects no later check.
	 */
	private static ArrayList<ScreenContent> getSubmittableAsFormScreenContents()
	{
	    ArrayList<ScreenContent> submittableAsFormScreenContents = new ArrayList<ScreenContent>();
	    
	    submittableAsFormScreenContents.add(ScreenContent.ClaimOptions);
	    submittableAsFormScreenContents.add(ScreenContent.ExpenseOptions);
	    submittableAsFormScreenContents.add(ScreenContent.ExpenseOptionsUpdate);
	    submittableAsFormScreenContents.add(ScreenContent.LoginInformationOptions);
	    submittableAsFormScreenContents.add(ScreenContent.SecurityQuestionsOptions);
	    submittableAsFormScreenContents.add(ScreenContent.ElevatePermissionsOptions);
	    submittableAsFormScreenContents.add(ScreenContent.HsaDistributionOptions);
	    submittableAsFormScreenContents.add(ScreenContent.HsaContributionOptions);
	    
	    return submittableAsFormScreenContents;
	}

    /**
     * Returns null, not an empty list, when there is no receipts list or its ListItems is null.
     * Otherwise it returns the file slots of its ClaimOptionLocalReceipt and
     * ExpenseOptionLocalReceipt items, in list order.
     */
    public static ArrayList<FileSlot> getUploadReceiptsListLocalReceiptFileSlots(Screen screen)
    {
    	ArrayList<FileSlot> fileSlots = null;
    	List list = ResourceQuery.getFirstUploadReceiptsList(screen.Lists);
    	
    	if (list != null)
    	{
    		ArrayList<ListItem> listItems = list.ListItems;
    		
    		if (listItems != null)
    		{
    			fileSlots = getFileSlots(ResourceQuery.getLocalReceiptsListItems(listItems));
    		}
    	}
    	
		return fileSlots;
    }
    
	/**
	 * Passes null straight through. Any other string goes to Uri.parse.
	 */
	public static Uri parseUri(String uri)
	{
		return (uri != null) ? Uri.parse(uri) : null;
	}
	
	/**
	 * The has-attached-receipt item is removed only when no file slot is free and a receipts list
	 * exists.
	 */
	public static void removeClaimOptionHasAttachedReceiptListItemIfNecessary(ArrayList<List> lists, boolean hasFreeFileSlots)
	{
		List list = ResourceQuery.getFirstUploadReceiptsList(lists);
		
		if (list != null)
		{
			if (!hasFreeFileSlots)
			{
				// Removes only the first item whose content is ClaimOptionHasAttachedReceipt or
				// ExpenseOptionHasAttachedReceipt. An expense item that comes first is removed
				// too.
				ResourceQuery.removeFirstUploadReceiptListItem(list.ListItems);
			}
		}
	}
	
	/**
	 * Passes the same two map references and the header value to every item in the list.
	 */
	private static void setListItemsBehaviors(ArrayList<ListItem> listItems, HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listItemOnClickBehaviorTypeToBehaviorMap, HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> onFocusChangeListenerTypeToListenerMap, String communicationLh1AcceptHeaderScreen)
	{
		for (ListItem listItem : listItems)
		{
			listItem.setListItemOnClickBehaviorTypeToBehaviorMap(listItemOnClickBehaviorTypeToBehaviorMap);
			listItem.setOnFocusChangeListenerTypeToListenerMap(onFocusChangeListenerTypeToListenerMap);
			listItem.setCommunicationLh1AcceptHeaderScreen(communicationLh1AcceptHeaderScreen);
		}
	}

	/**
	 * Each list must have a non-null ListItems, because the helper iterates it directly.
	 */
	public static void setListsBehaviors(ArrayList<List> lists, HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listItemOnClickBehaviorTypeToBehaviorMap, HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> onFocusChangeListenerTypeToListenerMap, String communicationLh1AcceptHeaderScreen)
	{
		for (List list : lists)
		{
			setListItemsBehaviors(list.ListItems, listItemOnClickBehaviorTypeToBehaviorMap, onFocusChangeListenerTypeToListenerMap, communicationLh1AcceptHeaderScreen);
		}
	}
	
	/**
	 * Each reason's Message goes to the first item, across all lists in order, whose content
	 * matches the reason. Reasons with no matching item are skipped. When two reasons match the
	 * same item, the later message is the one that stays.
	 */
	public static void setValidationFailureReasons(Screen screen, ArrayList<Reason> reasons)
	{
	    for (Reason reason : reasons)
	    {
	        ListItem listItem = ResourceQuery.getFirstListItem(reason.getContent(), screen);
	        
	        if (listItem != null)
	        {
	            listItem.setServiceValidationResult(reason.Message);
	        }
	    }
	}
}
