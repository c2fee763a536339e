package com.velvera.ssm.tmhealth.parser;

import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.config.MBConfigFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Line-driven state machine. For each line, the current state picks the next state, and that state
 * then handles the line. The states hold this parser, so use one parser per file.
 */
public class MBConfigParser {
    private static Logger logger = LoggerFactory.getLogger(MBConfigFactory.class);

    // which MB config whose content need to be parsed
    private String mFilePath = "";
    
    public ILineState PRODUCT_STATE = new ProductState(this);
    public ILineState SYSTEM_STATE = new SystemState(this);
    public ILineState ITEM_STATE = new ItemState(this);
    public ILineState PARAMETER_STATE = new ParameterState(this);
    public ILineState END_STATE = new EndState(this);
    /**
     * mState's initializer reads INIT_STATE, so these declarations have to stay above it.
     */
    public ILineState INIT_STATE = new InitState(this);

    // after parsing a config file, we'll got the MB
    private IMotherboardConfig mMotherMoard = null;

    // current state of parser
    private ILineState mState = INIT_STATE;

    //this line' number. Each parse increases one line.
    //收取一行时，行号加一
    private int mLineNum;

    //which product which need to be handle, the MB config file
    //may have many products.
    private String mProductName = null; 
    
    //if product name meets wild card, and allow doing that
    private boolean mAllowWildcard = false;
    
    public MBConfigParser(String aProductName) {
        this.mProductName = aProductName;
    }

    /**
     * MB is allowed to meet target product
     */
    public MBConfigParser() {
        mAllowWildcard = true;
        this.mProductName = "";
    }

    public IMotherboardConfig getMotherboard() {
        return mMotherMoard;
    }

    public void setMotherboard(IMotherboardConfig aMotherboard) {
        this.mMotherMoard = aMotherboard;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String aFilePath) {
        this.mFilePath = aFilePath;
    }
    
    public void parse(String aLine) {
        // The counter goes up before blank and comment lines are skipped, so it tracks physical
        // lines.
        mLineNum++;
        
        // Only a ';' after the first character starts a comment. Trimming comes after stripping,
        // so an indented '#' line is still skipped.
        aLine = removeComment(aLine);
        aLine = aLine.replaceAll("\t", " ");
        aLine = aLine.trim();
        if (aLine.indexOf("#") == 0 || aLine.length() == 0) {
            return;
        }
        
        // The transition happens first, so a line that opens a section is handled by that
        // section's own state.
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
    
    public void allowWildcard(){
        mAllowWildcard = true;
    }
    
    public void againstWildcard(){
        mAllowWildcard = false;
    }
    
    public boolean isAllowWildcard(){
        return mAllowWildcard;
    }
}
