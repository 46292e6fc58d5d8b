package com.melsaria.pack0.network;

import android.content.Context;

import com.melsaria.pack0.utilities.Logger;
import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

/*
	Package Path             :: com.melsaria.pack0.network
	Class Name               :: ServiceClient
	Description              :: All Services, we are calling in our classes. will initialized from this class.
	Interface Name           :: N/A
	Constant Used            :: BASE_URL_PROD
	Instance Private Variable:: mClients, mBaseUrl, instance, mRestAdapter
	Private/Public Methods   :: getInstance, getClient, setRestAdapter, getBaseUrl
*/
public class ServiceClient {

    // Server address; the system property "bodystream.server" points it at another machine
    public final static String SERVER = System.getProperty("bodystream.server", "http://203.0.113.10");

    // Production Url
    public final static String BASE_URL_PROD = SERVER + "/bodystream_app/index.php/api_1_5/";

    private String mBaseUrl = BASE_URL_PROD;

    private static ServiceClient instance;

    private RestAdapter mRestAdapter;

    private Map<String, Object> mClients = new HashMap<String, Object>();

    public static ServiceClient getInstance() {
        if (instance == null) {
            instance = new ServiceClient();
        }

        return instance;
    }

    private ServiceClient() {
    }

    @SuppressWarnings("unchecked")
    public <T> T getClient(Context context, Class<T> clazz) {

        Logger.logger("BASE_URL_PROD ==== " + BASE_URL_PROD);

        if (mRestAdapter == null) {
            // Request bodies carry passwords, so only request lines and status codes are logged
            mRestAdapter = new RestAdapter.Builder()
                    .setEndpoint(mBaseUrl)
                    .setClient(new OkClient(new OkHttpClient()))
                    .setLogLevel(RestAdapter.LogLevel.BASIC).build();
        }

        // Service proxies are cached per interface
        T methods = (T) mClients.get(clazz.getCanonicalName());
        if (methods == null) {
            methods = mRestAdapter.create(clazz);
            mClients.put(clazz.getCanonicalName(), methods);
        }
        return methods;
    }

    public void setRestAdapter(RestAdapter restAdapter) {
        mRestAdapter = restAdapter;
        mClients.clear();
    }

    public String getBaseUrl(Context context) {
        return mBaseUrl;
    }
}
