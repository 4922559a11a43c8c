/*
 * Probes a Loki base URL by passing the segment "ready" to a GET through HttpUtils and logging the
 * reply.
 */
package com.dalvidor.common.healthcheck;

import com.dalvidor.common.util.HttpUtils;
import com.dalvidor.logger.LazyLog;

import java.util.Arrays;
import java.util.HashMap;

public class LokiHealthCheck {
    public static boolean health(String loki) {
        try {
            // Success depends only on the call not throwing, because the response body is logged
            // but never inspected.
            String str = HttpUtils.executeGet(loki, Arrays.asList("ready"), new HashMap<>());
            LazyLog.info("The loki is ready with resp=" + str);
            return true;
        } catch (Exception e) {
            LazyLog.error("Fail to request loki url=" + loki, e);
        }
        return false;
    }

    public static void main(String args[]){
        System.out.println(health(args.length > 0 ? args[0] : "http://192.168.42.100:3100"));
    }
}
