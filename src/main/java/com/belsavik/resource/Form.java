/*
 * XML Form of key/value pairs under a namespaced root, written out with the Simple XML Persister.
 * Callers add pairs with addKeyValuePair(String, String), which creates the list on first use.
 * toByteArray or toXmlString then serialize the whole form, as bytes or as a decoded string.
 */
package com.belsavik.resource;

import com.belsavik.mobilebenefits.Utf8Decoder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root(name = "Form")
@Namespace(reference = "http://www.provider.example/2011/02/07/ConsumerServices")
public class Form {

    /**
     * Stays null until the first pair is added.
     */
    @ElementList(required = false)
    public ArrayList<KeyValuePair> KeyValuePairs;

    private void addKeyValuePair(KeyValuePair keyValuePair) {
        getKeyValuePairs().add(keyValuePair);
    }

    private ArrayList<KeyValuePair> getKeyValuePairs() {
        if (null == KeyValuePairs) {
            KeyValuePairs = new ArrayList<KeyValuePair>();
        }

        return KeyValuePairs;
    }

    public void addKeyValuePair(String key, String value) {
        KeyValuePair kvp = KeyValuePair.Create(key, value);
        addKeyValuePair(kvp);
    }

    public static byte[] toByteArray(Form form) {
        Serializer serializer = new Persister();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            serializer.write(form, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outputStream.toByteArray();
    }

    public static String toXmlString(Form form) {
        byte[] bytes = toByteArray(form);
        // The serialized bytes are passed through Utf8Decoder.decode to produce the string.
        return Utf8Decoder.decode(bytes);
    }

    public byte[] toByteArray() {
        return toByteArray(this);
    }

    public String toXmlString() {
        return toXmlString(this);
    }

}
