/*
 * Callback that receives all loaded List resources in one call.
 */
package com.belsavik.mobilebenefits.adapter;

import com.belsavik.resource.List;

import java.util.ArrayList;

public interface ListsListener {
    void onListsLoaded(ArrayList<List> lists);
}
