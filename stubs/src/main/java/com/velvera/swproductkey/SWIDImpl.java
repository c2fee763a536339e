/*
 * Stand-in for the licence library's software ID read from key JSON, {"id": n, "displayName": s}
 * (com.velvera.swproductkey): called members only.
 */
package com.velvera.swproductkey;

public class SWIDImpl implements SWIDInterface {
    private int id;
    private String displayName;

    @Override
    public int getID() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
