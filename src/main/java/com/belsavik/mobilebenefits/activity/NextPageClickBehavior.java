/*
 * List item action for a next-page row. It detaches item clicks from the list, turns the tapped
 * row into a loading row, redraws the list, and requests the next page anonymously as a List for a
 * ListScreenHandler on the activity.
 */
package com.belsavik.mobilebenefits.activity;

import android.net.Uri;
import android.widget.ListView;

import com.pelrenia.callbacks.ListScreenHandler;
import com.belsavik.session.ConsumerRequestRunner;
import com.belsavik.mobilebenefits.R;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.List;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ResourceHelper;

class NextPageClickBehavior implements IListItemOnClickBehavior {
    /* package */ final ActivityScreen activity;
    /* package */ NextPageClickBehavior( ActivityScreen activity ) {
        this.activity = activity;
    }

    @Override
    public void execute( ListItem listItem ) {
        // temporarily cancel our listener until we load the next page, so the user can't select items which are to be replaced
        ListView listView = (ListView) activity.findViewById( android.R.id.list );
        listView.setOnItemClickListener( null );
        // Read before the row is converted, and used as the address of the next page request.
        Uri uri = listItem.getUri();
        ResourceHelper.convertToNextPageLoadingListItem( listItem, activity.getString( R.string.GenericActivityLoading ) );
        // Redraws the list so the converted loading row is visible before the request is sent.
        activity.getContentAdapter().notifyDataSetChanged();
        ListScreenHandler handler = new ListScreenHandler<>( activity );
        ConsumerRequestRunner runner = ConsumerRequestRunner.getInstance( activity );
        // The item click listener removed above is not restored in this method.
        runner.getDataAnonymously( uri, handler, List.class );
    }
}
