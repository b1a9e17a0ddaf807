/*
 * Builds one Retrofit RestAdapter against API_URL on first use and returns the same
 * ConfigInterface proxy on every later call.
 */
package teldavia.rasta.reggae.helpers;

import retrofit.RestAdapter;

public class ConfigClient {

    private static ConfigInterface sConfigClient;
    // The system property "config.url" points runs and tests at another server.
    private static final String API_URL = System.getProperty("config.url", "https://config.example/");

    public static ConfigInterface getConfigService() {
        // The adapter is created only on the first call; later calls reuse the cached proxy.
        if (sConfigClient == null) {
            RestAdapter adapter = new RestAdapter.Builder()
                    .setEndpoint(API_URL)
                    .build();

            sConfigClient = adapter.create(ConfigInterface.class);
        }

        return sConfigClient;
    }
}
