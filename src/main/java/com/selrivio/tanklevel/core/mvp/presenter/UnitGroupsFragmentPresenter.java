/*
 * Loads unit groups as a Cursor and passes it to the view, or shows the error message.
 */
package com.selrivio.tanklevel.core.mvp.presenter;

import android.database.Cursor;

import com.selrivio.tanklevel.core.mvp.view.UnitGroupsFragmentView;

import rx.Observer;
import rx.Subscription;

public class UnitGroupsFragmentPresenter extends BasePresenter {

    private UnitGroupsFragmentView view;

    public UnitGroupsFragmentPresenter(UnitGroupsFragmentView view) {
        this.view = view;
    }

    public void onStart() {
        Subscription subscription;

        // Unlike the other presenters, no username or password is read from the view for this
        // call.
        subscription = this.dataRepository.loadUnitGroups().subscribe(new Observer<Cursor>() {
            @Override
            public void onCompleted() {
                // do nothing
            }

            @Override
            public void onError(Throwable e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onNext(Cursor data) {
                view.showData(data);
            }
        });
        addSubscription(subscription);

    }


}
