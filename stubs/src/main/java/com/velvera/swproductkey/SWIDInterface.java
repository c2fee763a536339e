/*
 * Stand-in for the licence library's software ID type (com.velvera.swproductkey): called members
 * only.
 */
package com.velvera.swproductkey;

public interface SWIDInterface {
    int getID();
}
