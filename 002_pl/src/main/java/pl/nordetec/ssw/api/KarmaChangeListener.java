/*
 * Callback that SswKarmaApi runs after each update that actually changes a player's karma.
 */
package pl.nordetec.ssw.api;

@FunctionalInterface
public interface KarmaChangeListener {
    void onKarmaChanged(KarmaChange change);
}
