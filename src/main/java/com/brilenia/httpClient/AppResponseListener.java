package com.brilenia.httpClient;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.brilenia.errorobject.ErrorHanderFactory;
import com.brilenia.errorobject.ErrorHandler;
import com.brilenia.errorobject.ErrorObject;
import com.brilenia.util.Logger;

/**
 * Callback of one server call. The "data" of the answer is parsed into type with Gson and handed
 * to onSuccess with the server's time; an error answer, or a call that could not reach the server
 * (code "cncws"), goes to onError and then to the handler ErrorHanderFactory has for its code.
 * Both run on the main thread.
 */
public abstract class AppResponseListener<T> {

    private static final String TAG = AppResponseListener.class.getSimpleName();
    private final Class<T> type;
    private final Context context;

    /**
     * @param type    class the answer's data is parsed into (String, Integer, Profile, Offer[]...)
     * @param context used by the error handlers (toast, login screen)
     */
    public AppResponseListener(Class<T> type, Context context) {
        this.type = type;
        this.context = context;
    }

    /**
     * Called with the parsed data and the server's time (epoch ms) of a successful answer.
     */
    public abstract void onSuccess(T result, Long serverTime);

    /**
     * Called with the error of a failed answer or call; the code's handler runs after it.
     */
    public abstract void onError(ErrorObject error);

    Class<T> getType() {
        return type;
    }

    void deliverResult(Object data, Long serverTime, ErrorObject error) {
        if (error != null) {
            deliverError(error);
        } else {
            onSuccess(type.cast(data), serverTime);
        }
    }

    void deliverFailure(VolleyError volleyError) {
        Logger.e(TAG, "request failed : " + volleyError);
        if (volleyError instanceof ParseError) {
            deliverError(new ErrorObject("prserr", "Unexpected answer from the server"));
        } else {
            deliverError(new ErrorObject("cncws", "Please check internet connection"));
        }
    }

    private void deliverError(ErrorObject error) {
        onError(error);
        ErrorHandler handler = ErrorHanderFactory.getHandler(error.getErrorCode());
        if (handler != null) {
            handler.handleError(error, context);
        }
    }
}
