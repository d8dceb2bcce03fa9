/*
 * Swaps one kind of CharacterStyle span for another and returns an edited copy, leaving the
 * caller's Spanned unchanged.
 */
package it.ralsabex.metalgearplanet.app.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;

/**
 * Sostituzione di span in un testo formattato.
 */
public class RichTextUtils
{
    /**
     * Copia il testo e sostituisce ogni span di tipo sourceType con quello dato dal converter,
     * sullo stesso intervallo e con gli stessi flag.
     */
    public static <A extends CharacterStyle, B extends CharacterStyle> Spannable replaceAll(Spanned original,
            Class<A> sourceType, SpanConverter<A, B> converter) {
        SpannableStringBuilder result = new SpannableStringBuilder(original);
        // All matching spans are collected before the loop. The new spans added inside it are
        // therefore never visited, even when B is the same type as A.
        A[] spans = result.getSpans(0, result.length(), sourceType);

        for (A span : spans) {
            int start = result.getSpanStart(span);
            int end = result.getSpanEnd(span);
            int flags = result.getSpanFlags(span);

            // Removing before setting leaves exactly one span on each range. Reusing the flags
            // keeps the same inclusive or exclusive behaviour at the edges.
            result.removeSpan(span);
            result.setSpan(converter.convert(span), start, end, flags);
        }
        return result;
    }

    public interface SpanConverter<A extends CharacterStyle, B extends CharacterStyle>
    {
        B convert(A span);
    }
}
