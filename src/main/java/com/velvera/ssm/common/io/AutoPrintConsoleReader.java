package com.velvera.ssm.common.io;

import java.io.IOException;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.Stack;

import jline.console.ConsoleReader;
import jline.console.completer.CandidateListCompletionHandler;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Console reader whose printColumns pads every item to the full terminal width,
 *  so each item is printed on its own line, with paging.
 */
public final class AutoPrintConsoleReader extends ConsoleReader 
{
	private static Logger logger = LoggerFactory.getLogger(AutoPrintConsoleReader.class);
	private final ResourceBundle resources =
            ResourceBundle.getBundle(CandidateListCompletionHandler.class.getName());
	public AutoPrintConsoleReader() throws IOException 
	{
	}

    @Override
    public void printColumns(final Collection<? extends CharSequence> items) throws IOException {
        if (items == null || items.isEmpty()) {
            return;
        }
        
        int width = getTerminal().getWidth();
        int height = getTerminal().getHeight();

        int maxWidth = 0;
        for (CharSequence item : items) {
            maxWidth = Math.max(maxWidth, item.length());
        }
        // Three columns of slack on top of the longest item; e.g. a longest item of 10 chars gives
        // maxWidth 13.
        maxWidth = maxWidth + 3;

        int showLines;
        if (isPaginationEnabled()) {
            // The counter drops by one per printed row and the prompt shows at 1, so with height
            // 24 a page holds 22 rows.
            showLines = height - 1; // page limit
        } else {
            showLines = Integer.MAX_VALUE;
        }

        StringBuilder buff = new StringBuilder();
        
        for (CharSequence item : items) {
            // Every appended item fills at least a full terminal width, so this flushes before
            // each item after the first; the padding, not a newline, moves the cursor to the next
            // row.
            if ((buff.length() + maxWidth) > width) {
                //print out result buffer and new line
                print(buff);
                buff.setLength(0); //reset the buffer
                // prompt only if must show more
                if (--showLines == 1) { // reach end of page
                    // Enter or any key but q starts a new page, ctrl-c (code 3) ends the whole
                    // JVM, and q stops printing the remaining items.
                    print(resources.getString("DISPLAY_MORE"));
                    flush();
                    int c = readCharacter();
                    if (c == '\r' || c == '\n')
                    {
                    	showLines = height - 1;
                    }
                    else if (c == 3) { // ctrl-c
                        System.exit(0);
                    } else if (c != 'q') {
                        showLines = height - 1; // reset to page limit
                    }
                    // Moves the cursor back over the prompt so the next row overwrites it.
                    back(resources.getString("DISPLAY_MORE").length());
                    if (c == 'q') {
                        // cleanup the buffer or if we break in the middle of the output there will be
                        // crap left at the end of the context
                        break;
                    }
                }
            }
            buff.append(item.toString());

            // These loops pad the item to exactly width characters: width 80, maxWidth 13 and item
            // "abc" give 3 + 67 + 10 = 80. A terminal narrower than maxWidth makes this loop add
            // nothing.
            for (int i = 0; i < (width - maxWidth); i++) {
                buff.append(' ');
            }
            for (int i = 0; i < item.length(); i++) {
                if (item.charAt(i) == '\n')
                {
                	buff.append(' ');
                }
            }
            for (int i = 0; i < (maxWidth - item.length()); i++) {
                buff.append(' ');
            }
            
        }
        
        if (buff.length() > 0) {
        	// Only the last row ends with a line break.
        	println(buff);
        }
        
    }
    
    /**
     * Repeats the prompt until the typed line equals exactly one of exceptChar, then returns it;
     * empty input or longer text such as "yy" is asked again.
     */
    public StringBuffer askForAgreement(String message, char exceptChar[]) throws IOException
    {
        for(char c:exceptChar)
        {
        	logger.debug("Except user input = {}", c);
        }
        
        StringBuffer sb = new StringBuffer();
    	Stack<Integer> pushBackChar = new Stack<Integer>();
    	boolean isContinue = true;
        while(isContinue)
        {
            int inputChar = -1;
            sb = sb.delete(0, sb.length());
            
        	print(message);
        	while(inputChar != 13) // CR, enter
        	{
        		flush();
        		char ENTER = 0x0D; //carriage return
        		char BACK = 0x08; //back
        		char TERMINATE = 0x03; //ctrl + c
        		char defaultChar[] = {ENTER, BACK, TERMINATE};
        		// Add default read char filter the enter we just press
        		char allChar[] = ArrayUtils.addAll(exceptChar, defaultChar);
        		
        		inputChar = this.readCharacter(allChar);
        		
        		logger.debug("inputChar = {}", inputChar);
        		
        		// Backspace erases the last echoed character on screen and drops it from the
        		// stack; with nothing typed it is ignored.
        		if (inputChar == 8) //back symbol
        		{
        			if(!pushBackChar.isEmpty())
        			{
        				this.getOutput().write(8); // backward step
        	        	this.getOutput().write(' '); // clean the last char
        	        	this.getOutput().write(8); // backward step
        	        	pushBackChar.pop();
        			}

        		}
        		else if (inputChar == 13) //carriage return
        		{
        			// Do nothing
        		}
        		else if (inputChar == TERMINATE)
        		{
        			//system will quit
        			System.exit(0);
        		}
        		else 
        		{
	        		//push back to stack, 
	        		pushBackChar.push(inputChar);
	        		//readline
	        		this.getOutput().write(inputChar);
        		}
        	}
			// Stack iteration follows push order, so the characters come out as typed.
			Object o[] = pushBackChar.toArray(new Integer[0]);
			for(Object object : o)
			{
				Integer i = (Integer)object;
				char c = (char) i.intValue();
				sb.append(c);
			}
        	pushBackChar.clear();
        	
        	logger.debug("User input = {}", sb.toString());
        	
        	for(char c:exceptChar)
        	{
	        	if(sb.toString().equals(String.valueOf(c)))
	        	{
	        		logger.debug("User input '{}' is equal to except input '{}'.", sb.toString(), c);
	        		isContinue = false;
	        	}
        	}
        	print("\n");
        	flush();
        }
        return sb;
    }

}
