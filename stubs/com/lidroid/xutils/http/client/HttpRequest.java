// Stand-in for xUtils' request type holder (only the method enum).
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
