/*
 * Stores each other line of the section as a board system setting, keyed by the trimmed text
 * before the first '='.
 */
package com.velvera.ssm.tmhealth.parser;

/**
 * A "key=value" system setting of the board.
 */
public class SystemState implements ILineState {
    private final MBConfigParser mParser;

    public SystemState(MBConfigParser aParser) {
        mParser = aParser;
    }

    @Override
    public ILineState getNextState(String aLine) {
        return ProductState.nextOfSection(mParser, aLine);
    }

    /**
     * A line without '=' is ignored.
     */
    @Override
    public void handle(String aLine) {
        // Only the first '=' splits the line: "a = b=c" gives key "a" and value "b=c".
        int i = aLine.indexOf('=');
        if (i > 0) {
            mParser.getMotherboard().setSystemValue(aLine.substring(0, i).trim(), aLine.substring(i + 1).trim());
        }
    }
}
