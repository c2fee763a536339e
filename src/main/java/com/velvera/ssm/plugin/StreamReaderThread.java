/*
 * Collects the characters of one console stream into a buffer on a daemon thread. run polls the
 * reader every mSleep milliseconds and appends whatever is ready. The loop ends at end of stream,
 * on an interrupt or after stopThread; run then drains what is left and closes the reader. Another
 * thread reads the result through getSummary, which is why the buffer is a StringBuffer and the
 * loop flag is volatile.
 */
package com.velvera.ssm.plugin;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.exception.CommonUncaughtExceptionHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StreamReaderThread extends Thread {

    private int mSleep = 200; // 200 miliseconds
    private static Logger logger= LoggerFactory.getLogger(StreamReaderThread.class);
	protected final InputStreamReader mInReader;
    protected final StringBuffer mBuffer = new StringBuffer();
    protected volatile boolean mLoop = false;
    private static AtomicLong count = new AtomicLong();
    public StreamReaderThread(final InputStreamReader aIsrInput) {
    	super("ConsoleReader_" + count.getAndIncrement());
        mInReader = aIsrInput;
        this.setDaemon(true);
        this.setUncaughtExceptionHandler(CommonUncaughtExceptionHandler.get());
    }

    public void setSleep(final int aSleep) { mSleep = aSleep; }
    public int  getSleep() { return mSleep; }
    public void stopThread() { mLoop = false; }

    /**
     * Reads only the characters available without blocking. run calls it after the loop so that
     * output arriving during the last sleep is kept.
     */
    protected void readAll() throws IOException {
    	int ch = -1;
        while (mInReader.ready()) {
        	ch = mInReader.read();
        	if (ch != -1) {
        		mBuffer.append( (char)ch);
        	}
        }
    }

    @Override
    public void run() {
        int ch = -1;
        mLoop = true;
        try {
            while (!this.isInterrupted() && mLoop) {
                while(mInReader.ready()) {
                	ch=mInReader.read();
                	if(ch==-1) {
                		mLoop=false;
                		break;
                	}
                    mBuffer.append( (char)ch); 
                }
                try {
                    if (!isInterrupted() && mLoop)
                        Thread.sleep(mSleep);
                } catch (InterruptedException e) {
                	// Interrupting the sleep clears the thread's interrupted flag, so clearing
                	// mLoop here is what actually ends the loop.
                	mLoop = false;
                }
            } // End while

            readAll();

        } catch (final IOException e) {
        	logger.debug("IOException occurred when reading output string from plug-in : ",e);
            // Such error seems worth storing in mBuffer
            if (mBuffer.length() == 0)
                mBuffer.append("IOException occurred when reading output string from the plug-in: " + e.toString());
        } finally {
            if (mBuffer.length() == 0)
            	logger.debug("StreamReaderThread did not read any line :");
            // ensure the reader is closed
            Cleaner.close(mInReader);
        }
    }

    public String getSummary()
    {
        // Leading and trailing whitespace, such as a final newline, is trimmed away.
        return mBuffer.toString().trim();
    }
}
