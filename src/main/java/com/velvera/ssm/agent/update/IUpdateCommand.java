/*
 * Each step reads a shared UpdateContext in doCommand and reverses its own effect in undoCommand.
 */
package com.velvera.ssm.agent.update;

/**
 * One step of an update, with the way to take it back.
 */
public interface IUpdateCommand {

	void doCommand(UpdateContext aUpdateContext) throws Exception;

	void undoCommand(UpdateContext aUpdateContext) throws Exception;
}
