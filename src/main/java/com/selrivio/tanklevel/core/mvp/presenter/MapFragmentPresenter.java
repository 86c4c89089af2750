/*
 * Feeds a map view either one unit or a list of units, depending on the view's unit id. A positive
 * id requests that single unit. Otherwise the list from loadUnits is shown first, followed by
 * lists from eventUnits. Results and error messages go back to the view, and the chosen
 * subscription is handed to addSubscription.
 */
package com.selrivio.tanklevel.core.mvp.presenter;

import com.selrivio.tanklevel.core.mvp.model.data.Unit;
import com.selrivio.tanklevel.core.mvp.view.MapFragmentView;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

public class MapFragmentPresenter extends BasePresenter {

    private MapFragmentView view;

    public MapFragmentPresenter(MapFragmentView view) {
        this.view = view;
    }

    public void onStart() {
        Subscription subscription;
        // Ids of zero or below, such as 0, select the list branch.
        if (view.getUnitId() > 0) {
            subscription = this.dataRepository.getUnitById(view.getUsername(),
                    view.getPassword(), view.getUnitId())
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
                        public void onNext(Unit unit) {
                            view.showData(unit);
                        }
                    });
            addSubscription(subscription);
        } else {
            // startWith emits everything from loadUnits before subscribing to eventUnits, so
            // stored units reach the view first. The 10 is passed through as given.
            subscription = this.dataRepository.eventUnits(view.getUsername(),
                    view.getPassword(), 10)
                    .startWith(this.dataRepository.loadUnits()
                            .filter(new Func1<List<Unit>, Boolean>() {
                                @Override
                                public Boolean call(List<Unit> units) {
                                    // An empty stored list is dropped, so the view is not handed
                                    // an empty list before eventUnits emits.
                                    return units.size() > 0;
                                }
                            })
                    )
                    .subscribe(new Observer<List<Unit>>() {
                        @Override
                        public void onCompleted() {
                            // do nothing
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error from either stream ends the combined subscription, so no
                            // further lists arrive after it.
                            view.showError(e.getMessage());
                        }

                        @Override
                        public void onNext(List<Unit> units) {
                            view.showData(units);
                        }
                    });
            addSubscription(subscription);
        }
    }
}
