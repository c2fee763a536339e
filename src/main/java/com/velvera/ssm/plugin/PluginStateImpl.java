/*
 * The simplest IPluginState: the summary setter writes the same text into the note and the output
 * data, so the two never differ.
 */
package com.velvera.ssm.plugin;

/**
 * Plugin state whose summary is plain text. The text is also the output data.
 */
public class PluginStateImpl extends AbstractPluginState {
    private static final long serialVersionUID = 1L;

    /** Constructor: UNKNOWN with an empty summary. */
    public PluginStateImpl() {
    }

    /**
     * Constructor.
     *
     * @param aCode the exit code
     * @param aNote the summary
     */
    public PluginStateImpl(ExitCodeEnum aCode, String aNote) {
        setExitCode(aCode);
        setSummary(aNote);
    }

    @Override
    public void setSummary(String aNote) {
        mNote = aNote;
        mOutputData = aNote;
    }

    @Override
    public String toString() {
        // Yields the code, then ": " and the summary; a null summary prints as "null".
        return mCode + ": " + mNote;
    }
}
