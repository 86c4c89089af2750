/*
 * Opens a session when the user asks to check credentials. The view supplies username, password,
 * token and app name. The view is told of success or shown the error message.
 */
package com.selrivio.tanklevel.core.mvp.presenter;

import com.selrivio.tanklevel.core.mvp.view.LoginActivityView;

import rx.Observer;
import rx.Subscription;

public class LoginActivityPresenter extends BasePresenter {

    private LoginActivityView view;

    public LoginActivityPresenter(LoginActivityView view) {
        this.view = view;
    }

    public void onCheckUserClicked() {
        Subscription subscription;

        subscription = this.dataRepository.createSession(view.getUsername(),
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
                        // Success is signalled in onNext, not onCompleted, so showCompleted is
                        // never called if the Observable<Void> completes without emitting.
                        view.showCompleted();
                    }
                });
        addSubscription(subscription);
    }

}
