/*
 * Retrofit service whose path is joined to the ConfigClient endpoint; the Config arrives
 * asynchronously through the callback.
 */
package teldavia.rasta.reggae.helpers;

import retrofit.Callback;
import retrofit.http.GET;

public interface ConfigInterface {

    @GET("/apps/app_155")
    void getConfig(Callback<Config> response);

}
