/*
 * Adds the trimmed text after "Item=" to the DIMM's item list, so "Item= a b " adds "a b".
 */
package com.velvera.ssm.tmhealth.parser.memdimmini;

/**
 * An "Item=" line: one DIMM item.
 */
public class ItemState implements ILineState {
    private final MemDIMMConfigParser mParser;

    public ItemState(MemDIMMConfigParser aParser) {
        mParser = aParser;
    }

    @Override
    public ILineState getNextState(String aLine) {
        return ProductState.nextOfSection(mParser, this, aLine);
    }

    @Override
    public void handle(String aLine) {
        // Lines without a prefix stay in this state, so this check skips them.
        if (aLine.startsWith(ProductState.ITEM_PREFIX)) {
            mParser.getMemDIMM().getItems().add(aLine.substring(ProductState.ITEM_PREFIX.length()).trim());
        }
    }
}
