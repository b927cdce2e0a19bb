/*
 * Callback contract for a start event, an untyped success result, or a throwable.
 */
package com.zalranix.guatemala.utils.interfaces;

public
interface FetchCallback {

    void onInicialized();
    void onSuccess(Object data);
    void onError(Throwable throwable);

}
