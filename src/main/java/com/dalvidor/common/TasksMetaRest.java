/*
 * REST payload carrying a task-update epoch and a list of manually created collector tasks.
 */
package com.dalvidor.common;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TasksMetaRest {
    /**
     * Epoch value for when the tasks were last updated.
     */
    long _taskUpdatedEpoch;
    private List<CollectorManuallyTaskRest> _tasks = new ArrayList<>();
}
