/*
 * Holds one OkHttpClient, built at class load and shared by all subclasses, plus a key=value query
 * helper.
 */
package pl.com.tt.seeingasistantmove.logic.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class BaseClient {


    protected static OkHttpClient mOkHttpClient = getOkHttpClient();

    /**
     * Joins without encoding, e.g. ("limit","50") gives "limit=50"; callers encode values that
     * need it.
     */
    protected static String buildGETParam(String key, String value) {
        return key + "=" + value;
    }

    private static OkHttpClient getOkHttpClient() {
        mOkHttpClient = new OkHttpClient();

        mOkHttpClient = mOkHttpClient.newBuilder()
                .readTimeout(720, TimeUnit.SECONDS)
                .writeTimeout(720, TimeUnit.SECONDS)
                .connectTimeout(3720, TimeUnit.SECONDS).build();

        return mOkHttpClient;
    }

}
