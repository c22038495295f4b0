/*
 * Maps optional Level, Message and Content elements; Content is kept as a ListItemContent constant
 * plus text, so unknown strings survive as CustomText.
 */
package com.belsavik.consumer;

import com.belsavik.resource.ListItemContent;

import org.simpleframework.xml.Element;

public class Reason {
    @Element(required=false)
    public String Level;
    @Element(required=false)
    public String Message;

    private String _ContentAsText;
    private ListItemContent _Content = ListItemContent.Unspecified;
    public ListItemContent getContent() { return _Content; }

    @Element(name="Content", required=false)
    public String getContentAsText() {
        // Unspecified yields null and CustomText yields the stored text.
        return ListItemContent.Unspecified == _Content ? null :
            ListItemContent.CustomText == _Content ? _ContentAsText :
            _Content.toString();
    }

    public void setContent(ListItemContent value) {
        _Content = value;
        if(ListItemContent.CustomText != value) { 
            _ContentAsText = _Content.toString();
        }
    }

    @Element(name="Content", required=false)
    public void setContentAsText(String value) {
        // A constant name such as "CallCustomerService" becomes that constant; any other string,
        // including null, is caught and kept as CustomText.
        try {
            _Content = Enum.valueOf(ListItemContent.class, value);
            _ContentAsText = _Content.toString();
        } catch(Exception e) {
            _ContentAsText = value;
            _Content = ListItemContent.CustomText;
        }
    }
}
