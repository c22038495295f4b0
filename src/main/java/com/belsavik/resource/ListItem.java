/*
 * Models one row of a server-described list, bound to and from XML by Simple XML annotations, and
 * picks how that row is drawn, clicked and validated. Each enum-backed property keeps a text twin,
 * so values the enum does not know survive as CustomText. buildView, executeOnClickBehavior and
 * getOnFocusChangeListener each work out a type key from the current fields on every call and look
 * it up in a strategy map supplied from outside through a setter. The input validation result is
 * computed lazily, cached, and cleared by resetInputValidationResult.
 */
package com.belsavik.resource;

import android.net.Uri;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.belsavik.session.FileSlot;
import com.belsavik.session.ServiceUris;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ListItem")
public class ListItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    @Element(required = false)
    public String ScreenTitle;

    /**
     * The constructor sets this to an empty list, which containsMediaTypeIgnoreCase relies on when
     * it scans it.
     */
    @ElementList(required = false)
    public ArrayList<ContentType> UriContentTypes;

    @ElementList(required = false)
    public ArrayList<Line> Lines;
    @ElementList(required = false)
    public ArrayList<Action> Actions;
    @ElementList(required = false)
    public ArrayList<Workflow> Workflows;
    @Element(required = false)
    public String HtmlContent;
    @Element(required = false)
    public Input Input;
    @Element(required = false)
    public int InputValueLine;
    @Element(required = false)
    public String Phone;
    @Element(required = false)
    public String Email;

    /**
     * Compared against UriContentTypes to choose the ContainsMediaType click behavior; while null
     * it never matches, because equalsIgnoreCase(null) is false.
     */
    private transient String communicationLh1AcceptHeaderScreen;
    /**
     * Each enum field below is paired with a text field. The text holds the enum name, or the raw
     * XML string when the enum is CustomText, so unknown values are written back unchanged.
     */
    private ListItemStyle _Style = ListItemStyle.Normal;
    private String _StyleAsText;
    private ListItemContent _Content = ListItemContent.Unspecified;
    private String _ContentAsText;
    private ListItemOnClick _OnClick = ListItemOnClick.Unspecified;
    private String _OnClickAsText;
    private LineTextFieldType _InputValueField = LineTextFieldType.Unspecified;
    private String _InputValueFieldAsText;
    /**
     * Kept as raw text; getUri parses it again on every call.
     */
    private String _Uri;
    private ListItemMessage _ListItemMessage;
    private FileSlot fileSlot;
    /**
     * These three hold the type most recently worked out by their getters and are overwritten on
     * each call, so they are not a stable cache.
     */
    private ListItemOnClickBehaviorType listItemOnClickBehaviorType;
    private ListItemViewBuilderType listItemViewBuilderType;
    private OnFocusChangeListenerType onFocusChangeListenerType;
    /**
     * These strategy maps are transient and are only filled by setters, so after Java
     * deserialization they must be set again before the lookups that read them. Reading a missing
     * map throws NullPointerException.
     */
    private transient HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> _listItemOnClickBehaviorTypeToBehaviorMap;
    private transient HashMap<ListItemViewBuilderType, IListItemViewBuilder> _listItemViewBuilderTypeToViewBuilderMap;
    private transient HashMap<OnFocusChangeListenerType, OnFocusChangeListener> _onFocusChangeListenerTypeToListenerMap;
   
    private boolean _ShouldShowValidationErrorMessage = false;
    /**
     * Unspecified means "not yet computed"; getInputValidationResult replaces it on first read.
     */
    private InputValidationResult inputValidationResult = InputValidationResult.Unspecified; 
    private String serviceValidationResultMessage = null;
    
    private HashMap<InputValidationResult, String> inputValidationResultToInputValidationErrorMessageFormatMap;
    
    /**
     * Linear scan that stops at the first case-insensitive match. An empty list or a null
     * mediaType gives false.
     */
    private boolean containsMediaTypeIgnoreCase(
    		ArrayList<ContentType> contentTypes,
    		String mediaType)
    {
    	boolean result = false;
    	
    	for( ContentType contentType : contentTypes )
    	{
    		if( contentType.MediaType.equalsIgnoreCase( mediaType ) )
    		{
    			result = true;
    			break;
    		}
    	}
    	
    	return result;
    }
    
    /**
     * Builds a message-only row: one Title line carrying the text. OnClick is left Unspecified, so
     * getIsClickable returns false for it.
     */
    private static ListItem createListItem(String message, ListItemContent listItemContent)
    {
    	Line outLine = new Line();
    	outLine.setStyle(LineStyle.Title);
    	outLine.Name = message;

    	ArrayList<Line> outLines = new ArrayList<Line>();
    	outLines.add(outLine);
    	
        ListItem outListItem = new ListItem();
        outListItem.setContent(listItemContent);
    	outListItem.Lines = outLines;
    	
    	return outListItem;
    }
    
    public static ListItem createNoClaimsRequireReceiptsListItem(String message)
    {
        return createListItem(message, ListItemContent.NoClaimsRequiringReceipts);
    }
    
    public static ListItem createNoDocumentsFoundListItem(String message)
    {
    	return createListItem(message, ListItemContent.NoDocumentsFound);
    }
    
    /**
     * Builds a row for an image on the device, with a single content type and a title line holding
     * the file name. No Uri is set, so click selection reaches ShowLocalImageFile unless an
     * earlier rule wins. For example, when the accept header equals imageMediaType,
     * ContainsMediaType is chosen instead.
     */
    public static ListItem CreateLocalImageListItem(String fileName, String imageMediaType, FileSlot fileSlot, ListItemContent listItemContent)
    {
        ContentType inContentType = new ContentType();
    	inContentType.MediaType = imageMediaType;
    	
    	ArrayList<ContentType> inContentTypes = new ArrayList<ContentType>();
    	inContentTypes.add(inContentType);
    	
    	Line outLine = new Line();
    	outLine.setStyle(LineStyle.Title);
    	outLine.Name = fileName;

    	ArrayList<Line> outLines = new ArrayList<Line>();
    	outLines.add(outLine);
    	
        ListItem outListItem = new ListItem();
    	outListItem.setContent(listItemContent);
        outListItem.UriContentTypes = inContentTypes;
    	outListItem.Lines = outLines;
    	
    	outListItem.setOnClick(ListItemOnClick.ShowLocalImageFile);
    	outListItem.setFileSlot(fileSlot);
    	
    	return outListItem;
    }
    
    public ListItem()
    {
    	UriContentTypes = new ArrayList<ContentType>();
    }
    
    /**
     * Delegates to the builder keyed by getListItemViewBuilderType, so the view builder map must
     * be set first.
     */
    public FrameLayout buildView(int position, 
    		View view,
    		ViewGroup viewGroup)
    {
    	return getListItemViewBuilder().buildView(this, position, view, viewGroup);   	
    }
    
    /**
     * Picks the behavior from current state each time. If the map has no entry for the chosen
     * type, the click does nothing.
     */
    public void executeOnClickBehavior(ArrayAdapter<ListItem> arrayAdapter)
    {
    	IListItemOnClickBehavior listItemOnClickBehavior = getListItemOnClickBehavior();
    	if( listItemOnClickBehavior != null )
    	{
    		listItemOnClickBehavior.execute(this);
    	}
    }
    
    public ListItemContent getContent()
    {
    	return _Content;
    }
    
    @Element(name="Content", required=false)
    public String getContentAsText()
    {
    	// Unspecified maps to null so the element is left out; CustomText returns the raw text.
    	// For example, setContentAsText("Foo") stores CustomText and this returns "Foo".
    	return ListItemContent.Unspecified == _Content ? null : ListItemContent.CustomText == _Content ? _ContentAsText : _Content.toString();
    }
    
    private String getCommunicationLh1AcceptHeaderScreen()
    {
    	return this.communicationLh1AcceptHeaderScreen;
    }
    
    public FileSlot getFileSlot()
    {
    	return this.fileSlot;
    }
    
    /**
     * Any result other than Success counts as an error; Unspecified never reaches here because
     * getInputValidationResult resolves it first.
     */
    public boolean getHasInputValidationError()
    {
    	boolean hasInputValidationError = false;
    	
    	InputValidationResult inputValidationResult = getInputValidationResult();
    	hasInputValidationError = !InputValidationResult.Success.equals(inputValidationResult);
    	
    	return hasInputValidationError;
    }

    /**
     * True only when there is an error and a message can be produced for it, from the service or
     * from the format map.
     */
    public boolean getHasInputValidationErrorMessage()
    {
    	boolean hasUIFriendlyValidationMessage = getHasInputValidationError();
    	if( hasUIFriendlyValidationMessage && getInputValidationErrorMessage() == null )
    	{
    		hasUIFriendlyValidationMessage = false;
    	}
    	
    	return hasUIFriendlyValidationMessage;
    }

    /**
     * A service result uses the server's message. Every other result is looked up in the format
     * map, so a result with no entry yields null.
     */
    public String getInputValidationErrorMessage()
    {
    	String result = null;
    	
    	InputValidationResult inputValidationResult = getInputValidationResult();
    	if( InputValidationResult.ServiceValidationResult.equals(inputValidationResult) )
    	{
    		result = this.getServiceValidationResultMessage();
    	}
    	else
    	{
    		HashMap<InputValidationResult, String> inputValidationResultToInputValidationErrorMessageFormatMap = getInputValidationResultToInputValidationErrorMessageFormatMap();
	        result = inputValidationResultToInputValidationErrorMessageFormatMap.get(getInputValidationResult());
    	}
    	
    	return result;
    }

    /**
     * Resolved once: Success when there is no Input, otherwise Input's own result. The value then
     * stays until resetInputValidationResult or setServiceValidationResult replaces it.
     */
    private InputValidationResult getInputValidationResult()
    {
    	if( InputValidationResult.Unspecified == inputValidationResult )
       	{
    		inputValidationResult = InputValidationResult.Success;
    		if( this.Input != null )
    		{
    			inputValidationResult = this.Input.getInputValidationResult();
    		}
       	}
    	
    	return inputValidationResult;
    }

    /**
     * Created empty on first use so callers can add entries to the returned map in place. An empty
     * map makes every non-service message null.
     */
    public HashMap<InputValidationResult, String> getInputValidationResultToInputValidationErrorMessageFormatMap()
    {
    	if( inputValidationResultToInputValidationErrorMessageFormatMap == null )
    	{
    		inputValidationResultToInputValidationErrorMessageFormatMap = new HashMap<InputValidationResult, String>();
    	}
    	
    	return inputValidationResultToInputValidationErrorMessageFormatMap;
    }

    public LineTextFieldType getInputValueField()
    {
    	return _InputValueField;
    }
    
    @Element(name="InputValueField", required=false)
    public String getInputValueFieldAsText()
    {
    	return LineTextFieldType.Unspecified == _InputValueField ? null : LineTextFieldType.CustomText == _InputValueField ? _InputValueFieldAsText : _InputValueField.toString();
    }
    
	public boolean getIsClickable()
	{
		return getIsOnClickSpecified();
	}
	
	/**
	 * A row is clickable only when OnClick is a known, specified value and the style is not
	 * NextPage. A NextPage row therefore reports false here even though click selection has a
	 * NextPage behavior.
	 */
	private boolean getIsOnClickSpecified()
	{
		return ListItemOnClick.Unspecified != getOnClick() && 
				ListItemOnClick.CustomText != getOnClick() &&
				ListItemStyle.NextPage != getStyle();
	}
	
	private IListItemOnClickBehavior getListItemOnClickBehavior()
	{
        ListItemOnClickBehaviorType listItemOnClickBehaviorType = getListItemOnClickBehaviorType(getCommunicationLh1AcceptHeaderScreen());
    	HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listItemOnClickBehaviorTypeToBehaviorMap = getListItemOnClickBehaviorTypeToBehaviorMap();
    	IListItemOnClickBehavior listItemOnClickBehavior = listItemOnClickBehaviorTypeToBehaviorMap.get(listItemOnClickBehaviorType);
    	
    	return listItemOnClickBehavior;
	}

	/**
	 * Rules are checked in a fixed order and the first match wins: NextPage style, mailto Uri, tel
	 * Uri, ChangePasscode content, PostToUri, then an accepted media type. Reordering them changes
	 * which behavior a row gets.
	 */
	private ListItemOnClickBehaviorType getListItemOnClickBehaviorType(String communicationLh1AcceptHeaderScreen )
    {
        if( ListItemStyle.NextPage == this.getStyle() )
        {
        	this.listItemOnClickBehaviorType = ListItemOnClickBehaviorType.NextPage;
        }
        else if( ServiceUris.isValidMailTo(this.getUri()) )
        {
        	this.listItemOnClickBehaviorType = ListItemOnClickBehaviorType.MailTo;
        }
        else if( ServiceUris.isTelUri(this.getUri()) )
        {
        	this.listItemOnClickBehaviorType = ListItemOnClickBehaviorType.Tel;
        }
        else if (ListItemContent.ChangePasscode == this.getContent())
        {
        	this.listItemOnClickBehaviorType = ListItemOnClickBehaviorType.ChangePasscode;
        }
        else if(ListItemOnClick.PostToUri == this.getOnClick())
        {
        	this.listItemOnClickBehaviorType = ListItemOnClickBehaviorType.PostToUri;
        }
        else if(containsMediaTypeIgnoreCase( this.UriContentTypes, communicationLh1AcceptHeaderScreen ))
        {
        	this.listItemOnClickBehaviorType = ListItemOnClickBehaviorType.ContainsMediaType;
        }
        else if (ListItemContent.NewReceipt != this.getContent() && ListItemContent.ClaimRequiringReceipt != this.getContent())
        {
        	// Any remaining row with a Uri resolves to DownloadReceipt before OnClick is
        	// consulted. For example, a GoToUri row with a Uri lands here.
        	if( this.getUri() != null )
        	{
        		this.listItemOnClickBehaviorType = ListItemOnClickBehaviorType.DownloadReceipt;
        	}
        	else if (ListItemOnClick.ShowMessage == this.getOnClick() && getListItemMessage() != null)
            {
        		this.listItemOnClickBehaviorType = ListItemOnClickBehaviorType.ShowMessage;
            }
        	else if (ListItemOnClick.GetInput == this.getOnClick() && InputStyle.DatePicker == this.Input.getStyle())
            {
        		this.listItemOnClickBehaviorType = ListItemOnClickBehaviorType.InputDatePicker;
            }
        	else if (ListItemOnClick.GetInput == this.getOnClick() && InputStyle.Chooser == this.Input.getStyle())
            {
        		this.listItemOnClickBehaviorType = ListItemOnClickBehaviorType.InputChooser;
            }
        	else if (ListItemOnClick.GetInput == this.getOnClick() && InputStyle.LinkedResource == this.Input.getStyle())
            {
        		this.listItemOnClickBehaviorType = ListItemOnClickBehaviorType.AddLinkedResource;
            }
        	else if (ListItemOnClick.ShowLocalImageFile == this.getOnClick())
            {
        		this.listItemOnClickBehaviorType = ListItemOnClickBehaviorType.ShowLocalImageFile;
            }
        	else
        	{
        		this.listItemOnClickBehaviorType = ListItemOnClickBehaviorType.Unspecified;
        	}
        }
        else
        {
        	this.listItemOnClickBehaviorType = ListItemOnClickBehaviorType.NewReceipt;
        }
        
        return this.listItemOnClickBehaviorType;
    }
    
	private IListItemViewBuilder getListItemViewBuilder()
	{
		IListItemViewBuilder listItemViewBuilder;
		
		ListItemViewBuilderType listItemViewBuilderType = getListItemViewBuilderType();
		HashMap<ListItemViewBuilderType, IListItemViewBuilder> listItemViewBuilderTypeToViewBuilderMap = getListItemViewBuilderTypeToViewBuilderMap();
		listItemViewBuilder = listItemViewBuilderTypeToViewBuilderMap.get(listItemViewBuilderType);
		
		return listItemViewBuilder;
	}
	
	private HashMap<ListItemViewBuilderType, IListItemViewBuilder> getListItemViewBuilderTypeToViewBuilderMap()
	{
		return this._listItemViewBuilderTypeToViewBuilderMap;
	}
	
	/**
	 * Only ClaimOptionDescription content sets a type. Otherwise the field keeps its last value,
	 * null at first, and that value is used as the map key.
	 */
	private OnFocusChangeListenerType getOnFocusChangeListenerType()
	{
		if(getContent() == ListItemContent.ClaimOptionDescription)
		{
			this.onFocusChangeListenerType = OnFocusChangeListenerType.ClaimOptionsDescriptionTextField;
		}
		return this.onFocusChangeListenerType;
	}
	
	private HashMap<OnFocusChangeListenerType, OnFocusChangeListener> getOnFocusChangeListenerTypeToListenerMap()
	{
		return this._onFocusChangeListenerTypeToListenerMap;
	}
	
	private String getServiceValidationResultMessage()
	{
		return serviceValidationResultMessage;
	}
	
	@Element(name="Message", required=false)
	public ListItemMessage getListItemMessage()
	{
		return _ListItemMessage;
	}
	 
    public HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> getListItemOnClickBehaviorTypeToBehaviorMap()
    {
    	return _listItemOnClickBehaviorTypeToBehaviorMap;
    }
    
    /**
     * Input style comes first, then a non-empty Actions list, then Lines, even an empty list, then
     * HtmlContent. For example, a row with both Lines and HtmlContent is built as Lines. An Input
     * with another style, such as LinkedResource, falls through to the later checks.
     */
    public ListItemViewBuilderType getListItemViewBuilderType()
    {
        if (this.Input != null && this.Input.getStyle() == InputStyle.TextField)
        {
        	this.listItemViewBuilderType = ListItemViewBuilderType.TextFieldInput;
        }
        else if (this.Input != null && this.Input.getStyle() == InputStyle.DatePicker)
        {
        	this.listItemViewBuilderType=  ListItemViewBuilderType.DatePickerInput;
        }
        else if (this.Input != null && this.Input.getStyle() == InputStyle.Chooser)
        {
        	this.listItemViewBuilderType = ListItemViewBuilderType.ChooserInput;
        }
        else if (this.Actions != null && this.Actions.size() > 0)
        {
        	this.listItemViewBuilderType = ListItemViewBuilderType.Actions;
        }
        else if (this.Lines != null)
        {
        	this.listItemViewBuilderType =  ListItemViewBuilderType.Lines;
        }
        else if(this.HtmlContent != null)
        {
        	this.listItemViewBuilderType = ListItemViewBuilderType.HtmlContent;
        }
        else
        {
        	this.listItemViewBuilderType = ListItemViewBuilderType.Unspecified;
        }
        
        return this.listItemViewBuilderType;
    }
   
    public ListItemOnClick getOnClick()
    {
    	return _OnClick;
    }
    
    @Element(name="OnClick", required=false)
    public String getOnClickAsText()
    {
    	return ListItemOnClick.Unspecified == _OnClick ? null : ListItemOnClick.CustomText == _OnClick ? _OnClickAsText : _OnClick.toString();
    }
    
    public OnFocusChangeListener getOnFocusChangeListener()
    {
	    OnFocusChangeListenerType onFocusChangeListenerType = getOnFocusChangeListenerType();
	    HashMap<OnFocusChangeListenerType, OnFocusChangeListener> onFocusChangeListenerTypeToListenerMap = getOnFocusChangeListenerTypeToListenerMap();
		OnFocusChangeListener onFocusChangeListener = onFocusChangeListenerTypeToListenerMap.get(onFocusChangeListenerType);
		
		return onFocusChangeListener;
    }
    
    /**
     * Requires Input to be non-null.
     */
    public IListItemInputDatePicker getListItemInputDatePicker()
    {    
    	return this.Input.DatePicker;
    }
    
    public boolean getShouldShowValidationErrorMessage()
    {
    	return _ShouldShowValidationErrorMessage;
    }
    
    public ListItemStyle getStyle()
    {
    	return _Style;
    }
    
    @Element(name="Style", required=false)
    public String getStyleAsText()
    {
    	// Unlike the other properties, the default here is Normal, so it is Normal, not
    	// Unspecified, that is written as null.
    	return ListItemStyle.Normal == _Style ? null : ListItemStyle.CustomText == _Style ? _StyleAsText : _Style.toString();
    }
    
    public Uri getUri()
    {
    	return ResourceHelper.parseUri(getUriAsText());
    }
    
    @Element(name="Uri", required=false)
    public String getUriAsText()
    {
    	return _Uri;
    }
    
    /**
     * Forces the next read to recompute from Input, and also discards a stored service result.
     */
    public void resetInputValidationResult()
    {
    	setInputValidationResult(InputValidationResult.Unspecified);
    }
      
    public void setCommunicationLh1AcceptHeaderScreen(String communicationLh1AcceptHeaderScreen)
    {
    	this.communicationLh1AcceptHeaderScreen = communicationLh1AcceptHeaderScreen;
    }
    
    /**
     * With CustomText the existing text is kept, so a raw XML value already stored is not lost.
     */
    public void setContent(ListItemContent value)
    {
    	_Content = value;
    	if (ListItemContent.CustomText != value)
    	{
    		_ContentAsText = _Content.toString();
    	}
    }
    
    @Element(name="Content", required=false)
    public void setContentAsText(String value)
    {
    	// Enum.valueOf throws for an unknown name or a null value, and both cases are caught here.
    	// For example, "NoDocumentsFound" parses to the enum, while "Other" becomes CustomText
    	// with text "Other".
    	try
    	{
    		_Content = Enum.valueOf(ListItemContent.class, value);
    		_ContentAsText = _Content.toString();
    	}
    	catch (Exception ex)
    	{
    		_ContentAsText = value;
    		_Content = ListItemContent.CustomText;
    	}
    }
    
    public void setFileSlot(FileSlot fileSlot)
    {
    	this.fileSlot = fileSlot;
    }
    
    /**
     * Private: outside code changes the result only through resetInputValidationResult and
     * setServiceValidationResult.
     */
    private void setInputValidationResult(InputValidationResult inputValidationResult)
    {
    	this.inputValidationResult = inputValidationResult;
    }
    
    public void setInputValidationResultToInputValidationErrorMessageFormatMap(HashMap<InputValidationResult, String> inputValidationResultToInputValidationErrorMessageFormatMap)
    {
    	this.inputValidationResultToInputValidationErrorMessageFormatMap = inputValidationResultToInputValidationErrorMessageFormatMap;
    }
    
    public void setInputValueField(LineTextFieldType value)
    {
    	_InputValueField = value; 
    	if (LineTextFieldType.CustomText != value)
    	{
    		_InputValueFieldAsText = _InputValueField.toString();
    	}
    }
    
    @Element(name="InputValueField", required=false)
    public void setInputValueFieldAsText(String value)
    {
    	// Same parse-or-keep-raw rule as setContentAsText, applied to LineTextFieldType.
    	try
    	{
    		_InputValueField = Enum.valueOf(LineTextFieldType.class, value);
    		_InputValueFieldAsText = _InputValueField.toString();
    	}
    	catch (Exception ex)
    	{
    		_InputValueFieldAsText = value;
    		_InputValueField = LineTextFieldType.CustomText;
    	}
    }
    
    @Element(name="Message", required=false)
    public void setListItemMessage(ListItemMessage value)
    {
    	_ListItemMessage = value;
    }
    
    public void setListItemOnClickBehaviorTypeToBehaviorMap(HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listItemOnClickBehaviorTypeToBehaviorMap)
    {
    	this._listItemOnClickBehaviorTypeToBehaviorMap = listItemOnClickBehaviorTypeToBehaviorMap;
    }
    
    public void setListItemViewBuilderTypeToViewBuilderMap(HashMap<ListItemViewBuilderType, IListItemViewBuilder> listItemViewBuilderTypeToViewBuilderMap)
    {
    	_listItemViewBuilderTypeToViewBuilderMap = listItemViewBuilderTypeToViewBuilderMap;  	
    }
    
    public void setOnClick(ListItemOnClick value)
    {
    	_OnClick = value;
    	if (ListItemOnClick.CustomText != value)
    	{
    		_OnClickAsText = _OnClick.toString();
    	}
    }
    
    @Element(name="OnClick", required=false)
    public void setOnClickAsText(String value)
    {
    	// Unknown text becomes CustomText, which getIsOnClickSpecified treats as not clickable.
    	try
    	{
    		_OnClick = Enum.valueOf(ListItemOnClick.class, value);
    		_OnClickAsText = _OnClick.toString();
    	}
    	catch (Exception ex)
    	{
    		_OnClickAsText = value;
    		_OnClick = ListItemOnClick.CustomText;
    	}
    }
    
    public void setOnFocusChangeListenerTypeToListenerMap(HashMap<OnFocusChangeListenerType, OnFocusChangeListener> onFocusChangeListenerTypeToListenerMap)
    {
    	this._onFocusChangeListenerTypeToListenerMap = onFocusChangeListenerTypeToListenerMap;
    }
    
    private void setServiceValidationResultMessage(String serviceValidationResultMessage)
    {
    	this.serviceValidationResultMessage = serviceValidationResultMessage;
    }
    
    /**
     * Both steps are needed: the message on its own is ignored unless the result is
     * ServiceValidationResult, and the lazy lookup through Input is skipped once this result is
     * set.
     */
    public void setServiceValidationResult( String serviceValidationResultMessage )
    {
		this.setServiceValidationResultMessage(serviceValidationResultMessage);
		this.setInputValidationResult(InputValidationResult.ServiceValidationResult);
    }
    
    public void setShouldShowValidationErrorMessage(boolean shouldShowValidationErrorMessage)
    {
    	_ShouldShowValidationErrorMessage = shouldShowValidationErrorMessage;
    }
    
    public void setStyle(ListItemStyle value)
    {
    	_Style = value;
    	if (ListItemStyle.CustomText != value)
    	{
    		_StyleAsText = _Style.toString();
    	}
    }
    @Element(name="Style", required=false)
    public void setStyleAsText(String value)
    {
    	try
    	{
    		// Same parse-or-keep-raw rule as the other text setters; an unknown style is stored as
    		// CustomText.
    		_Style = Enum.valueOf(ListItemStyle.class, value);
    		_StyleAsText = _Style.toString();
    	}
    	catch (Exception ex)
    	{
    		_StyleAsText = value;
    		_Style = ListItemStyle.CustomText;
    	}
    }
    
    /**
     * This setter also adjusts OnClick. Removing the Uri turns GoToUri back to Unspecified, and
     * setting one on a row with no action gives GoToUri. If OnClick is assigned after this call,
     * that value replaces the one set here.
     */
    @Element(name="Uri", required=false)
    public void setUriAsText(String value)
    {
    	_Uri = value;
    	// A URI implies navigation unless another click action was already chosen
    	if (value == null && ListItemOnClick.GoToUri == getOnClick())
    	{
    		setOnClick(ListItemOnClick.Unspecified);
    	}
    	else if (value != null && ListItemOnClick.Unspecified == getOnClick())
    	{
    		setOnClick(ListItemOnClick.GoToUri);
    	}
    }
    
    
}
