/*
 * Rebuilds a SELRecordBean from the JSON object that SelSerializer writes, walking the Jackson
 * token stream by hand rather than using bean binding. The main method reads one field name per
 * loop turn. It then hands the parser to a helper or to getNextIntValue, and each of these
 * advances past exactly that field's value, so the next turn lands on the following field name.
 * Byte-valued fields are read as ints and narrowed to bytes. The four byte arrays and the nested
 * NTP object each have their own helper.
 */
package com.velvera.ssm.plugin.sel;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.google.common.primitives.Bytes;
import com.velvera.ssm.bmc.sel.ack.AckedEnum;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered for SELRecordBean in the static mapper of SelFileStore, so records read back from the
 * store file pass through it.
 */
public class SelDeserializer extends JsonDeserializer<SELRecordBean> {

    @Override
    public SELRecordBean deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        SELRecordBean bean = new SELRecordBean();
        // Only a parser sitting on START_OBJECT is walked. On any other token, no tokens are
        // consumed and a bean holding its default values is returned.
        if(parser.currentToken() == JsonToken.START_OBJECT)
        {
            // Each turn moves onto a FIELD_NAME token. Every case must consume its value;
            // otherwise the next nextToken would stop on the value instead of the following field
            // name.
            while(parser.nextToken() != JsonToken.END_OBJECT)
            {
                switch(parser.getCurrentName())
                {
                    case "recordID":
                        bean.setRecordID(getNextIntValue(parser));
                        break;
                    case "recordType":
                        // Values are narrowed with a byte cast, so the signed numbers
                        // SelSerializer writes come back as the same bits. For example, -52
                        // becomes (byte)0xCC, and an unsigned 204 gives that same byte.
                        bean.setRecordType((byte)getNextIntValue(parser));
                        break;
                    case "raw":
                        parseRaw(bean, parser);
                        break;
                    case "timeStamp":
                        parseTimestamp(bean, parser);
                        break;
                    case "displayTimestamp":
                        parseDisplayTimestamp(bean, parser);
                        break;
                    case "generatorID":
                        parseGeneratorId(bean, parser);
                        break;
                    case "evMRev":
                        bean.setEvMRev((byte)getNextIntValue(parser));
                        break;
                    case "sensorType":
                        bean.setSensorType((byte)getNextIntValue(parser));
                        break;
                    case "sensorName":
                        bean.setSensorName(parser.nextTextValue());
                        break;
                    case "sensorNumber":
                        bean.setSensorNumber((byte)(getNextIntValue(parser)));
                        break;
                    case "eventDir":
                        bean.setEventDir((byte)getNextIntValue(parser));
                        break;
                    case "eventType":
                        bean.setEventType((byte)getNextIntValue(parser));
                        break;
                    case "eventData1":
                        bean.setEventData1((byte)getNextIntValue(parser));
                        break;
                    case "eventData2":
                        bean.setEventData2((byte)getNextIntValue(parser));
                        break;
                    case "eventData3":
                        bean.setEventData3((byte)getNextIntValue(parser));
                        break;
                    case "eventID":
                        bean.setEventID(parser.nextTextValue());
                        break;
                    case "sensorEventKey":
                        bean.setSensorEventKey(parser.nextTextValue());
                        break;
                    case "sensorTypeKey":
                        bean.setSensorTypeKey(parser.nextTextValue());
                        break;
                    case "sensorTypeStr":
                        bean.setSensorStr(parser.nextTextValue());
                        break;
                    case "isProblematic":
                        // Only true changes the bean, through makrAsProblem; false leaves whatever
                        // problem state a new SELRecordBean starts with.
                        boolean isProblematic = parser.nextBooleanValue();
                        if(isProblematic) {
                            bean.makrAsProblem();
                        }
                        break;
                    case "ntpSetting":
                        parseNtpSetting(bean, parser);
                        break;
                    case "severity":
                        bean.setSeverity(parser.nextTextValue());
                        break;
                    case "message":
                        bean.setMessage(parser.nextTextValue());
                        break;
                    case "ack":
                        // The text is the name SelSerializer writes with AckedEnum.getName, turned
                        // back into a constant by AckedEnum.parseString.
                        bean.setAck(AckedEnum.parseString(parser.nextTextValue()));
                        break;
                }
            }
        }
        return bean;
    }
    /**
     * Collects the raw array. The three other array helpers below repeat the same pattern for
     * their own fields.
     */
    private void parseRaw(SELRecordBean bean, JsonParser parser) throws IOException {
        List<Byte> rawList = new ArrayList<>();
        // A value that is not an array, such as JSON null, skips the loop and stores an empty byte
        // array rather than null. SelSerializer omits null arrays, so this only happens with JSON
        // from other sources.
        if(parser.nextToken() == JsonToken.START_ARRAY)
        {
            while(parser.nextToken() != JsonToken.END_ARRAY)
            {
                // Each element is narrowed to a byte, so -1 and 255 both become 0xFF, and larger
                // values wrap (256 becomes 0).
                byte value = (byte)parser.getIntValue();
                rawList.add(value);
            }
        }
        // Bytes.toArray unboxes the collected list into a primitive byte array, keeping element
        // order.
        bean.setRaw(Bytes.toArray(rawList));
    }
    private void parseDisplayTimestamp(SELRecordBean bean, JsonParser parser) throws IOException {
        List<Byte> displayTimestampList = new ArrayList<>();
        if(parser.nextToken() == JsonToken.START_ARRAY)
        {
            while(parser.nextToken() != JsonToken.END_ARRAY)
            {
                byte value = (byte)parser.getIntValue();
                displayTimestampList.add(value);
            }
        }
        bean.setDisplayTimestamp(Bytes.toArray(displayTimestampList));
    }
    private void parseTimestamp(SELRecordBean bean, JsonParser parser) throws IOException {
        List<Byte> timestampList = new ArrayList<>();
        if(parser.nextToken() == JsonToken.START_ARRAY)
        {
            while(parser.nextToken() != JsonToken.END_ARRAY)
            {
                byte value = (byte)parser.getIntValue();
                timestampList.add(value);
            }
        }
        bean.setTimeStamp(Bytes.toArray(timestampList));
    }

    /**
     * Always stores a new NTPSetting on the bean. When the value is not an object, that setting
     * keeps its default fields.
     */
    private void parseNtpSetting(SELRecordBean bean, JsonParser parser) throws IOException {
        OEM0x68SetsCommand.NTPSetting ntp = new OEM0x68SetsCommand.NTPSetting();
        if(parser.nextToken() == JsonToken.START_OBJECT)
        {
            while(parser.nextToken() != JsonToken.END_OBJECT)
            {
                // Only the four names written by SelSerializer.writeNtpSettingObj are recognised.
                switch(parser.getCurrentName())
                {
                    case "enable":
                        ntp.setEnable(parser.nextBooleanValue());
                        break;
                    case "daylightSaving":
                        ntp.setDaylightSaving(parser.nextBooleanValue());
                        break;
                    case "autoDaylightSaving":
                        ntp.setAutoDaylightSaving(parser.nextBooleanValue());
                        break;
                    case "timezone":
                        ntp.setTimezone(parser.nextTextValue());
                        break;
                }
            }
        }
        bean.setNTPSetting(ntp);
    }

    private void parseGeneratorId(SELRecordBean bean, JsonParser parser) throws IOException {
        List<Byte> generatorIdList = new ArrayList<>();
        if(parser.nextToken() == JsonToken.START_ARRAY)
        {
            while(parser.nextToken() != JsonToken.END_ARRAY)
            {
                byte value = (byte)parser.getIntValue();
                generatorIdList.add(value);
            }
        }
        bean.setGeneratorID(Bytes.toArray(generatorIdList));
    }
    /**
     * Advances exactly one token, from the field name to its value, and reads it as an int.
     * Callers narrow the result to byte where the bean field is a byte.
     */
    private int getNextIntValue(JsonParser parser) throws IOException {
        parser.nextToken();
        return parser.getIntValue();
    }
}
