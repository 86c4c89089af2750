/*
 * Lists the units of one group and polls for updates. onStart makes one request right away. It
 * also starts a 30-second interval whose first tick fires at once, so two requests run at startup.
 * Their results reach showData in whatever order they finish, and errors go to the view as
 * messages.
 */
package com.selrivio.tanklevel.core.mvp.presenter;

import com.selrivio.tanklevel.core.mvp.model.data.Unit;
import com.selrivio.tanklevel.core.mvp.view.UnitsActivityView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

public class UnitsActivityPresenter extends BasePresenter {

    private UnitsActivityView view;

    public UnitsActivityPresenter(UnitsActivityView view) {
        this.view = view;
    }

    public void onStart() {
        Subscription subscription;

        subscription = this.dataRepository.getUnitsByGroupId(
               view.getUsername(), view.getPassword(), view.getUnitGroupId()
        ).subscribe(new Observer<List<Unit>>() {
            @Override
            public void onCompleted() {
                // do nothing
            }

            @Override
            public void onError(Throwable e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onNext(List<Unit> data) {
                view.showData(data);
            }
        });
        addSubscription(subscription);

        // With an initial delay of 0, the first tick repeats the request above immediately; later
        // ticks follow every 30 seconds.
        subscription = Observable
                .interval(0, 30, TimeUnit.SECONDS)
                .flatMap(new Func1<Long, Observable<List<Unit>>>() {
                    @Override
                    public Observable<List<Unit>> call(final Long tick) {
                        // Credentials and group id are re-read from the view on every tick, so a
                        // change there takes effect at the next poll.
                        return dataRepository.getUnitsByGroupId(view.getUsername(),
                                view.getPassword(), view.getUnitGroupId());
                    }
                }).subscribe(new Observer<List<Unit>>() {

                    @Override
                    public void onCompleted() {
                        // do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                       // flatMap forwards an error from any single request, which ends the polling
                       // subscription.
                       view.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(List<Unit> data) {
                        view.showData(data);
                    }
                });
        addSubscription(subscription);

    }

}
