package com.evrefen.netlib.param.response;

/**
 * 存储请求返回的数据
 */

public class ResponseBean extends BaseBean {
    private String result; // 请求结果状态码
    private String message; // 请求信息
    /**
     * 数据实体
     */
    private Object dataEntity;

    /**
     * 请求下一页标识,false 表示没有下一页  true 表示 有下一页
     */
    private boolean nextPage;

    /**  时间戳 : 当返回结果有时间字段时用
     */
    private long time_offset;


    /**
     * @return the dataEntity
     */
    public Object getDataEntity() {
        return dataEntity;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }

    /**
     * @return the time_offset
     */
    public long getTime_offset() {
        return time_offset;
    }

    /**
     * @return the nextPage
     */
    public boolean isNextPage() {
        return nextPage;
    }

    /**
     * @param dataEntity the dataEntity to set
     */
    public void setDataEntity(Object dataEntity) {
        this.dataEntity = dataEntity;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @param nextPage the nextPage to set
     */
    public void setNextPage(boolean nextPage) {
        this.nextPage = nextPage;
    }

    /**
     * @param result the result to set
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * @param time_offset the time_offset to set
     */
    public void setTime_offset(long time_offset) {
        this.time_offset = time_offset;
    }

    @Override
    public String toString() {
        return "ResponseBean{" +
                "result='" + result + '\'' +
                ", message='" + message + '\'' +
                ", dataEntity=" + dataEntity +
                ", nextPage=" + nextPage +
                ", time_offset=" + time_offset +
                '}';
    }
}
