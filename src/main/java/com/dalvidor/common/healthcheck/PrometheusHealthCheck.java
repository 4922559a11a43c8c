/*
 * Probes a Prometheus base URL by passing the segments "-" and "ready" to a GET through HttpUtils.
 */
package com.dalvidor.common.healthcheck;

import com.dalvidor.common.util.HttpUtils;
import com.dalvidor.logger.LazyLog;

import java.util.Arrays;
import java.util.HashMap;

public class PrometheusHealthCheck {
    public static boolean health(String prometheus) {
        try {
            // The reply is only logged and never checked, so any response that does not throw
            // counts as ready.
            String str = HttpUtils.executeGet(prometheus, Arrays.asList("-", "ready"), new HashMap<>());
            LazyLog.info("The p8s is ready with resp=" + str);
            return true;
        } catch (Exception e) {
            LazyLog.error("Fail to request p8s url=" + prometheus, e);
        }
        return false;
    }

    public static void main(String args[]) {
        System.out.println(health(args.length > 0 ? args[0] : "http://192.168.42.100:9090"));
    }
}
