package imageloader;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * Glide model for a remote image. The cache key leaves out the query string, so the same file
 * fetched with different query parameters is cached once.
 */
public class UrlModel extends GlideUrl {

    private final String url;

    public UrlModel(String url) {
        super(url);
        this.url = url;
    }

    @Override
    public String getCacheKey() {
        int query = url.indexOf('?');
        return query >= 0 ? url.substring(0, query) : url;
    }
}
