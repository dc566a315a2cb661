/*
 * Pairs a URL string with a loaded flag that starts false; neither setter checks its argument.
 */
package app.model;

public class UrlHolder {
    private String url;
    boolean loaded;

    public UrlHolder() {
        this.loaded = false;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
