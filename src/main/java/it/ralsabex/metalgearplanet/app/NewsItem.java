/*
 * A serializable news record that adds a cover URL and a long date to NodeItem. Gson fills it by
 * matching the capitalised field names to JSON keys. parseJSONFromMGP reads the first node of a
 * "nodes" array. clone builds a new instance through the setters.
 */
package it.ralsabex.metalgearplanet.app;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class NewsItem extends NodeItem implements Serializable {
    private String CopertinaUrl;
    private String DataLong;

    public String getCopertinaUrl() {
        return CopertinaUrl;
    }

    public void setCopertinaUrl(String copertinaUrl) {
        CopertinaUrl = copertinaUrl;
    }

    public static NewsItem parseJSONFromMGP(JsonObject json) {
        Gson gson = new Gson();
        // Throws if "nodes" is missing or empty.
        return gson.fromJson(json.getAsJsonArray("nodes").get(0).getAsJsonObject().get("node").getAsJsonObject(), NewsItem.class);
    }

    @Override
    protected Object clone() {
        // Builds a fresh object through the setters rather than super.clone; the eight copied
        // values are shared references, not copies of the strings.
        NewsItem clone = new NewsItem();
        clone.setTeaser(getTeaser());
        clone.setAutore(getAutore());
        clone.setData(getData());
        clone.setDataLong(getDataLong());
        clone.setIconaNews(getIconaNews());
        clone.setNid(getNid());
        clone.setTitolo(getTitolo());
        clone.setCopertinaUrl(getCopertinaUrl());

        return clone;
    }

    public String getDataLong() {
        return DataLong;
    }

    public void setDataLong(String dataLong) {
        DataLong = dataLong;
    }
}
