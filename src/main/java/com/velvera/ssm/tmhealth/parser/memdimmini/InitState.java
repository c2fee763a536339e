/*
 * Matches the product line exactly, with no trimming and no wildcards, unlike the board parser.
 * The matching line passes to PRODUCT_STATE, which handles it.
 */
package com.velvera.ssm.tmhealth.parser.memdimmini;

/**
 * Skips lines until the "[product]" line of the parser's product.
 */
public class InitState implements ILineState {
    private final MemDIMMConfigParser mParser;

    public InitState(MemDIMMConfigParser aParser) {
        mParser = aParser;
    }

    @Override
    public ILineState getNextState(String aLine) {
        return aLine.equals("[" + mParser.getProductName() + "]") ? mParser.PRODUCT_STATE : this;
    }

    @Override
    public void handle(String aLine) {
    }
}
