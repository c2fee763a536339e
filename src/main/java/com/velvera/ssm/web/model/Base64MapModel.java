/*
 * Stores strings Base64-encoded in the map entry that MapModel binds, while callers read and write
 * plain text: getObject decodes the stored value as UTF-8, and setObject encodes a value before
 * storing it.
 */
package com.velvera.ssm.web.model;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public class Base64MapModel extends MapModel<String>
{
    private static final long serialVersionUID = 1L;

    public Base64MapModel(Map<Object, Object> aMap, Object aKey)
    {
        super(aMap, aKey);
    }

    @Override
    public String getObject()
    {
        String source = super.getObject();
        // A missing entry reads as the empty string rather than null; a stored value that is not
        // valid Base64 makes the decoder throw IllegalArgumentException.
        if (source == null) {
            return "";
        }

        Base64.Decoder decoder = Base64.getDecoder();
        byte[] bytes = decoder.decode(source);

        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public void setObject(String aValue)
    {
        String value = aValue;
        // Null is stored without encoding, so a later read of it returns "".
        if (value != null){
            Base64.Encoder encoder = Base64.getEncoder();
            value = new String(encoder.encode(value.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            super.setObject(value);
        }
        else {
            super.setObject(aValue);
        }
    }
}
