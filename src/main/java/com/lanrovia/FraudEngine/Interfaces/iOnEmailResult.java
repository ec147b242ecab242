package com.lanrovia.FraudEngine.Interfaces;

import com.lanrovia.FraudEngine.Results.EmailResult;

/**
 * Callback for Email API requests, called on the main thread.
 */

public interface iOnEmailResult {
    void onResult(EmailResult result);
}
