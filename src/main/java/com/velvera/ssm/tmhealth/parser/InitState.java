/*
 * First state of the board parser. Lines before the product's section are ignored, and the
 * matching "[...]" line passes to PRODUCT_STATE, which handles it.
 */
package com.velvera.ssm.tmhealth.parser;

/**
 * Skips lines until the "[product]" line of the parser's product.
 */
public class InitState implements ILineState {
    private final MBConfigParser mParser;

    public InitState(MBConfigParser aParser) {
        mParser = aParser;
    }

    @Override
    public ILineState getNextState(String aLine) {
        return ProductState.isProductOf(mParser, aLine) ? mParser.PRODUCT_STATE : this;
    }

    @Override
    public void handle(String aLine) {
    }
}
