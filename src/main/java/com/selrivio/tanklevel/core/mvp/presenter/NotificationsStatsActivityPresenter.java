/*
 * Fetches statistics for one notification over the time range the view supplies. It passes the
 * list to the view, or the error message on failure.
 */
package com.selrivio.tanklevel.core.mvp.presenter;

import com.selrivio.tanklevel.core.mvp.model.data.NotificationStat;
import com.selrivio.tanklevel.core.mvp.view.NotificationsStatsActivityView;

import java.util.List;

import rx.Observer;
import rx.Subscription;

public class NotificationsStatsActivityPresenter extends BasePresenter {

    private NotificationsStatsActivityView view;

    public NotificationsStatsActivityPresenter(NotificationsStatsActivityView view) {
        this.view = view;
    }

    public void onStart() {
        Subscription subscription;

        // All five arguments are read from the view when onStart runs, so later changes in the
        // view take effect only on another onStart call.
        subscription = this.dataRepository.getStatsByNotificationId(view.getUsername(),
                view.getPassword(), view.getNotificationId(), view.getTimeFrom(), view.getTimeTo())
                .subscribe(new Observer<List<NotificationStat>>() {
                    @Override
                    public void onCompleted() {
                        // do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(List<NotificationStat> data) {
                        view.showData(data);
                    }
                });
        addSubscription(subscription);
    }

}
