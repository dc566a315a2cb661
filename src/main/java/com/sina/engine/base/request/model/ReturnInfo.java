package com.sina.engine.base.request.model;

import com.sina.engine.base.enums.TaskTypeEnum;

/**
 * Where the result a callback receives came from, and its result code.
 */
public class ReturnInfo {
    private final TaskTypeEnum taskType;
    private final String code;

    public ReturnInfo(TaskTypeEnum taskType, String code) {
        this.taskType = taskType;
        this.code = code;
    }

    public TaskTypeEnum getTaskType() {
        return taskType;
    }

    public TaskTypeEnum getTaskTypeEnum() {
        return taskType;
    }

    public String getCode() {
        return code;
    }
}
