/*
 * Sends a request through the config's RawRequestClient and returns the response body string; a
 * missing client fails with code -7.
 */
package com.evrefen.netlib.net;

import com.evrefen.netlib.core.RawRequestClient;
import com.evrefen.netlib.core.RequestCallable;
import com.evrefen.netlib.exception.OperationFailedException;
import com.evrefen.netlib.param.request.RequestConfig;

import java.io.IOException;

public class DefaultNetExecutor implements RequestCallable<String> {
    @Override
    public String call(RequestConfig config) throws OperationFailedException, IOException {
        RawRequestClient client = config.getClient();
        if (client == null) {
            throw new OperationFailedException("-7", "INetInter is null, please extends AbsNet, because this is a must");
        }
        // The page number value picks the method: 0 sends a POST, while 1 and any other value send
        // a GET through executeRaw.
        switch (config.getPageNumber()) {
            case 0:
                return client.executePost(config);
            case 1:
            default:
                return client.executeRaw(config);
        }
    }
}
