/*
 * Removes the session on logout, using the username, password, token and app name read from the
 * view. It reports success or the error message back to the view.
 */
package com.selrivio.tanklevel.core.mvp.presenter;

import com.selrivio.tanklevel.core.mvp.view.MainActivityView;

import rx.Observer;
import rx.Subscription;

public class MainActivityPresenter extends BasePresenter {

    private MainActivityView view;

    public MainActivityPresenter(MainActivityView view) {
        this.view = view;
    }

    public void onLogoutClicked() {
        Subscription subscription;

        subscription = this.dataRepository.removeSession(view.getUsername(),
                view.getPassword(), view.getToken(), view.getAppName())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                        // do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(Void unit) {
                        // Tied to onNext, so showCompleted is never called if the Observable<Void>
                        // completes without emitting.
                        view.showCompleted();
                    }
                });
        addSubscription(subscription);
    }

}
