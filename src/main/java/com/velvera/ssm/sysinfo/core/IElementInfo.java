/*
 * A record alternates display name and value, so an element with three attributes gives rows of
 * six strings; iterating yields the elements behind the records.
 */
package com.velvera.ssm.sysinfo.core;

import java.util.Map;

/**
 * Information of one kind of element. Each record is a flat array of display name and value
 * pairs.
 */
public interface IElementInfo extends Iterable<IElement> {

    /**
     * @return every record
     */
    String[][] getRecords();

    /**
     * @param aIndexes 1-based record numbers
     * @return the records with these numbers, in the given order
     */
    String[][] getRecords(Integer[] aIndexes);

    /**
     * @param aFilter display name to value; a record is kept when all pairs match
     * @return the matching records
     */
    String[][] getRecords(Map<String, String> aFilter);

    String[] getDisplayFields();

    /**
     * @return the first element, or null when there is none
     */
    IElement getFirst();
}
