package com.velvera.ssm.model.plugin;

/**
 * Marks a plugin that receives the agent admin provider and the acceptor key in its context.
 */
public interface IAdminable {
}
