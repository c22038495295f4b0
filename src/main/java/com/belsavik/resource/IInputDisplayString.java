package com.belsavik.resource;

import java.util.ArrayList;

/**
 * Gives an input's value as one display string and as a list.
 */
public interface IInputDisplayString {

    public String getDisplayString();

    public ArrayList<String> getDisplayStrings();
}
