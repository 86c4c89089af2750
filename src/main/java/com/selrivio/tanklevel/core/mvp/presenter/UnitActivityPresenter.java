/*
 * Shows one unit's data and keeps it refreshed. onStart makes one request for the view's own time
 * range. It then starts a 30-second timer whose first tick fires at once and which requests the
 * seven days ending now. Both results go to showData, so the view can receive them in either
 * order. Time values are in seconds and shifted by the device's raw time zone offset.
 */
package com.selrivio.tanklevel.core.mvp.presenter;

import com.selrivio.tanklevel.core.mvp.model.data.Unit;
import com.selrivio.tanklevel.core.mvp.view.UnitActivityView;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

public class UnitActivityPresenter extends BasePresenter {

    private UnitActivityView view;

    public UnitActivityPresenter(UnitActivityView view) {
        this.view = view;
    }

    public void onStart() {
        Subscription subscription;

        subscription = this.dataRepository.getUnitById(view.getUsername(), view.getPassword(),
                view.getUnitId(), view.getTimeFrom(), view.getTimeTo(),
                (long) TimeZone.getDefault().getRawOffset() / 1000,
                view.getReportId())
                .subscribe(new Observer<Unit>() {
                    @Override
                    public void onCompleted() {
                        // do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(Unit data) {
                        view.showData(data);
                    }
                });
        addSubscription(subscription);

        // interval(0, 30, SECONDS) ticks immediately and then every 30 seconds, so a second
        // request starts alongside the first one.
        subscription = Observable
                .interval(0, 30, TimeUnit.SECONDS)
                .flatMap(new Func1<Long, Observable<Unit>>() {
                    @Override
                    public Observable<Unit> call(final Long tick) {
                        // getRawOffset excludes daylight saving time, so the shift stays the same
                        // all year.
                        Integer tzOffset = TimeZone.getDefault().getRawOffset();
                        Calendar currentTimeCal = Calendar.getInstance();
                        // Local epoch seconds: current milliseconds plus the offset, divided by
                        // 1000.
                        Long currentTime = (currentTimeCal.getTimeInMillis() + tzOffset) / 1000L;
                        // 604800 seconds is 7 × 24 × 3600, so timeFrom is one week before
                        // currentTime.
                        Long timeFrom = (currentTimeCal.getTimeInMillis() + tzOffset) / 1000L - 604800L;
                        return dataRepository.getUnitById(view.getUsername(), view.getPassword(),
                                view.getUnitId(), timeFrom, currentTime, (long) tzOffset / 1000, view.getReportId());
                    }
                }).subscribe(new Observer<Unit>() {

            @Override
            public void onCompleted() {
                // do nothing
            }

            @Override
            public void onError(Throwable e) {
                // An error from any tick's request terminates the whole timer subscription, so
                // polling stops.
                view.showError(e.getMessage());
            }

            @Override
            public void onNext(Unit data) {
                view.showData(data);
            }
        });
        addSubscription(subscription);
    }

}
