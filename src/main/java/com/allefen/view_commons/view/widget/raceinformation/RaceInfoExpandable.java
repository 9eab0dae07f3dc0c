/*
 * Shows a race-information item as a three-line HTML preview. A tap hands the card, its title and
 * its content to a listener that opens the full view. showData builds the preview from getHtml,
 * which reduces the item's JSON data to an HTML string through the recursive toHtml. getContent
 * returns that same string by default, and subclasses override it to pass other content. The click
 * does nothing until both a listener and an item are set.
 */
package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

// A card that opens full screen when tapped; its content here is the item's text as HTML
public class RaceInfoExpandable extends RaceInfoView {

    public interface OnRaceInfoExpandableListener {
        void onExpand(RaceInfoView view, String title, Object content);
    }

    private static final int PREVIEW_LINES = 3;

    protected OnRaceInfoExpandableListener listener;

    public RaceInfoExpandable(Context context) {
        super(context);
        // The listener and the item are read when the tap happens, so a listener set after
        // construction still takes effect, and nothing is sent before setData has given the card
        // an item.
        setOnClickListener(v -> {
            if (listener != null && item != null) {
                listener.onExpand(this, getTitle(), getContent());
            }
        });
    }

    public void setOnRaceInfoExpandableListener(OnRaceInfoExpandableListener listener) {
        this.listener = listener;
    }

    @Override
    protected void showData() {
        TextView preview = new TextView(getContext());
        // Text beyond three lines is cut off in the card; only the expand listener gets the whole
        // text.
        preview.setMaxLines(PREVIEW_LINES);
        preview.setText(Html.fromHtml(getHtml()));
        addView(preview);
    }

    // The item's text: its "html" or "text", else its data laid out as lines and lists
    protected String getHtml() {
        JsonArray data = item.getDataAsArray();
        if (data == null) {
            return "";
        }
        // A one-object array is unwrapped so its "html" or "text" field, or its key lines, are
        // used instead of a one-bullet list; e.g. [{"text":"Start 9h"}] gives "Start 9h", while
        // [{"a":1},{"b":2}] gives <ul><li>1</li><li>2</li></ul>.
        if (data.size() == 1 && data.get(0).isJsonObject()) {
            return toHtml(data.get(0));
        }
        return toHtml(data);
    }

    /**
     * Works by kind: null or JsonNull gives an empty string, a primitive gives its string, an
     * array gives a bullet list, and an object gives its "html" or "text" value, else one bold
     * "key: value" line per entry.
     */
    private static String toHtml(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return "";
        }
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        StringBuilder sb = new StringBuilder();
        if (element.isJsonArray()) {
            sb.append("<ul>");
            for (JsonElement e : element.getAsJsonArray()) {
                sb.append("<li>");
                if (e.isJsonObject()) {
                    StringBuilder values = new StringBuilder();
                    for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                        // The separator goes before every value but the first and the keys are
                        // dropped, so {"name":"Bar","km":5} becomes "Bar · 5" inside its bullet.
                        values.append(values.length() > 0 ? " · " : "").append(toHtml(entry.getValue()));
                    }
                    sb.append(values);
                } else {
                    sb.append(toHtml(e));
                }
                sb.append("</li>");
            }
            return sb.append("</ul>").toString();
        }
        JsonObject object = element.getAsJsonObject();
        // "html" is checked before "text", so an object holding both yields only its html.
        for (String key : new String[]{"html", "text"}) {
            if (object.has(key)) {
                return toHtml(object.get(key));
            }
        }
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            // Keys and primitive values are inserted as they are, so any markup inside them is
            // rendered by Html.fromHtml.
            sb.append("<b>").append(entry.getKey()).append("</b>: ").append(toHtml(entry.getValue())).append("<br/>");
        }
        return sb.toString();
    }

    // What the full-screen page shows: a String (HTML or image URL) or a list of points
    protected Object getContent() {
        // By default the full view gets the same HTML the preview shows.
        return getHtml();
    }
}
