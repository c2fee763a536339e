/*
 * Terminal state of the DIMM parser: it keeps itself for every later line and handles none of
 * them.
 */
package com.velvera.ssm.tmhealth.parser.memdimmini;

/**
 * The product's section has ended; the rest of the file is not read.
 */
public class EndState implements ILineState {

    public EndState(MemDIMMConfigParser aParser) {
    }

    @Override
    public ILineState getNextState(String aLine) {
        return this;
    }

    @Override
    public void handle(String aLine) {
    }
}
