package com.velvera.ssm.tmhealth.parser.memdimmini;

import com.velvera.ssm.tmhealth.config.memddr.IMemDIMMConfig;

/**
 * Same line-driven state machine as MBConfigParser, but with a GPIO section and no wildcard
 * option.
 */
public class MemDIMMConfigParser {
    // which memory DIMM config whose content need to be parsed
    private String mFilePath = "";
    
    public ILineState PRODUCT_STATE = new ProductState(this);
    public ILineState GPIO_STATE = new GpioState(this);
    public ILineState ITEM_STATE = new ItemState(this);
    public ILineState END_STATE = new EndState(this);
    /**
     * mState's initializer reads INIT_STATE, so these declarations must stay above it.
     */
    public ILineState INIT_STATE = new InitState(this);

    // after parsing a config file, we'll get the memory DIMM config
    private IMemDIMMConfig mMemDIMM = null;

    // current state of parser
    private ILineState mState = INIT_STATE;

    //this line' number. Each parse increases one line.
    private int mLineNum;

    //which product which need to be handle, the config file
    //may have many products.
    private String mProductName = null;
    
    public MemDIMMConfigParser(String aProductName) {
        this.mProductName = aProductName;
    }
    
    public IMemDIMMConfig getMemDIMM() {
        return mMemDIMM;
    }

    public void setMemDIMM(IMemDIMMConfig aMemDIMM) {
        this.mMemDIMM = aMemDIMM;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String aFilePath) {
        this.mFilePath = aFilePath;
    }
    
    public void parse(String aLine) {
        // Counted before blank and comment lines are skipped.
        mLineNum++;
        
        // A ';' in the first column is not stripped. A '#' line is skipped only after trimming.
        aLine = removeComment(aLine);
        aLine = aLine.replaceAll("\t", " ");
        aLine = aLine.trim();
        if (aLine.indexOf("#") == 0 || aLine.length() == 0) {
            return;
        }
        
        // The new state handles the same line that caused the transition.
        mState = mState.getNextState(aLine);
        mState.handle(aLine);
    }
    
    public ILineState getState() {
        return mState;
    }
    
    public String getProductName(){
        return mProductName;
    }

    public void setProductName(String aProductName) {
        this.mProductName = aProductName;
    }
    
    private String removeComment(String line) {
        int i = line.indexOf(";");
        if (i > 0) {
            return line.substring(0, i);
        }
        return line;
    }
}
