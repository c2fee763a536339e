/*
 * Turns a JSON Status object into a Status. It reads the object into an insertion-ordered map
 * through the parser's codec, then passes that map to Status.statusFromMap.
 */
package com.intel.podm.common.types.deserialization;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.intel.podm.common.types.Status;

import java.io.IOException;
import java.util.LinkedHashMap;

public class StatusDeserializer extends JsonDeserializer<Status> {

    @Override
    public Status deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        LinkedHashMap<String, Object> statusMap = jsonParser.getCodec().<LinkedHashMap<String, Object>>readValue(jsonParser,
                new TypeReference<LinkedHashMap<String, Object>>() {
                });
        try {
            return Status.statusFromMap(statusMap);
        } catch (IllegalArgumentException e) {
            // Rejection by statusFromMap is rethrown as a checked JsonParseException. It carries
            // the parser location and the original cause, so callers see a parse failure rather
            // than an unchecked exception.
            throw new JsonParseException("Unable to create Status: ", jsonParser.getCurrentLocation(), e);
        }
    }
}
