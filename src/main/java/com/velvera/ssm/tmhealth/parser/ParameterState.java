/*
 * Adds one ParameterConfig to the board for each "Parameter=" line, passing the whole line with
 * its prefix. It is reached only from inside a section, so the board that ProductState sets is
 * always present.
 */
package com.velvera.ssm.tmhealth.parser;

import com.velvera.ssm.tmhealth.config.ParameterConfig;

/**
 * A "Parameter=" line: one limit or control register.
 */
public class ParameterState implements ILineState {
    private final MBConfigParser mParser;

    public ParameterState(MBConfigParser aParser) {
        mParser = aParser;
    }

    @Override
    public ILineState getNextState(String aLine) {
        return ProductState.nextOfSection(mParser, aLine);
    }

    @Override
    public void handle(String aLine) {
        mParser.getMotherboard().getParameters().add(new ParameterConfig(aLine));
    }
}
