/*
 * Turns a JSON text value into a Date by trying two English month-name patterns in turn. The first
 * pattern that parses wins, and an error is raised if neither fits.
 */
package com.velvera.ssm.common.json;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateDeserializer extends JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        // A fresh pair of formatters is built on each call, so no SimpleDateFormat instance is
        // shared between threads. The patterns differ only in the comma after the year: "Jan 5,
        // 2020, 03:04:05 PM" fits the first and "Jan 5, 2020 03:04:05 PM" fits the second.
        SimpleDateFormat[] dateformats = {new SimpleDateFormat("MMM d, yyyy, hh:mm:ss aaa", Locale.ENGLISH),
                new SimpleDateFormat("MMM d, yyyy hh:mm:ss aaa", Locale.ENGLISH)};
        String date = jsonParser.getText();
        for (SimpleDateFormat formatter : dateformats) {
            try {
                return (formatter.parse(date));
            } catch (ParseException e) {
                // Ignore try another format.
            }
        }
        // Reached only when both patterns fail.
        throw new JsonParseException(jsonParser, "Fail to parse the date format.");
    }
}
