package com.brarotia.xz.authentication.app.utils;

import com.jess.arms.mvp.IView;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {

    /**
     * Work runs on the io scheduler and results arrive on the main thread. The view shows its
     * loading state from subscription until the stream completes, fails or is disposed. The raw
     * type lets a stream of any element type be composed and then subscribed with a typed observer.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static ObservableTransformer applySchedulers(final IView view) {
        return observable -> observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> view.showLoading())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(view::hideLoading);
    }
}
