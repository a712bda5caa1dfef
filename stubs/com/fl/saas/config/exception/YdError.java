// Stand-in for the YD ad SDK's error (com.fl.saas): a message.
package com.fl.saas.config.exception;

public class YdError {
    private final String message;

    public YdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "YdError: " + message;
    }
}
