/*
 * Value object for one gallery image: the address of the full image and of its thumbnail. Gson
 * fills both fields through the empty constructor; the other constructor builds one by hand, and
 * the getters return the stored strings, possibly null.
 */
package it.ralsabex.metalgearplanet.app;

import java.io.Serializable;

/**
 * Un'immagine della galleria: indirizzo dell'immagine e della miniatura.
 * Viene riempita da Gson con {"img": ..., "thumbnail": ...}.
 */
public class ImageItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String img;
    private String thumbnail;

    // Usato da Gson
    public ImageItem() {
    }

    public ImageItem(String img, String thumbnail) {
        this.img = img;
        this.thumbnail = thumbnail;
    }

    public String getImg() {
        return img;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
