/*
 * Carries two values read from JSON: a string under "rate_url" and a flag under "client_message".
 * The flag is a primitive boolean, so it reads false when never set.
 */
package com.galdenor.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedbackModel {
    @SerializedName("rate_url")
    @Expose
    private String rateURL;
    @SerializedName("client_message")
    @Expose
    private boolean clientMessage;

    public String getRateURL() {
        return rateURL;
    }

    public void setRateURL(String rateURL) {
        this.rateURL = rateURL;
    }

    public boolean isClientMessage() {
        return clientMessage;
    }

    public void setClientMessage(boolean clientMessage) {
        this.clientMessage = clientMessage;
    }
}
