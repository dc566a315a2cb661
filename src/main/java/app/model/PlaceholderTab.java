package app.model;

/**
 * Posted once the signed-in user state has been loaded; AccountCookieManager waits for it before
 * checking its cookies.
 */
public class PlaceholderTab {
}
