/*
 * Base view for the expert-task screens, giving every ListCallback method and each load, receive
 * and submit callback an empty body. ExpertTaskPresenter reports to it only while isActive is
 * true, so a subclass must override isActive and the callbacks it needs.
 */
package com.sina.sina973.mvpmodel.expertask;

import com.sina.sina973.mvpmodel.ListCallback;

public abstract class ExpertBaseView implements ListCallback{

    /**
     * 加载数据失败的回调
     */
    public void showLoadError(Object message) {
    }

    /**
     * 领取任务失败的回调
     */
    public void showReceiveError(Object message) {
    }

    /**
     * 领取任务成功的回调
     */
    public void onReceiveSuccess(Object returnModel) {

    }

    /**
     * 提交任务失败的回调
     */
    public void onExecuteError(Object message) {

    }

    /**
     * 提交任务成功的回调
     */
    public void onExecuteSuccess(Object message) {

    }


    /**
     * 是否激活
     */
    @Override
    public boolean isActive() {
        // Returns false unless overridden, and the presenter's callbacks return before touching
        // the view when isActive is false, so a subclass that keeps this default never receives
        // results.
        return false;
    }

    /**
     * 隐藏加载动画
     */
    @Override
    public void hideLoading() {

    }

    /**
     * 显示没有数据
     */
    @Override
    public void showEmpty() {

    }

    /**
     * 显示错误界面
     */
    @Override
    public void showError() {

    }

    /**
     * 处理数据
     */
    @Override
    public void showList(Object datas, boolean isRefresh) {

    }

    /**
     * 追加数据
     */
    @Override
    public void appendList(Object datas) {

    }


}
