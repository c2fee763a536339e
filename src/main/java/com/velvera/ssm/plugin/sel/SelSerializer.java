/*
 * Writes a SELRecordBean as a flat JSON object whose field names match the cases SelDeserializer
 * reads, so records stored by SelFileStore can be read back. Single-byte fields are written as
 * signed numbers through a short cast. The four byte arrays and the NTP setting each go through a
 * small helper that emits a named array or object. The numeric fields, isProblematic, sensorName
 * and eventID are written on every call; the other strings, the ack, the NTP object and the arrays
 * are omitted when null.
 */
package com.velvera.ssm.plugin.sel;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.velvera.ssm.ipmi.SELRecordBean;

import java.io.IOException;

public class SelSerializer extends JsonSerializer<SELRecordBean> {

    @Override
    public void serialize(SELRecordBean value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        gen.writeStartObject();
        // A null optional field is left out entirely, and SelDeserializer then keeps the bean's
        // default for it.
        if(value.getSensorEventKey() != null) {
            gen.writeStringField("sensorEventKey", value.getSensorEventKey());
        }
        if(value.getSensorStr() != null){
            gen.writeStringField("sensorTypeStr", value.getSensorStr());
        }
        if(value.getMessage() != null){
            gen.writeStringField("message", value.getMessage());
        }
        if(value.getSensorTypeKey() != null){
            gen.writeStringField("sensorTypeKey", value.getSensorTypeKey());
        }
        if(value.getSeverity() != null) {
            gen.writeStringField("severity", value.getSeverity());
        }
        if(value.getNTPSetting() != null){
            writeNtpSettingObj(value, gen);
        }
        // Always written; on reading, only true calls makrAsProblem.
        gen.writeBooleanField("isProblematic", value.isProblematic());
        if(value.getAck() != null){
            // Stored by AckedEnum.getName, the text SelDeserializer passes back to
            // AckedEnum.parseString.
            gen.writeStringField("ack", value.getAck().getName());
        }
        gen.writeNumberField("recordID", value.getRecordID());
        // Widening a byte to short keeps its sign, so 0xCC is written as -52, not 204.
        // SelDeserializer's byte cast restores 0xCC.
        gen.writeNumberField("recordType", (short)value.getRecordType());
        byte[] ts = value.getTimeStamp();
        if(ts != null) {
            writeTimestampArr(gen, ts);
        }
        byte[] disTs = value.getDisplayTimestamp();
        if(disTs != null) {
            writeDisplayTimestampArr(gen, disTs);
        }
        byte[] gid = value.getGeneratorID();
        if(gid != null) {
            writeGeneratorIdArr(gen, gid);
        }
        gen.writeNumberField("evMRev", (short)value.getEvMRev());
        gen.writeNumberField("sensorType", (short)value.getSensorType());
        // sensorName and eventID are written without the null check the other strings get.
        gen.writeStringField("sensorName", value.getSensorName());
        gen.writeNumberField("sensorNumber", (short)value.getSensorNumber());
        gen.writeNumberField("eventDir", (short)value.getEventDir());
        gen.writeNumberField("eventType", (short)value.getEventType());
        gen.writeNumberField("eventData1", (short)value.getEventData1());
        gen.writeNumberField("eventData2", (short)value.getEventData2());
        gen.writeNumberField("eventData3", (short)value.getEventData3());
        byte[] raw = value.getRaw();
        if(raw != null) {
            writeRawArr(gen, raw);
        }
        gen.writeStringField("eventID", value.getEventID());
        gen.writeEndObject();
    }

    private void writeTimestampArr(JsonGenerator gen, byte[] ts) throws IOException {
        gen.writeFieldName("timeStamp");
        gen.writeStartArray();
        for(int i = 0; i < ts.length; i++) {
            // Each element is written signed, for example 0xFF as -1, and the deserializer's byte
            // cast turns it back.
            gen.writeNumber((short)ts[i]);
        }
        gen.writeEndArray();
    }

    private void writeGeneratorIdArr(JsonGenerator gen, byte[] gid) throws IOException {
        gen.writeFieldName("generatorID");
        gen.writeStartArray();
        for(int i = 0; i < gid.length; i++) {
            gen.writeNumber((short)gid[i]);
        }
        gen.writeEndArray();
    }

    private void writeRawArr(JsonGenerator gen, byte[] raw) throws IOException {
        gen.writeFieldName("raw");
        gen.writeStartArray();
        for(int i = 0; i < raw.length; i++) {
            gen.writeNumber((short)raw[i]);
        }
        gen.writeEndArray();
    }

    private void writeDisplayTimestampArr(JsonGenerator gen, byte[] disTs) throws IOException {
        gen.writeFieldName("displayTimestamp");
        gen.writeStartArray();
        for(int i = 0; i < disTs.length; i++) {
            gen.writeNumber((short)disTs[i]);
        }
        gen.writeEndArray();
    }

    private void writeNtpSettingObj(SELRecordBean value, JsonGenerator gen) throws IOException {
        gen.writeFieldName("ntpSetting");
        gen.writeStartObject();
        // Relies on getNTPSetting being non-null, which serialize checks before calling this. The
        // four field names match those parseNtpSetting recognises.
        gen.writeBooleanField("enable", value.getNTPSetting().isEnable());
        gen.writeBooleanField("daylightSaving", value.getNTPSetting().isDaylightSaving());
        gen.writeBooleanField("autoDaylightSaving", value.getNTPSetting().isAutoDaylightSaving());
        gen.writeStringField("timezone", value.getNTPSetting().getTimezone());
        gen.writeEndObject();
    }
}
