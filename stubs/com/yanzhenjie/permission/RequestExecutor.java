// Stand-in for AndPermission's executor (not served): execute() asks the system, cancel() reports the denial.
package com.yanzhenjie.permission;

public interface RequestExecutor {
    void execute();

    void cancel();
}
