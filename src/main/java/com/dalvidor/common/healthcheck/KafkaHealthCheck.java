/*
 * Checks whether a Kafka cluster answers an admin describe-cluster request. It returns true once
 * the cluster id arrives, and false, after logging, on any exception.
 */
package com.dalvidor.common.healthcheck;

import com.dalvidor.logger.LazyLog;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.AdminClientConfig;
import org.apache.kafka.clients.admin.DescribeClusterOptions;

public class KafkaHealthCheck {

    public static boolean health(String bootstrap) {
        HashMap<String, Object> kafkaConfig = new HashMap<>();
        kafkaConfig.put(AdminClientConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrap);

        // Try-with-resources closes the admin client on every path, including a failed or
        // timed-out request.
        try (AdminClient adminClient = AdminClient.create(kafkaConfig)) {
            // The request option and the future wait are both capped at ten seconds, so a silent
            // broker gives false instead of blocking the caller.
            adminClient.describeCluster(new DescribeClusterOptions().timeoutMs(10000))
                    .clusterId().get(10, TimeUnit.SECONDS);
            return true;
        } catch (Exception e) {
            LazyLog.error("Fail to check kafka " + bootstrap, e);
        }
        return false;
    }

    public static void main(String args[]){
       System.out.println(
               health(args.length > 0 ? args[0] : "192.168.42.100:9092")
       );
    }
}
