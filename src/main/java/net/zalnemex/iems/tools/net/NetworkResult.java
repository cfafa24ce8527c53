/*
 * Callback contract through which the network helpers report parsed success or failure.
 */
package net.zalnemex.iems.tools.net;

import java.util.Map;

public interface NetworkResult {
    void sucess(Map<String, Object> data, String json);

    void failed(Object msg);
}
