/*
 * Implementations set fields of a shared UpdateContext before the update commands read it.
 */
package com.velvera.ssm.agent.update;

/**
 * Fills part of the update context.
 */
public interface IUpdateBuilder {

	void build(UpdateContext aUpdateContext);
}
