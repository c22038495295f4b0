/*
 * Backs a ListView with ListItem entries, each of which draws itself through a view builder chosen
 * by its type. Every item added receives the adapter's shared builder map, and getView asks the
 * item to build its view. The builders call back into this adapter for inflation, line-view reuse
 * and binding. Clicks and error lookup translate positions between view and data indices through
 * ListPositions, and cached scroll values let a trailing next-page item be clicked once scrolling
 * stops at the bottom.
 */
package com.belsavik.mobilebenefits.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsavik.mobilebenefits.R;
import com.belsavik.resource.IListItemViewBuilder;
import com.belsavik.resource.Line;
import com.belsavik.resource.LineImageTag;
import com.belsavik.resource.LineStyle;
import com.belsavik.resource.List;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemStyle;
import com.belsavik.resource.ListItemViewBuilderType;
import com.belsavik.resource.ResourceHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ItemListAdapter extends ArrayAdapter
    implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, InputErrorPositionProvider, ListsListener {
  /**
   * Shared with the builders in this package, which inflate item and line layouts through it.
   */
  protected LayoutInflater inflater;
  /**
   * Inflated for each item row when no recycled view is given; builders expect it to contain a
   * LinearLayout with id Lines.
   */
  protected int itemLayoutResId;
  /**
   * Set only by the public constructor; the protected one leaves it false.
   */
  private boolean showDivider;
  /**
   * Stored for callers; inside the adapter only the getter reads it.
   */
  private int sectionIndex;
  /**
   * Created on first use by getViewBuilders and then shared by every item.
   */
  private HashMap<ListItemViewBuilderType, IListItemViewBuilder> viewBuilders;
  /**
   * These three hold the latest values from onScroll, which onScrollStateChanged reads to tell
   * when the list rests at its bottom.
   */
  private int firstVisibleItem;
  private int visibleItemCount;
  private int totalItemCount;

  protected ItemListAdapter(Context context, int resource) {
    super(context, resource);
    this.itemLayoutResId = resource;
    this.inflater = LayoutInflater.from(context);
  }

  public ItemListAdapter(Context context, boolean showDivider) {
    this(context, R.layout.listitem);
    this.showDivider = showDivider;
  }

  /**
   * Returns -1 for tags that have no icon, including Unknown and Loading, and bindLine treats -1
   * as showing no image.
   */
  private int getTagIconResource(LineImageTag lineImageTag) {
    int resource;
    switch (lineImageTag) {
    case Phone:
      resource = android.R.drawable.sym_action_call;
      break;
    case Email:
      resource = android.R.drawable.sym_action_email;
      break;
    case Add:
      resource = R.drawable.ic_menu_add;
      break;
    case Help:
      resource = R.drawable.ic_menu_help;
      break;
    case Chooser:
      resource = R.drawable.ic_menu_more;
      break;
    case Delete:
      resource = R.drawable.ic_menu_close_clear_cancel_small;
      break;
    default:
      resource = -1;
      break;
    }
    return resource;
  }

  /**
   * Only Title gets a primary style, with a separate clickable variant; every other style uses the
   * secondary appearance whether clickable or not.
   */
  private int getTextAppearance(LineStyle lineStyle, boolean isClickable) {
    int textAppearance;
    switch (lineStyle) {
    case Title:
      textAppearance = isClickable ? R.style.TextAppearance_Primary_Clickable : R.style.TextAppearance_Primary;
      break;
    default:
      textAppearance = R.style.TextAppearance_Secondary;
      break;
    }
    return textAppearance;
  }

  // We maintain a pool of views and reuse one matching on wrap. The name's
  // ellipsize setting tells them apart: wrapping lines have none, the others
  // use marquee, so we don't reuse one kind for the other.
  View obtainLineView(ArrayList<View> existing, boolean lineWrap) {
    View lineView = null;
    TextUtils.TruncateAt ellipsize = lineWrap ? null : TextUtils.TruncateAt.MARQUEE;
    for (int i = 0; i < existing.size(); i++) {
      View view = existing.get(i);
      TextView lineName = (TextView) view.findViewById(R.id.LineName);
      if (null != lineName && lineName.getEllipsize() == ellipsize) {
        // The match is removed from the pool so one view is never added twice to the container.
        existing.remove(i);
        lineView = view;
        break;
      }
    }
    if (null == lineView) {
      int resource = lineWrap ? R.layout.linewrap : R.layout.line;
      // Inflated without a parent, because the caller adds it to the line container itself.
      lineView = this.inflater.inflate(resource, null);
    }
    return lineView;
  }

  /**
   * Rewrites simple HTML bullet lists as paragraphs that start with a tab, a bullet and a space.
   * For example, "<ul><li>A</li><li>B</li></ul>" becomes two such paragraphs, one holding A and
   * one holding B. Only tags written right next to each other match, so whitespace between them
   * leaves the list unchanged.
   */
  String htmlListToParagraphs(String html) {
    String prefix = "<" + "p" + ">" + "\t" + "\u2022" + " ";
    html = html.replace("<" + "ul" + ">" + "<" + "li" + ">", prefix);
    html = html.replace("</" + "li" + ">" + "<" + "li" + ">", "</" + "p" + ">" + prefix);
    html = html.replace("</" + "li" + ">" + "</" + "ul" + ">", "</" + "p" + ">");
    return html;
  }

  /**
   * Every item gets this same map instance. One InputViewBuilder serves both date picker and
   * chooser inputs, since both render lines plus a joined value summary.
   */
  private HashMap<ListItemViewBuilderType, IListItemViewBuilder> getViewBuilders() {
    if (viewBuilders == null) {
      this.viewBuilders = new HashMap<ListItemViewBuilderType, IListItemViewBuilder>();
      this.viewBuilders.put(ListItemViewBuilderType.Actions, new ActionViewBuilder(this));
      this.viewBuilders.put(ListItemViewBuilderType.Lines, new LinesViewBuilder(this));
      this.viewBuilders.put(ListItemViewBuilderType.HtmlContent, new HtmlViewBuilder(this));
      this.viewBuilders.put(ListItemViewBuilderType.TextFieldInput, new TextFieldViewBuilder(this));
      InputViewBuilder inputViewBuilder = new InputViewBuilder(this);
      this.viewBuilders.put(ListItemViewBuilderType.DatePickerInput, inputViewBuilder);
      this.viewBuilders.put(ListItemViewBuilderType.ChooserInput, inputViewBuilder);
    }
    return viewBuilders;
  }

  /**
   * Keys are view positions converted by ListPositions, so they may differ from data indices. Only
   * ListItem entries are mapped. The scan ends at the adapter's last item.
   */
  private HashMap<Integer, ListItem> mapPositionsToItems(AdapterView<?> view) {
    HashMap<Integer, ListItem> positionsToItems = new HashMap<Integer, ListItem>();
    Object item;
    // The scan also stops early at the first null item.
    for (int i = 0; i < this.getCount() && null != (item = this.getItem(i)); i++)
      if (item instanceof ListItem)
        positionsToItems.put(ListPositions.toViewPosition(view, i), (ListItem) item);
    return positionsToItems;
  }

  /**
   * Binds one Line into a pooled line view, showing at most one of text, image or progress bar as
   * its value, and styles name and value alike.
   */
  final void bindLine(View lineView, Line line, boolean isClickable) {
    // Runs first so any change it makes to the line is seen by the style and kind lookups below.
    this.markOlderPageLoadingLine(line);
    int textStyle = this.getTextAppearance(line.getStyle(), isClickable);
    TextView lineValueText = (TextView) lineView.findViewById(R.id.LineValueText);
    ImageView lineValueImage = (ImageView) lineView.findViewById(R.id.LineValueImage);
    ProgressBar lineValueProgressBar = (ProgressBar) lineView.findViewById(R.id.LineValueProgressBar);
    // All value views start hidden so a recycled view keeps nothing from its previous line.
    lineValueText.setVisibility(View.GONE);
    lineValueImage.setVisibility(View.GONE);
    lineValueProgressBar.setVisibility(View.GONE);
    int idAfterName;
    switch (this.getLineValueKind(line)) {
    case Text:
      lineValueText.setVisibility(View.VISIBLE);
      lineValueText.setText(line.Value);
      lineValueText.setTextAppearance(getContext(), textStyle);
      idAfterName = R.id.LineValueText;
      break;
    case Image:
      int resource = this.getTagIconResource(line.getValueImageTag());
      // When a tag has no icon the image stays hidden, yet the name is still laid out left of the
      // image view.
      if (-1 != resource) {
        lineValueImage.setVisibility(View.VISIBLE);
        lineValueImage.setImageResource(resource);
      }
      idAfterName = R.id.LineValueImage;
      break;
    case ProgressBar:
      lineValueProgressBar.setVisibility(View.VISIBLE);
      idAfterName = R.id.LineValueProgressBar;
      break;
    default:
      // For None, the name is anchored to the text view, which stays hidden.
      idAfterName = R.id.LineValueText;
      break;
    }
    TextView lineName = (TextView) lineView.findViewById(R.id.LineName);
    // Fresh params are set on every bind because views are reused. The name sits left of the shown
    // value view, so the two don't overlap.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
    {
      layoutParams.addRule(RelativeLayout.LEFT_OF, idAfterName);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    }
    lineName.setLayoutParams(layoutParams);
    lineName.setText(line.Name);
    lineName.setTextAppearance(getContext(), textStyle);
  }

  /**
   * Forces a text value onto a line that bindLine already bound, replacing any image or progress
   * bar. The value sits right of the name with a 10 pixel left margin and is pinned to the right
   * edge. The name loses its LEFT_OF rule, since RelativeLayout rejects circular dependencies
   * between the two.
   */
  void bindTextValue(View lineView, String textValue) {
    TextView lineValueText = (TextView) lineView.findViewById(R.id.LineValueText);
    ImageView lineValueImage = (ImageView) lineView.findViewById(R.id.LineValueImage);
    ProgressBar lineValueProgressBar = (ProgressBar) lineView.findViewById(R.id.LineValueProgressBar);
    lineValueText.setText(textValue);
    lineValueText.setVisibility(View.VISIBLE);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
    {
      layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.LineName);
      layoutParams.setMargins(10, 0, 0, 0);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    }
    lineValueText.setLayoutParams(layoutParams);
    lineValueImage.setVisibility(View.GONE);
    lineValueProgressBar.setVisibility(View.GONE);
    TextView lineName = (TextView) lineView.findViewById(R.id.LineName);
    RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
    {
      nameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      nameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    }
    lineName.setLayoutParams(nameLayoutParams);
  }

  private void executeItemClick(AdapterView<?> parent, int position) {
    // The clicked position is a view position, so ListPositions maps it back to a data index
    // before lookup.
    ListItem item = (ListItem) this.getItem(ListPositions.toDataPosition(parent, position));
    item.executeOnClickBehavior(this);
  }

  /**
   * Lines named "Older Transactions" or "Older Expenses", in any letter case, are turned into
   * loading lines that show the generic loading text.
   */
  private void markOlderPageLoadingLine(Line line) {
    if (null != line && null != line.Name
        && (line.Name.equalsIgnoreCase("Older Transactions") || line.Name.equalsIgnoreCase("Older Expenses")))
      ResourceHelper.convertToNextPageLoadingLine(line, super.getContext().getString(R.string.GenericActivityLoading));
  }

  final int getSectionIndex() {
    return sectionIndex;
  }

  /**
   * The image tag takes precedence over the text value: Loading gives a progress bar and any other
   * known tag gives an image. Value is used only when the tag is Unknown, and a null Value gives
   * None.
   */
  private LineValueKind getLineValueKind(Line line) {
    LineValueKind result;
    if (line.getValueImageTag() != LineImageTag.Unknown) {
      result = line.getValueImageTag() == LineImageTag.Loading ? LineValueKind.ProgressBar : LineValueKind.Image;
    } else {
      result = null != line.Value ? LineValueKind.Text : LineValueKind.None;
    }
    return result;
  }

  private void attachViewBuilders(ListItem listItem) {
    listItem.setListItemViewBuilderTypeToViewBuilderMap(this.getViewBuilders());
  }

  /**
   * Goes through this.addAll so every new item gets the builder map before the list is notified.
   */
  private void replaceItems(ArrayList<ListItem> listItems) {
    super.clear();
    this.addAll(listItems);
    super.notifyDataSetChanged();
  }

  /**
   * Returns null unless the item both should show its message and has one, and callers add the row
   * only when it is not null.
   */
  View buildValidationErrorView(ListItem listItem) {
    View validationErrorView = null;
    if (listItem.getShouldShowValidationErrorMessage() && listItem.getHasInputValidationErrorMessage()) {
      validationErrorView = this.inflater.inflate(R.layout.linevalidationerror, null);
      TextView errorView = (TextView) validationErrorView.findViewById(R.id.ValidationErrorMessage);
      errorView.setText(listItem.getInputValidationErrorMessage());
    }
    return validationErrorView;
  }

  /**
   * Returns a new list without null entries, and null input gives an empty list, so joining never
   * prints "null".
   */
  ArrayList<String> nonNullStrings(ArrayList<String> strings) {
    ArrayList<String> newStrings = new ArrayList<String>();
    if (null != strings)
      for (String s : strings)
        if (null != s)
          newStrings.add(s);
    return newStrings;
  }

  @Override
  public int getInputErrorPosition(ListView listView) {
    HashMap<Integer, ListItem> positionToItemMap = this.mapPositionsToItems(listView);
    return ListPositions.findInputErrorPosition(positionToItemMap);
  }

  public void setSectionIndex(int sectionIndex) {
    this.sectionIndex = sectionIndex;
  }

  public void addItem(ListItem listItem) {
    this.attachViewBuilders(listItem);
    super.add(listItem);
  }

  @Override
  public void onListsLoaded(ArrayList<List> lists) {
    this.replaceItems(lists.get(0).ListItems);
  }

  @Override
  public void add(Object object) {
    this.attachViewBuilders((ListItem) object);
    super.add(object);
  }

  @Override
  public void addAll(Collection collection) {
    for (Object o : collection)
      this.addItem((ListItem) o);
  }

  @Override
  public boolean areAllItemsEnabled() {
    return false;
  }

  @Override
  public int getItemViewType(int position) {
    ListItem listItem = (ListItem) this.getItem(position);
    return listItem.getListItemViewBuilderType().ordinal();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ListItem item = (ListItem) this.getItem(position);
    // The item dispatches to the builder for its type, and convertView, when given, was built for
    // that same type.
    FrameLayout view = item.buildView(position, convertView, parent);
    // Add divider lines between list items.
    if (this.showDivider) {
      Resources r = this.getContext().getResources();
      view.setForeground(position < this.getCount() - 1 ? r.getDrawable(R.drawable.divider_horizontal_lh1) : null);
    }
    return view;
  }

  @Override
  public int getViewTypeCount() {
    return ListItemViewBuilderType.values().length;
  }

  @Override
  public boolean isEnabled(int position) {
    ListItem listItem = (ListItem) this.getItem(position);
    return listItem.getIsClickable();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    this.executeItemClick(parent, position);
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    this.firstVisibleItem = firstVisibleItem;
    this.visibleItemCount = visibleItemCount;
    this.totalItemCount = totalItemCount;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Acts only when scrolling stops with rows on screen and the last visible row is the list's
    // last. For example, a first visible row of 10 plus 5 visible rows equals a total of 15.
    if (0 < this.visibleItemCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      if (this.firstVisibleItem + this.visibleItemCount == this.totalItemCount) {
        int lastIndex = this.getCount() - 1;
        ListItem item = (ListItem) this.getItem(lastIndex);
        // A trailing NextPage item is clicked as if tapped; its data index is converted to a view
        // position because executeItemClick expects one.
        if (ListItemStyle.NextPage == item.getStyle())
          this.executeItemClick(view, ListPositions.toViewPosition(view, lastIndex));
      }
    }

  }

}
