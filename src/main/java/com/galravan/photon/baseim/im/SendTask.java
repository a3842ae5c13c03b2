package com.galravan.photon.baseim.im;

/**
 * 发送任务.
 */
public abstract class SendTask implements ITask {

    /** 连续发送. */
    public static final int TASK_TYPE_SUCCESSION = 0;

    /** 连续长时间发送. */
    public static final int TASK_TYPE_SUCCESSION_LONG = 1;

    /** 异步发送 */
    public static final int TASK_TYPE_ASYNC = 2;


    /** 任务类型. */
    private int type;

    /** 任务ID. */
    private String taskId = "Default";


    /**
     * 构造函数.
     *
     * @param type 任务类型
     */
    public SendTask(int type) {
        // The ID stays "Default" when this constructor is used, so every task built this way
        // shares one ID.
        this.type = type;
    }

    /**
     * 构造函数.
     *
     * @param type 任务类型
     * @param taskId 任务ID
     */
    public SendTask(int type, String taskId) {
        this.type = type;
        this.taskId = taskId;
    }


    /**
     * 获取任务类型.
     *
     * @return 任务类型
     */
    public int getType() {
        return type;
    }

    /**
     * 获取任务ID.
     *
     * @return 任务ID
     */
    public String getId() {
        return taskId;
    }
}
