package com.velvera.ssm.plugin;

/**
 * A command-line program that can also run inside the calling JVM.
 */
public interface IEmbeddedJava {

    /**
     * Runs the program with its command-line arguments.
     *
     * @return the result, whose exit code is what the program would exit with
     */
    IPluginState execute(String[] args);
}
