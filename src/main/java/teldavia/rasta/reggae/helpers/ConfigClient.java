package teldavia.rasta.reggae.helpers;

import retrofit.RestAdapter;

public class ConfigClient {

    private static ConfigInterface sConfigClient;
    private static final String API_URL = "https://config.example/";

    public static ConfigInterface getConfigService() {
        // The adapter is built on the first call and reused afterwards.
        if (sConfigClient == null) {
            RestAdapter adapter = new RestAdapter.Builder()
                    .setEndpoint(API_URL)
                    .build();

            sConfigClient = adapter.create(ConfigInterface.class);
        }

        return sConfigClient;
    }
}
