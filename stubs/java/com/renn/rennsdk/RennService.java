// Stands in for the Renren SDK's API service: Renren's servers cannot be reached here, so every request fails.
package com.renn.rennsdk;

import com.renn.rennsdk.exception.RennException;

public class RennService {
    RennService() {
    }

    public void sendAsynRequest(RennParam param, RennExecutor.CallBack callBack) throws RennException {
        if (param == null) {
            throw new RennException("no request");
        }
        callBack.onFailed("not signed in to Renren", "NOT_LOGIN");
    }
}
