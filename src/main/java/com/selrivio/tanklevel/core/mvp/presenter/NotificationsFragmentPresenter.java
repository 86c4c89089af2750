/*
 * Loads notifications for the view's credentials and passes each resulting Cursor to the view.
 * Each callback is logged with Timber under the class name as tag.
 */
package com.selrivio.tanklevel.core.mvp.presenter;

import android.database.Cursor;

import com.selrivio.tanklevel.core.mvp.view.NotificationsFragmentView;

import rx.Observer;
import rx.Subscription;

import timber.log.Timber;

public class NotificationsFragmentPresenter extends BasePresenter {

    private NotificationsFragmentView view;

    public NotificationsFragmentPresenter(NotificationsFragmentView view) {
        this.view = view;
    }

    public void onStart() {
        Subscription subscription;

        subscription = this.dataRepository.loadNotifications(view.getUsername(),
                view.getPassword())
                .subscribe(new Observer<Cursor>() {
                    @Override
                    public void onCompleted() {
                        // Completion is only logged; the view is not notified.
                        Timber.tag("NotificationsFragmentPresenter").d("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The stack trace is printed before the message is shown, because
                        // getMessage alone can be null.
                        e.printStackTrace();
                        Timber.tag("NotificationsFragmentPresenter").d("onError");
                        view.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(Cursor data) {
                        Timber.tag("NotificationsFragmentPresenter").d("onNext", data);
                        view.showData(data);
                    }
                });
        addSubscription(subscription);
    }

}
