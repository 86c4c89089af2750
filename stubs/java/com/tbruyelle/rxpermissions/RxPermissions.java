/*
 * Stand-in for RxPermissions (not served here): ensure() maps each item to true when the app holds
 * every permission; otherwise it asks for them (when the context is an Activity) and gives false.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.functions.Func1;

public class RxPermissions {

    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public Observable.Transformer<Object, Boolean> ensure(final String... permissions) {
        return new Observable.Transformer<Object, Boolean>() {
            @Override
            public Observable<Boolean> call(Observable<Object> upstream) {
                return upstream.map(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object item) {
                        for (String permission : permissions) {
                            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                                if (context instanceof Activity) {
                                    ActivityCompat.requestPermissions((Activity) context, permissions, 0);
                                }
                                return false;
                            }
                        }
                        return true;
                    }
                });
            }
        };
    }
}
