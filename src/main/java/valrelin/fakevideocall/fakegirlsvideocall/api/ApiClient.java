package valrelin.fakevideocall.fakegirlsvideocall.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.VideoStatusApp;

/**
 * The one Retrofit client, built on first use with the api_base_url string as its base address.
 */
public class ApiClient {
    public static byte[] encodedKey = new byte[0];
    public static byte[] keyBytes = new byte[0];
    private static Retrofit retrofit;

    /**
     * Built on first call and reused afterwards. Retrofit rejects a base URL that doesn't end in
     * "/", and paths like api/videos resolve against it.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(VideoStatusApp.getInstance().getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
