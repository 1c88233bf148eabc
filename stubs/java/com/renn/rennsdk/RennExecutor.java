// Stands in for the Renren SDK's request executor callback.
package com.renn.rennsdk;

public interface RennExecutor {
    interface CallBack {
        void onSuccess(RennResponse response);

        void onFailed(String errorMessage, String errorCode);
    }
}
