/*
 * Keyed lookup tables for monitor resources, scripts and task instances, kept in separate mutable
 * maps with Lombok accessors.
 */
package com.dalvidor.common;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MonitorTasks {

    Map<String,MonitorResource> _resources = new HashMap<String,MonitorResource>();
    Map<String,MonitorScript> _scripts = new HashMap<String,MonitorScript>();
    /**
     * Task instances are keyed by their numeric long id, while resources and scripts are keyed by
     * strings.
     */
    Map<Long, MonitorTask> _taskInstances = new HashMap<Long,MonitorTask>();
}
