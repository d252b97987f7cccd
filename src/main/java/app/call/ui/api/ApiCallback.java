package app.call.ui.api;

import android.log.L;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * The answer of one request of the call screen (requestID names it): the data goes to onSuccess,
 * an HTTP failure to onError; another failure is only logged.
 */
public abstract class ApiCallback implements Observer<Object> {

    public final String requestID;

    public ApiCallback(String requestID) {
        this.requestID = requestID;
    }

    public abstract void onSuccess(Object data, boolean isNeedDeal);

    public void onError(HttpException e, String message, boolean isNeedRetry) {
        L.w("ApiCallback", requestID + ": " + message);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object data) {
        onSuccess(data, true);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            onError((HttpException) e, e.getMessage(), false);
        } else {
            L.w("ApiCallback", requestID + ": " + e);
        }
    }

    @Override
    public void onComplete() {
    }
}
