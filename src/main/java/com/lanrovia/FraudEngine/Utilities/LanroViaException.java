package com.lanrovia.FraudEngine.Utilities;

/**
 * Raised when LanroVia is not set up for a lookup, such as an API key of the wrong length.
 */

public class LanroViaException extends Exception {

    public LanroViaException(String message) {
        super(message);
    }
}
