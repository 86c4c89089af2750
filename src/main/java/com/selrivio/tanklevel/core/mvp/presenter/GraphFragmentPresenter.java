/*
 * Presenter for a graph screen that reads its inputs from the view: credentials, unit id, time
 * range and report id. It pushes results or error messages back to the view. onStart starts two
 * independent subscriptions. One fetches units remotely and ignores the items, and the other
 * passes a Cursor of units to the view. onExecReport requests graph data for one unit and gives
 * the view that unit and its data points. Each subscription is passed to addSubscription.
 */
package com.selrivio.tanklevel.core.mvp.presenter;

import android.database.Cursor;
import android.support.v4.util.Pair;

import com.selrivio.tanklevel.core.mvp.model.data.Unit;
import com.selrivio.tanklevel.core.mvp.model.data.reports.GraphInfoDatum;
import com.selrivio.tanklevel.core.mvp.view.GraphFragmentView;

import java.util.List;

import rx.Observer;
import rx.Subscription;

public class GraphFragmentPresenter extends BasePresenter {

    private GraphFragmentView view;

    public GraphFragmentPresenter(GraphFragmentView view) {
        this.view = view;
    }

    public void onStart() {
        Subscription subscription;

        // The emitted list is discarded, so only an error from this call ever reaches the view.
        subscription = this.dataRepository.getUnits(view.getUsername(),
                view.getPassword())
                .subscribe(new Observer<List<Unit>>() {
                    @Override
                    public void onCompleted() {
                        // do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(List<Unit> units) {
                        // do nothing
                    }
                });
        addSubscription(subscription);

        // Subscribed right after the first call without waiting for it, so nothing here orders the
        // cursor relative to the remote fetch.
        subscription = this.dataRepository.loadAllUnits()
                .subscribe(new Observer<Cursor>() {
                    @Override
                    public void onCompleted() {
                        // do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(Cursor units) {
                        view.showUnitsData(units);
                    }
                });
        addSubscription(subscription);
    }

    public void onExecReport() {
        Subscription subscription;

        // The sixth argument is a fixed 0L here. UnitActivityPresenter passes the raw time zone
        // offset in seconds in the same position.
        subscription = this.dataRepository.getGraphById(view.getUsername(), view.getPassword(),
                view.getUnitId(), view.getTimeFrom(), view.getTimeTo(), 0L, view.getReportId())
                .subscribe(new Observer<Pair<Unit, List<GraphInfoDatum>>>() {
                    @Override
                    public void onCompleted() {
                        // do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(Pair<Unit, List<GraphInfoDatum>> data) {
                        // first is the Unit and second is its list of GraphInfoDatum points,
                        // passed to the view as two arguments.
                        view.showGraphData(data.first, data.second);
                    }
                });
        addSubscription(subscription);
    }

}
