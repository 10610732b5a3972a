package app.ad.request;

import java.util.Map;

/**
 * The parameters of one ad request.
 */
public class AdRequestParams {
    public final Map<String, String> params;

    public AdRequestParams(Map<String, String> params) {
        this.params = params;
    }
}
