/*
 * Adds one MonitorItemConfig to the board for each "Item=" line, passing the whole line with its
 * prefix. The board always exists, because ProductState.handle runs before any line of the
 * section.
 */
package com.velvera.ssm.tmhealth.parser;

import com.velvera.ssm.tmhealth.config.MonitorItemConfig;

/**
 * An "Item=" line: one monitor item.
 */
public class ItemState implements ILineState {
    private final MBConfigParser mParser;

    public ItemState(MBConfigParser aParser) {
        mParser = aParser;
    }

    @Override
    public ILineState getNextState(String aLine) {
        return ProductState.nextOfSection(mParser, aLine);
    }

    @Override
    public void handle(String aLine) {
        mParser.getMotherboard().getMonitorItems().add(new MonitorItemConfig(aLine));
    }
}
