/*
 * Adapts an RxJava Observer to two callbacks: each onNext goes to onSuccess, onError goes to
 * onFailure, and completion is ignored. The Disposable is only handed to onSubscribeHook, which
 * does nothing unless a subclass overrides it.
 */
package com.evrefen.netlib.net.impl;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ResultObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        onSubscribeHook(d);
    }

    protected void onSubscribeHook(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    protected abstract void onSuccess(T value);

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    protected abstract void onFailure(Throwable throwable);


    @Override
    public void onComplete() {

    }

}
