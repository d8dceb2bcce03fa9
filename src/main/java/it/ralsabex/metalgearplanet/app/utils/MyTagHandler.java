/*
 * Gives Html.fromHtml the list handling it lacks. ul and ol only force a line break. li breaks the
 * line and, on its opening tag, adds a bullet followed by a space.
 */
package it.ralsabex.metalgearplanet.app.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Gestisce gli elenchi che Html.fromHtml non conosce: ogni <li> va a capo con un pallino.
 * Gli altri tag vengono ignorati.
 */
public class MyTagHandler implements Html.TagHandler
{
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
            newLine(output);
        } else if (tag.equalsIgnoreCase("li")) {
            newLine(output);
            if (opening) {
                output.append("\u2022 ");
            }
        }
    }

    // Va a capo solo se la riga corrente non è già vuota
    private static void newLine(Editable output) {
        int len = output.length();
        // Checking the last character prevents blank lines: "a" becomes "a\n", while "a\n" is left
        // alone. Empty output gets nothing, so a list at the very start adds no leading break.
        if (len > 0 && output.charAt(len - 1) != '\n') {
            output.append("\n");
        }
    }
}
