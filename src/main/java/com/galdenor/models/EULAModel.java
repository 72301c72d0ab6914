/*
 * Holds one agreement text received in two forms, under the JSON keys "html" and "plain_text",
 * each behind a getter and setter with no conversion between them.
 */
package com.galdenor.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EULAModel {

    @SerializedName("html")
    @Expose
    private String html;
    @SerializedName("plain_text")
    @Expose
    private String plain_text;


    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getPlain_text() {
        return plain_text;
    }

    public void setPlain_text(String plain_text) {
        this.plain_text = plain_text;
    }
}
