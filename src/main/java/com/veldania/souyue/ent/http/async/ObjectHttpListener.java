package com.veldania.souyue.ent.http.async;

import java.util.List;

/**
 * Gets the answer of a request as one object or a list of them.
 */
public interface ObjectHttpListener<T> {
    void onSuccess(T response);

    void onSuccess(List<T> response);

    void onFailure(Throwable e, String msg);
}
