/*
 * Serializable save filename, carried between activities as an intent extra.
 */
package com.garteza.entity;

import java.io.Serializable;

public class Saved implements Serializable {
    String filename;

    public Saved(String filename) {
        this.filename = filename;
    }
}
