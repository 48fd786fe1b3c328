package com.fendatro.sdk.net.service;

import java.util.UUID;

/**
 * Hosts of the SDK's server, set from the FENDATRO_SERVER meta-data at API.onCreate.
 */
public class BaseService {
    /** Game page host. */
    public static String COMMON_DOMAIN_FACE;
    /** Agreement pages host. */
    public static String COMMON_DOMAIN_IMAGE;

    public static String addTraceId(String url) {
        return url + "?trace_id=" + UUID.randomUUID().toString().replace("-", "");
    }

    public static String addRequestId(String url) {
        return url + "&request_id=" + System.nanoTime();
    }
}
