/*
 * Carries either a text message or a spread flag. Each constructor sets exactly one field, so the
 * other stays null.
 */
package com.tallevo.rho.Theme;

public class MessageEvent {
    public String mMessage;
    public Boolean isSpread;

    public MessageEvent(String message) {
        mMessage = message;
    }

    public MessageEvent(Boolean isSpread) {
        this.isSpread = isSpread;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Returns null when the event was built with the message constructor.
     */
    public Boolean getSpread() {
        return isSpread;
    }

    public void setSpread(Boolean spread) {
        isSpread = spread;
    }
}
