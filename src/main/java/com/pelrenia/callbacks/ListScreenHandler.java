/*
 * Merges a newly loaded page of list items into an activity's screen. On success it first
 * dismisses the dialog fragment. It then appends the page's items to the first screen list that
 * contains a NextPage item, removing that placeholder. Finally it reloads the screen lists and
 * sets the item click listener on the ListView again. On failure the activity handles the result.
 */
package com.pelrenia.callbacks;

import android.widget.ListView;

import com.belsavik.callback.ContextResultHandler;
import com.belsavik.callback.ServiceResult;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.resource.List;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemStyle;
import com.belsavik.resource.ResourceQuery;

import java.util.ArrayList;

public class ListScreenHandler<T, A extends ActivityScreen> extends ContextResultHandler {

    public ListScreenHandler(A activity){
        super(activity);
    }

    public void onSuccess(ServiceResult<T> results, A activity){
        // Runs before the cast below, so the dialog is closed even if the data is not a List and
        // the cast throws.
        activity.dismissDialogFragment();

        com.belsavik.resource.List list = (com.belsavik.resource.List) results.data;

        //Items of the newly loaded page
        ArrayList<com.belsavik.resource.ListItem> newItems = list.ListItems;

        // Find the list that has the 'next' item.
        ArrayList<List> allLists = activity.getScreen().Lists;
        List nextList = ResourceQuery.getFirstListContainingListItem(ListItemStyle.NextPage, allLists);

        // When no list holds a NextPage item, the new page's items are not added and only the
        // reload runs.
        if(nextList != null) {
            //Remove the old 'next' item and append the new items
            ArrayList<ListItem> existingItems = nextList.ListItems;
            ResourceQuery.removeListItem(ListItemStyle.NextPage, existingItems);
            existingItems.addAll(newItems);
        }

        activity.reloadScreenLists();

        // Reattach the item click listener.
        ListView lv = (ListView) activity.findViewById(android.R.id.list);
        lv.setOnItemClickListener(activity.getItemClickListener());
    }


    public void onFailure(ServiceResult<T> results, A activity){
        activity.handleObjectFromUnsuccessfulRequest(results);
    }

    @Override
    public void handleGetDataIsSuccessful(ServiceResult results, Object context) {
        onSuccess(results, (A)context);
    }

    @Override
    public void handleGetDataIsUnsuccessful(ServiceResult results, Object context) {
        onFailure(results, (A)context);
    }
}
