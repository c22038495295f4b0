/*
 * On click, resolves the item's file slot to a local file through the screen and opens it with
 * request code 127.
 */
package com.belsavik.mobilebenefits.activity;

import com.belsavik.session.FileSlot;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

import java.io.File;

class FileSlotClickBehavior implements IListItemOnClickBehavior {
    final ActivityScreen screen;

    FileSlotClickBehavior(ActivityScreen screen) {
        this.screen = screen;
    }

    public void execute(ListItem listItem){
        FileSlot fileSlot = listItem.getFileSlot();

        File file = screen.getFileForFileSlot(fileSlot);
        // Only the first content type's media type is used to open the file.
        String mediaType = listItem.UriContentTypes.get(0).MediaType;
        screen.openFile(file, mediaType, 127);
    }
}
