/*
 * Runs one blocking HTTP POST on an AsyncTask worker thread. Subclasses supply the URL and fill in
 * the request, and executeRequest sends it with fixed timeouts. It then reports the outcome to the
 * optional callback and returns the body bytes as the task result. The callback is invoked from
 * the background thread, before the task result reaches onPostExecute.
 */
package com.netflix.mediaclient.service.configuration.a;

import android.os.AsyncTask;

import com.netflix.mediaclient.common.data.RequestData;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public abstract class NetworkDispatcher extends AsyncTask<Void, Void, byte[]> {
    /**
     * Timeouts are in milliseconds: 5000 to open the connection and 3000 for socket reads.
     */
    private int connectTimeout = 5000;
    private int socketTimeout = 3000;
    protected RequestCallback callback;
    protected RequestData.Payload cache;

    NetworkDispatcher(RequestData.Payload cache, RequestCallback requestCallback) {
        this.cache = cache;
        this.callback = requestCallback;
    }

    protected byte[] executeRequest() {
        byte[] resultBytes = null;
        HttpClient client = new DefaultHttpClient();
        HttpPost request = new HttpPost(getUrl());
        prepareRequest(request);

        HttpParams httpParams = client.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);

        try {
            HttpResponse response = client.execute(request);
            // Only a 200 yields bytes and only a 400 reports onError. Any other status, such as
            // 500, leaves resultBytes null and still reaches onSuccess(null), and so does a
            // ClientProtocolException or IOException.
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                resultBytes = EntityUtils.toByteArray(response.getEntity());
            } else if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                if (callback != null) {
                    callback.onError();
                }
                return null;
            }
        } catch (ClientProtocolException er) {
        } catch (IOException e) {
        }

        if (callback != null) {
            callback.onSuccess(resultBytes);
        }

        return resultBytes;
    }

    protected abstract void prepareRequest(HttpPost httpPost);

    protected abstract String getUrl();

    @Override
    protected byte[] doInBackground(Void... voids) {
        return executeRequest();
    }
}
