/*
 * Changes only the joiner; parse still pairs pieces with children by position, so a failing child
 * gives its own piece and later ones stay aligned.
 */
package com.velvera.ssm.sysinfo.command.impl;

/**
 * Like CompositeCommand, but the commands are joined with ";", so every command runs and each
 * gives a result even when one before it fails.
 */
public class CompositeCommandWithColon extends CompositeCommand {

    @Override
    protected String getJoiner() {
        return " ; echo " + SEPARATOR + " ; ";
    }
}
