/*
 * Stateless static helpers: the text direction of the app locale, word capitalisation, recursive
 * enabling of a view tree, validation patterns for names and passport numbers, and reading a
 * stream into a UTF-8 string.
 */
package ae.zalratro.smarttraveler.utils;

import ae.zalratro.smarttraveler.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class Utils {
    /**
     * Letter runs joined by a single space, apostrophe or hyphen, so "Mary-Jane O'Neil" fits but a
     * leading, trailing or doubled separator does not.
     */
    private static final String NAME_EN = "[A-Za-z]+([ '-][A-Za-z]+)*";
    private static final String NAME_AR = "[\\u0621-\\u064A]+( [\\u0621-\\u064A]+)*";

    /**
     * True when the app's language is written right to left.
     */
    public static boolean isRTL(Context context) {
        Locale locale = new Locale(context.getString(R.string.appLocale));
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * "JOHN smith" gives "John Smith".
     */
    public static String capsWords(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            builder.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            // Only whitespace starts a new word, so "mary-jane o'neil" becomes "Mary-jane O'neil".
            wordStart = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /**
     * Changes only the children, depth first; viewGroup itself keeps its enabled state.
     */
    public static void disableEnableControls(boolean enable, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(enable);
            if (child instanceof ViewGroup) {
                disableEnableControls(enable, (ViewGroup) child);
            }
        }
    }

    /**
     * A name in English or in Arabic letters.
     */
    public static String getNameRegex() {
        // Each alternative sits in its own group so the bar splits the two whole patterns.
        return "(" + NAME_EN + ")|(" + NAME_AR + ")";
    }

    public static String getNameRegex(String language) {
        // Any value other than "ar", null included, selects the English pattern.
        return "ar".equals(language) ? NAME_AR : NAME_EN;
    }

    public static String getPassportNumberRegex() {
        return "[A-Za-z0-9]{6,12}";
    }

    /**
     * Reads the whole stream as UTF-8; len is the expected byte count, or -1 when unknown.
     */
    public static String readIt(InputStream stream, int len) throws IOException {
        // len only sizes the first buffer; the loop reads to the end of the stream whatever len
        // says.
        ByteArrayOutputStream out = new ByteArrayOutputStream(len > 0 ? len : 1024);
        byte[] buffer = new byte[4096];
        int read;
        while ((read = stream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Decoding once at the end keeps multi-byte characters whole even when a read splits them
        // across buffers.
        return out.toString("UTF-8");
    }
}
