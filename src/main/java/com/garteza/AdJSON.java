/*
 * Holds one ad as plain mutable fields with accessors. Whoever parses an ad fills it, and whoever
 * shows it reads it back. Nothing is validated, so any field stays null or false until it is set.
 */
package com.garteza;

import android.graphics.Bitmap;

public class AdJSON {
    String id;
    String packageName;
    boolean force;
    boolean block;
    String title;
    String message;
    String url;
    String language;
    String labelNo;
    String labelYes;
    /**
     * The decoded image is kept apart from iconUrl, and setting one never updates the other, so
     * code that loads the image from the URL must call setIcon itself.
     */
    Bitmap icon;
    String iconUrl;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public void setPackage(String packageName) { this.packageName = packageName; }
    public boolean isForce() { return force; }
    public void setForce(boolean force) { this.force = force; }
    public boolean isBlock() { return block; }
    public void setBlock(boolean block) { this.block = block; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public void setLanguage(String language) { this.language = language; }
    public String getLabelNo() { return labelNo; }
    public void setLabelNo(String labelNo) { this.labelNo = labelNo; }
    public String getLabelYes() { return labelYes; }
    public void setLabelYes(String labelYes) { this.labelYes = labelYes; }
    public Bitmap getIcon() { return icon; }
    public void setIcon(Bitmap icon) { this.icon = icon; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
}
