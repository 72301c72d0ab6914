package com.galdenor.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The link of a menu's PDF.
 */
public class DownloadPDFModel {
    @SerializedName("pdf_url")
    @Expose
    private String pdf_url;

    public String getPdf_url() {
        return pdf_url;
    }
}
