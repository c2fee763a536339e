package com.velvera.ssm.plugin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.util.ArrayList;

/**
 * Plugin state whose summary is a JSON object. Setting the summary also fills output, perf data
 * and entries, or throws.
 */
public final class JsonPluginStateImpl extends AbstractPluginState {
    private static final long serialVersionUID = 1L;

    /** Constructor */
    public JsonPluginStateImpl() {
    }

    /**
     * Constructor with string
     *
     * @param aNote the note string to be parsed
     */
    public JsonPluginStateImpl(String aNote) {
        // Throws like setSummary when the note is not a JSON object with a recognised key.
        mNote = aNote;
        getStateData();
    }

    /**
     * set summary by string
     *
     * @param aNote the note string to be parsed
     */
    @Override
    public void setSummary(String aNote) {
        // mNote is assigned before parsing, so it holds the new text even when parsing throws.
        mNote = aNote;
        getStateData();
    }

    /**
     * Parse JSON-Style note string to pull out push script performance data, result data, result entry list.
     */
    private void getStateData() {
        // Stays true unless output, perfData or entries is present. An object with only other keys
        // is rejected at the end.
        boolean isEmpty = true;

        JsonNode elm = JacksonUtil.parse(mNote);

        // Anything other than a JSON object fails this cast with ClassCastException.
        final ObjectNode obj = ObjectNode.class.cast(elm);
        // get output
        if (obj.has("output")) {
            // When a key is absent, output and perf data keep any values from an earlier summary.
            this.mOutputData = obj.get("output").asText().trim();
            isEmpty = false;
        }
        // get performance data
        if (obj.has("perfData")) {
            this.mPerfData = obj.get("perfData").asText().trim();
            isEmpty = false;
        }

        // get entry list
        if (obj.has("entries")) {
            // Replaces any list from an earlier summary. entries must be an array and each element
            // an object, or the casts throw.
            mEntryList = new ArrayList<>();
            final ArrayNode entries = ArrayNode.class.cast(obj.get("entries"));
            entries.forEach(jsElm -> {
                final ObjectNode entryObj = ObjectNode.class.cast(jsElm);
                // A missing type or severity becomes "". The value is kept as JSON text through
                // toString, so a string value keeps its quotes.
                String type = entryObj.has("type") ? entryObj.get("type").asText() : "";
                String severity = entryObj.has("severity") ? entryObj.get("severity").asText() : "";
                JsonNode value = entryObj.has("value") ? entryObj.get("value") : null;
                if (value != null) {
                    mEntryList.add(new JsonEntry(type, value.toString(), severity));
                }
                else {
                    mEntryList.add(new JsonEntry(type, null, severity));
                }
            });
            isEmpty = false;
        }

        // An empty entries array still counts as content and is accepted.
        if (isEmpty) {
            throw new UnhandledException("Unexpect format");
        }
    }
}
