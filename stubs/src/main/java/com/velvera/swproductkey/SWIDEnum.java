/*
 * Stand-in for the licence library's known software IDs (com.velvera.swproductkey): called members
 * only.
 */
package com.velvera.swproductkey;

public enum SWIDEnum implements SWIDInterface {
    /** The key that unlocks every software feature. */
    SWID_ALL(0);

    private final int id;

    SWIDEnum(int id) {
        this.id = id;
    }

    @Override
    public int getID() {
        return id;
    }
}
