package com.velvera.ssm.agent;

/**
 * Names the logger category of the update commands, which run on the bootstrap side.
 */
public final class SD5Bootstrap {

    private SD5Bootstrap() {
    }
}
