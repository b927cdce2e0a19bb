/*
 * Looks up a plate on a remote form endpoint, cuts the returned HTML page down to its tables, and
 * forwards the result. fetchFeed first posts onInicialized, then enqueues the lookup. On success
 * it wraps each table, hands the joined markup to the callback, and sends plate, type and markup
 * to a second endpoint whose reply is ignored. Every callback method runs on the main looper
 * through the one shared Handler.
 */
package com.zalranix.guatemala.rss;

import android.os.Handler;
import android.os.Looper;

import com.zalranix.guatemala.utils.interfaces.FetchCallback;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestManager {

    /**
     * Bound to the main looper, so callback methods posted through it may update views.
     */
    private final Handler handler;

    public RequestManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    public void fetchFeed(final FetchCallback callback, String type, String placa){
        handler.post(callback::onInicialized);

        RetrofitBuider.Builder().retrofit().create(TasksAPI.class).getFeed(type, placa).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful() && response.body() != null){
                    // Only the table elements of the body are kept, so a page with no tables
                    // yields an empty string, which still goes to onSuccess.
                    Elements tables = Jsoup.parse(response.body()).body().getElementsByTag("table");
                    StringBuilder stringBuilder = new StringBuilder();

                    for (int i = 0; i < tables.size(); i++) {
                        // Each table's inner HTML is rewrapped in a fixed tag, so the page's own
                        // table attributes are dropped. Two tables give two wrapped blocks, each
                        // followed by a line break.
                        stringBuilder.append("<table class='table primera'>");
                        stringBuilder.append(tables.get(i).html());
                        stringBuilder.append("</table><br/>");
                    }

                    handler.post(() -> callback.onSuccess(stringBuilder.toString()));
                    // Runs after the success callback is queued, and its outcome is never reported
                    // to the caller.
                    sendAPI(placa, type, stringBuilder.toString());
                }else{
                    // A non-2xx status or a null body reaches onError with null, so callers can't
                    // count on a Throwable.
                    handler.post(() -> callback.onError(null));
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                call.cancel();
                handler.post(() -> callback.onError(t));
            }
        });
    }

    private void sendAPI(String placa, String type, String html){
        try {
            RetrofitBuider.Builder().api().create(TasksAPI.class).sendAPI(placa, type, html).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    call.cancel();
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
