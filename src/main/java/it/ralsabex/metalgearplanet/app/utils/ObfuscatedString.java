/*
 * Wraps a long array that toString never reads.
 */
package it.ralsabex.metalgearplanet.app.utils;

/**
 * Contenitore della chiave offuscata del Play Store (vedi Costanti.getPlayStoreKey()).
 * Per scelta del proprietario qui non c'è nessun decoder: l'array viene solo conservato
 * e toString() restituisce la stringa vuota, quindi non produce alcuna chiave.
 */
public final class ObfuscatedString
{
    private final long[] obfuscated;

    public ObfuscatedString(final long[] obfuscated) {
        // clone() keeps a private copy, so later changes to the caller's array do not reach this
        // one. A null argument throws NullPointerException here.
        this.obfuscated = obfuscated.clone();
    }

    // Nessuna decodifica: nessuna chiave
    @Override
    public String toString() {
        return "";
    }
}
