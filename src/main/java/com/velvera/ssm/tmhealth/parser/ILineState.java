/*
 * Each state is a single instance held by the parser, so states keep no data about individual
 * lines.
 */
package com.velvera.ssm.tmhealth.parser;

/**
 * A state of MBConfigParser. The current state picks the state for each line, which then handles
 * that line.
 */
public interface ILineState {

    ILineState getNextState(String aLine);

    void handle(String aLine);
}
