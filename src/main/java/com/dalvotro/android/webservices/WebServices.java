/*
 * Builds Retrofit adapters that implement SchooltivityService for a chosen domain, and every
 * request carries an HTTP Basic Authorization header built from string resources. The constructor
 * sets a default adapter on the first configured domain. getService either swaps in an adapter for
 * a given domain or reuses the current one, then creates the service from it.
 */
package com.dalvotro.android.webservices;

import android.content.Context;

import com.dalvotro.android.R;
import com.dalvotro.android.utils.Utils;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class WebServices {
    private RestAdapter restAdapter;
    private RequestInterceptor requestInterceptor;

    private Context context;

    public WebServices(final Context c) {
        context = c;

        // Runs before each request, so the credentials are read from resources at call time rather
        // than stored in a field.
        requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Authorization",
                        Credentials.basic(context.getResources().
                                        getString(R.string.basicauth_username),
                                context.getResources().
                                        getString(R.string.basicauth_password)));
            }
        };

        // The first entry of this array resource becomes the default endpoint, so the array must
        // have at least one entry.
        String[] domains = c.getResources().getStringArray(R.array.domains);

        OkHttpClient client = new OkHttpClient();

        client.setFollowRedirects(true);
        client.setFollowSslRedirects(true);

        // NONE keeps request URLs, which carry the username and API key, out of the log
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(Utils.getRequestsURL(c, domains[0]))
                .setClient(new OkClient(client))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setRequestInterceptor(requestInterceptor)
                .build();
    }

    public SchooltivityService getService(String domain) {
        // A null or empty domain keeps the current adapter. A non-empty one replaces it, so later
        // calls without a domain keep using that domain.
        if (domain != null && !domain.isEmpty()) {
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Utils.getRequestsURL(context, domain))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setRequestInterceptor(requestInterceptor)
                    .build();
        }

        SchooltivityService service = restAdapter.create(SchooltivityService.class);

        return service;
    }
}
