/*
 * Generic result wrapper: a result code that starts at RESULT_OK, a typed payload, and an optional
 * next method name with JSON parameters. setResultCode and setResult return this, so they chain,
 * as in new ResBaseDTO<String>().setResultCode(RESULT_FAIL).setResult(msg). The two next-step
 * setters return void and cannot be chained.
 */
package com.mivenix.dto;

/**
 * 公共的返回结果体
 */
public class ResBaseDTO<T> {
    /**
     * 提交成功
     */
    public static final int RESULT_OK = 0;
    /**
     * 执行失败
     */
    public static final int RESULT_FAIL = -1;
    /**
     * 取消执行
     */
    public static final int RESULT_CANCEL = 1;
    /**
     * A new object reports success until setResultCode changes it.
     */
    private int resultCode = RESULT_OK;
    private T result;
    /**
     * Both stay null unless they are set.
     */
    private String nextMethod;
    private String nextJsonParams;


    public int getResultCode() {
        return resultCode;
    }

    public ResBaseDTO<T> setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public T getResult() {
        return result;
    }

    public ResBaseDTO<T> setResult(T result) {
        this.result = result;
        return this;
    }

    public String getNextMethod() {
        return nextMethod;
    }

    public void setNextMethod(String nextMethod) {
        this.nextMethod = nextMethod;
    }

    public String getNextJsonParams() {
        return nextJsonParams;
    }

    public void setNextJsonParams(String nextJsonParams) {
        this.nextJsonParams = nextJsonParams;
    }
}
