/*
 * Shared string constants for a collector's lifecycle status, capability, system property keys,
 * platform, role and cluster kind. There is no logic here, so callers compare values against these
 * literals.
 */
package com.dalvidor.common;

public class CollectorConstants {

    public static final String REMOVE_TOKEN = "removeToken";

    /**
     * Status of collector
     */
    public final static String STATUS_CREATED = "created";
    /**
     * Statuses are plain strings; nothing in this class orders them or limits moves between them.
     */
    public final static String STATUS_REGISTERED = "registered";
    public final static String STATUS_ACTIVE = "active";
    public final static String STATUS_SUSPENDED = "suspended";
    public final static String STATUS_REMOVED = "removed";
    public final static String STATUS_DELETED = "deleted";


    /**
     * Capability of collector
     */
    public final static String SYSCAP_PRIVILEGED = "privileged";

    /**
     * System properties name of collector
     */
    public final static String SYSPROP_CREATEDON = "createdOn";
    public final static String SYSPROP_REMOTEADDR = "remoteAddr";
    /**
     * The dots belong to the key text itself.
     */
    public final static String SYSPROP_K8S_NODE = "k8s.node";
    public final static String SYSPROP_HOST_IP = "host.ip";
    public final static String SYSPROP_HOST_NAME = "host.name";

    /**
     * Platform
     */
    public final static String PLATFORM_LINUX = "Linux";
    public final static String PLATFORM_WINDOWS = "Windows";
    public final static String PLATFORM_MACOS = "MacOS";
    public final static String PLATFORM_KUBERNETES = "Kubernetes";
    public final static String PLATFORM_UNKNOWN = "Unknown";
    /**
     * Unlike the other platform values, this one is short and lowercase, so String.equals matches
     * only this exact literal.
     */
    public final static String PLATFORM_INTERNAL = "zp";


    /**
     * Role
     */
    public final static String ROLE_WORKER = "worker";
    public final static String ROLE_MASTER = "master";
    public final static String ROLE_SLAVE = "slave";

    /**
     * Cluster Kubernetes / normal
     */
    public final static String CLUSTER_KUBERNETES = "kubernetes";
    /**
     * CLUSTER_KUBERNETES is lowercase, while PLATFORM_KUBERNETES is capitalised, so values from
     * the two groups never compare equal with equals.
     */
    public final static String CLUSTER_NORMAL = "normal";


}
