package com.lanrovia.FraudEngine.Interfaces;

import com.lanrovia.FraudEngine.Results.ProxyResult;

/**
 * Callback for Proxy API requests, called on the main thread.
 */

public interface iOnProxyResult {
    void onResult(ProxyResult result);
}
