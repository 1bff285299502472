package com.selbelia.crm.gorder.model;

import java.io.Serializable;
import java.util.List;

/**
 * 共享件下单结果: 成功数量, 失败数量和失败的设备编号
 */
public class BatchOrderResult implements Serializable {
    int successCount;
    int failedCount;
    List<String> failedNames;

    public int getSuccessCount() {
        return successCount;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public List<String> getFailedNames() {
        return failedNames;
    }
}
