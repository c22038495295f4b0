package com.belsavik.consumer;

/**
 * Names the two versioned XML content types of consumer service resources.
 */
public enum ConsumerServiceContentType {
    ApplicationConsumerServiceResourceVersion1Xml,
    ApplicationConsumerServiceResourceVersion2Xml
}
