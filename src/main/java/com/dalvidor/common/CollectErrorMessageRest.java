/*
 * Mutable record of one collection failure: when it happened, what kind of task it was, the task,
 * resource and agent ids, and how long the task ran. Lombok generates every accessor.
 */
package com.dalvidor.common;

import lombok.Getter;
import lombok.Setter;

public class CollectErrorMessageRest {
    /**
     * These are the expected values for _taskType; nothing here checks that the field holds one of
     * them.
     */
    public final static String TYPE_COLLECT = "collect";
    public final static String TYPE_SD = "sd";
    public final static String TYPE_SCHEDULE = "schedule";
    public final static String TYPE_AGENT = "agent";


    @Getter
    @Setter
    private Long _epoch;

    @Getter
    @Setter
    private String _message;

    @Getter
    @Setter
    private String _taskType;

    @Getter
    @Setter
    private String _taskId;

    @Getter
    @Setter
    private String _resourceId;


    @Getter
    @Setter
    private String _mpiId;

    /**
     * The duration is a boxed Long, so it stays null until it is set.
     */
    @Getter
    @Setter
    private Long _costTimeInMs;

    @Getter
    @Setter
    private String _agentId;
}
