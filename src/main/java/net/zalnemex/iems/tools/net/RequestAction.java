/*
 * Holds a request URL and a mutable parameter map; put and putAll return this so calls can be
 * chained, and later keys overwrite earlier ones.
 */
package net.zalnemex.iems.tools.net;

import java.util.HashMap;
import java.util.Map;

public class RequestAction {
    public String netUrl;
    public Map<String, Object> requestMap;

    public RequestAction(String netUrl) {
        this.netUrl = netUrl;
        requestMap = new HashMap<>();
    }

    public RequestAction put(String key, Object obj) {
       requestMap.put(key, obj);
        return this;
    }

    public RequestAction putAll(Map<String, Object> map){
        requestMap.putAll(map);
        return this;
    }
}
