/*
 * Serializable data holder for one site node, filled by Gson from JSON. Gson maps JSON keys to
 * field names by default, so the capitalised field names must match the keys exactly.
 * parseJSONFromMGP takes the first element of the "nodes" array, unwraps its "node" object and
 * deserializes that into a NodeItem; getDataOnly cuts the date part out of Data.
 */
package it.ralsabex.metalgearplanet.app;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class NodeItem implements Serializable {

    private int Nid;
    public String Titolo;
    private String Autore;
    private String IconaNews;
    private String Teaser;
    private String Data; // data completa 2013 - 08 - 19T08 : 04 : 42 - 0700
    private String FullUrl;
    private String Tipo;
    private String Term_image;

    private String Term;
    private int Tid;

    // Standard getters and setters
    public int getNid () {
        return Nid;
    }

    public void setNid (int value) {
        Nid = value;
    }

    public String getTitolo () {
        return Titolo;
    }

    public void setTitolo (String value) {
        Titolo = value;
    }

    public String getAutore () {
        return Autore;
    }

    public void setAutore (String value) {
        Autore = value;
    }

    public String getIconaNews () {
        return IconaNews;
    }

    public void setIconaNews (String value) {
        IconaNews = value;
    }

    public String getTeaser () {
        return Teaser;
    }

    public void setTeaser (String value) {
        Teaser = value;
    }

    public String getData () {
        return Data;
    }

    public void setData (String value) {
        Data = value;
    }

    public String getDataOnly () {
        // Keeps the first ten characters, the year-month-day part of a timestamp shaped like the
        // one noted at Data; a string shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        return getData ().substring (0, 10);
    }

    public String getFullUrl () {
        return FullUrl;
    }

    public void setFullUrl (String value) {
        FullUrl = value;
    }

    public String getTipo () {
        return Tipo;
    }

    public void setTipo (String value) {
        Tipo = value;
    }

    public int getTid () {
        return Tid;
    }

    public void setTid (int value) {
        Tid = value;
    }

    public String getTerm () {
        return Term;
    }

    public void setTerm (String value) {
        Term = value;
    }

    public String getTerm_image () {
        return Term_image;
    }

    public void setTerm_image (String value) {
        Term_image = value;
    }

    public static NodeItem parseJSONFromMGP (JsonObject json) {
        // A new Gson is built on each call; it holds no state between parses.
        Gson gson = new Gson ();

        // Only the first element of "nodes" is read and any others are ignored; an empty array
        // makes get(0) throw.
        JsonObject o = json.getAsJsonArray ("nodes").get (0).getAsJsonObject ();
        o = o.get ("node").getAsJsonObject ();
        return  gson.fromJson (o, NodeItem.class);

    }
}
