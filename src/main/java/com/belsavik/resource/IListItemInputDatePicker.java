package com.belsavik.resource;

import java.io.Serializable;

/**
 * Serializable read and write access to the date held by a date-picker input.
 */
public interface IListItemInputDatePicker extends Serializable {

    public SimpleDate getSimpleDate();

    public void setSimpleDate(SimpleDate date);

}
