/*
 * The three karma bands that SswKarmaApi.alignment picks between using its two thresholds.
 */
package pl.nordetec.ssw.api;

public enum KarmaAlignment {
    DARK,
    BALANCED,
    LIGHT
}
