package com.belsavik.resource;

/**
 * Gives the text form of an input's value for submission as XML.
 */
public interface IInputXmlValue {

    public String getXmlValue();
}
