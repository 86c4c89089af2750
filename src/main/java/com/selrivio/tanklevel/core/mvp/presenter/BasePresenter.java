package com.selrivio.tanklevel.core.mvp.presenter;

import com.selrivio.tanklevel.core.mvp.model.Model;
import com.selrivio.tanklevel.core.mvp.model.ModelImpl;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Gives every presenter the model and ends all of its subscriptions, polling included, on onStop.
 */
public abstract class BasePresenter implements Presenter {

    protected Model dataRepository = new ModelImpl();

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void onStop() {
        subscriptions.clear();
    }
}
