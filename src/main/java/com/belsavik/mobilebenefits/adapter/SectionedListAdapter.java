/*
 * Presents several ItemListAdapter sections as one flat list in which each section has one title
 * row followed by its own rows. Every position method walks the sections in order and subtracts
 * each section's size (1 + its count) until the position falls inside one. Position 0 of a section
 * is its title, and position p > 0 maps to row p - 1 of that section. onListsLoaded rebuilds all
 * sections from loaded lists. titleAdapter and sections are parallel lists that addSection and
 * clear keep in step.
 */
package com.belsavik.mobilebenefits.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.belsavik.mobilebenefits.R;
import com.belsavik.resource.List;
import com.belsavik.resource.ListItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Managed list adapter sections that can be added, titled and have data.
 *
 */
public class SectionedListAdapter extends BaseAdapter
		implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
            , ListsListener
			, InputErrorPositionProvider

{

	/**
	 * Holds one title per section at the same index as that section in sections, so getView can
	 * draw a section's title from its section index.
	 */
	public final ArrayAdapter<String> titleAdapter;
    public final ArrayList<ItemListAdapter> sections = new ArrayList<ItemListAdapter>();
	
	/**
	 * Use the list separator title layout and no headers by default
	 * @param context
	 */
	public SectionedListAdapter(Context context) {
		this(context, R.layout.listseparator);
	}
	
	public SectionedListAdapter(Context context, int titleLayout) {
		this(context, titleLayout, false);
	}

	/**
	 * 
	 * @param context
	 * @param titleLayout The title layout
	 * @param showHeaderWithListTitle Should we create a GroupedListAdapter for each ListTitle.
	 */
	public SectionedListAdapter(Context context, int titleLayout
            , boolean showHeaderWithListTitle) {
		this.context = context;
		this.resources = this.context.getResources();
		this.headers = showHeaderWithListTitle;
        this.titleAdapter = new ArrayAdapter<String>(context, titleLayout);
	}

    /**
     * Walks data positions from 0 until getItem returns null, which it does past the last row.
     * Only ListItem rows are kept, keyed by view position. Title rows are skipped because getItem
     * returns the section adapter for them.
     */
    private HashMap<Integer, ListItem> mapItemsByPosition(AdapterView<?> adaptorView) {
        HashMap<Integer, ListItem> lineItems = new HashMap<Integer, ListItem>();

        Object dataItem = null;
        int dataPosition = 0;
        while (null != (dataItem = getItem(dataPosition))) {
            if (dataItem instanceof ListItem) {
                lineItems.put(ListPositions.toViewPosition(adaptorView, dataPosition), (ListItem) dataItem);
            }
            dataPosition++;
        }
        return lineItems;
    }

    /**
     * Each section adds its title row plus its rows, so sections of 2 and 3 items give 7.
     */
    private int countItems(ArrayList<ItemListAdapter> sections) {
        int size = 0;
        for (ItemListAdapter adapter : sections) {
            size += 1 + adapter.getCount();
        }
        return size;
    }

    /**
     * Gives the flat data position of section finalIndex's title row: with a first section of 2
     * items, section 1's title is at 3.
     */
    private int countItemsBefore(int finalIndex) {

        ArrayList<ItemListAdapter> sectionsBefore = sectionsBefore(finalIndex);
        return countItems(sectionsBefore);
    }

    /**
     * finalIndex must not exceed sections.size(), or sections.get throws.
     */
    private ArrayList<ItemListAdapter> sectionsBefore(int finalIndex) {
        ArrayList<ItemListAdapter> sectionsBefore = new ArrayList<ItemListAdapter>();
        for (int i = 0; i < finalIndex; i++) {
            sectionsBefore.add(sections.get(i));
        }
        return sectionsBefore;
    }

    public int toFlatPosition(AdapterView<?> adaptorView, int sectionIndex, int dataPosition) {
        // With a first section of 2 items, section 1, row 0 gives 3 + 1 + 0 = 4 before conversion
        // to a view position.
        return ListPositions.toViewPosition(adaptorView, (countItemsBefore(sectionIndex) + 1 + dataPosition));
    }

	@Override
	public int getInputErrorPosition(ListView listView) {
        return ListPositions.findInputErrorPosition(mapItemsByPosition(listView));
	}

    /**
     * Returns null for a title row or a position past the end. With sections of 2 and 3 items,
     * position 3 leaves 0 after the first section and lands on the second section's title.
     */
    public ItemListAdapter sectionAt(int dataPosition) {
        for (ItemListAdapter sectionAdapter : sections) {
            int count = 1 + sectionAdapter.getCount();
            if (dataPosition == 0) {
                return null;
            }
            else if (dataPosition < count) {
                return sectionAdapter;
            } else {
                dataPosition -= count;
            }
        }
        return null;
    }

	public void clear() {
        titleAdapter.clear();
		sections.clear();
	}

	/**
	 * The title and the adapter are added together so their indexes stay equal.
	 */
	public void addSection(String sectionName, ItemListAdapter adapter) {
        titleAdapter.add(sectionName);
		sections.add(adapter);
		// TextFieldViewBuilder tags its fields with the section's index.
		adapter.setSectionIndex(sections.size() - 1);
	}

	
	@SuppressLint("NewApi")
    @Override
    public void onListsLoaded(ArrayList<List> dataLists) {

        // Clearing first makes a reload replace the sections rather than append to them.
        clear();

        for (int i=0; i < dataLists.size(); i++) {
            List dataList = dataLists.get(i);

            ItemListAdapter adapter;
            // headers chooses GroupedListAdapter for every section.
            if (this.headers) {
                adapter = new GroupedListAdapter(context, false);
            }
            else {
                adapter = new ItemListAdapter(context, false);
            }

            addSection(dataList.Title, adapter);
            adapter.addAll(dataList.ListItems);
        }

        // Notified once, after all sections and their items are in place.
        notifyDataSetChanged();

    }

	private Context context;
	private final Resources resources;
	public final boolean headers;


    /**
     * Returns -1 for a title row or past the end. With sections of 2 and 3 items, position 5
     * leaves 2 in the second section and returns row 1.
     */
    public int getPositionInSection(int dataPosition) {
        for(ItemListAdapter adapter: sections) {
            int size = 1 + adapter.getCount();
            if (dataPosition == 0) {
                return -1;
            }
            else if (dataPosition < size) {
                return dataPosition - 1;
            }
            else {
                dataPosition -= size;
            }
        }
        return -1;
    }

    /**
     * Title rows are disabled. Positions past the end fall through and report enabled.
     */
    public boolean isEnabledAt(int dataPosition) {
        for(ItemListAdapter adapter: sections) {
            int size = 1 + adapter.getCount();
            if (dataPosition == 0) {
                return false;
            }
            else if (dataPosition < size) {
                return adapter.isEnabled(dataPosition - 1);
            }
            else {
                dataPosition -= size;
            }
        }
        return true;
    }

	@Override
	public int getCount() {
        return countItems(this.sections);
	}

    @Override
	public Object getItem(int dataPosition) {
        for(ItemListAdapter adapter: sections) {
            int size = 1 + adapter.getCount();
            if (dataPosition == 0) {
               return adapter;
            }
            else if (dataPosition < size) {
                return adapter.getItem(dataPosition - 1);
            }
            else {
                dataPosition -= size;
            }
        }
        return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Type 0 is reserved for titles. Each section's types are shifted by 1 plus the type counts of
	 * the sections before it. If every section has 2 types, type 1 of the second section becomes 1
	 * + 2 + 1 = 4.
	 */
	@Override
	public int getItemViewType(int dataPosition) {
		int type = 1;
		for(ItemListAdapter adapter: sections) {
            int count = 1 + adapter.getCount();
			if (dataPosition == 0) {
				return 0; // Only one header per section, always 0
			} else if (dataPosition < count) {
                return type + adapter.getItemViewType(dataPosition - 1);
			} else {
				dataPosition -= count;
			}
			type += adapter.getViewTypeCount();
		}
		return -1;
	}
	
	@Override
	public int getViewTypeCount() {
		int count = 1;
		for(ItemListAdapter adapter: sections) {
			count += adapter.getViewTypeCount();
		}
		return count;
	}

	@Override
	public boolean isEnabled(int position) {
        return isEnabledAt(position);
	}

	// Views for each Section
	@Override
	public View getView(int dataPosition, View convertView, ViewGroup parent) {
        // offset counts the sections passed, so it is the index used to pick the title from
        // titleAdapter.
        int offset = 0;
        for(ItemListAdapter adapter: sections) {
            int size = 1 + adapter.getCount();
            if (dataPosition == 0) {
                return titleAdapter.getView(offset, convertView, parent);
            }
            else if (dataPosition < size) {
                // Section adapters must return a FrameLayout, because the foreground is used to
                // draw the divider.
                FrameLayout v = (FrameLayout) adapter.getView(dataPosition - 1, convertView, parent);

                // No divider on the last item of a section, except in the last section
                if (dataPosition >= adapter.getCount() && (offset != sections.size() - 1 || dataPosition != adapter.getCount()) ) {
                    v.setForeground(null);
                }
                else {
                    v.setForeground(resources.getDrawable(R.drawable.divider_horizontal_lh1));
                }

                return v;
            }
            else {
                dataPosition -= size;
                offset++;
            }
        }
        return null;
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View clickedView,
			int position, long id) {
        // The list position is turned into a data position, split into a section and a row within
        // it, then mapped back to a view position for the section's own click handling.
        int dataPosition = ListPositions.toDataPosition(parent, position);
        ItemListAdapter clickedAdapter = sectionAt(dataPosition);
        int clickedAdapterPosition = getPositionInSection(dataPosition);
        int innerAdapterPosition = ListPositions.toViewPosition(parent, clickedAdapterPosition);
        clickedAdapter.onItemClick(parent, clickedView, innerAdapterPosition, id);
	}

}
