/** Stand-in for the host app's task executor; only its runnable type is used. */
package com.yy.mobile.util.taskexecutor;

public class TaskExecutor {

    /** A task for a handler or executor; subclasses give run(). */
    public abstract static class TaskRunnable implements Runnable {
    }
}
