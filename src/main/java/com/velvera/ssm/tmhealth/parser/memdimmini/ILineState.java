/*
 * Each state is a single instance held by the DIMM parser, so states keep no data about individual
 * lines.
 */
package com.velvera.ssm.tmhealth.parser.memdimmini;

/**
 * A state of MemDIMMConfigParser. The current state picks the state for each line, which then
 * handles that line.
 */
public interface ILineState {

    ILineState getNextState(String aLine);

    void handle(String aLine);
}
