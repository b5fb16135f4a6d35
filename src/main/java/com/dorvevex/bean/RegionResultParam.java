/*
 * A ResultParam whose data is a bare int rather than a nested object.
 */
package com.dorvevex.bean;

public class RegionResultParam extends ResultParam {
    private int data;

    public int getData() {
        return data;
    }
}
