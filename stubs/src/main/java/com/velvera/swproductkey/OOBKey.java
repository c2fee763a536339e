/*
 * Stand-in for the licence library's out-of-band management key ID (com.velvera.swproductkey):
 * called members only.
 */
package com.velvera.swproductkey;

public final class OOBKey implements SWIDInterface {
    private static final OOBKey INSTANCE = new OOBKey();
    private static final int ID = 0xFF;

    private OOBKey() {
    }

    public static OOBKey get() {
        return INSTANCE;
    }

    @Override
    public int getID() {
        return ID;
    }
}
