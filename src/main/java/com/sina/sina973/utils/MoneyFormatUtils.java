package com.sina.sina973.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Money amounts, kept in fen (hundredths of a yuan), shown in yuan; plus the text filters of the
 * same screens.
 */
public class MoneyFormatUtils {

    private static final Pattern URL_PATTERN = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'*+,;=%]+");
    /**
     * Everything but letters, digits, underscores and CJK ideographs.
     */
    private static final Pattern NOT_NAME_CHAR = Pattern.compile("[^\\w\\u4e00-\\u9fa5]");

    /**
     * Fen to yuan with two decimals and a decimal point in every locale: 1234 gives "12.34" and 5
     * gives "0.05".
     */
    public static String formatAmount(long fen) {
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(fen / 100.0);
    }

    public static String format(long fen) {
        return formatAmount(fen);
    }

    public static String formatMoney(long fen) {
        return formatAmount(fen);
    }

    /**
     * The http and https links in the text, in order; an empty list when there are none.
     */
    public static List<String> extractUrls(String text) {
        List<String> urls = new ArrayList<>();
        Matcher matcher = URL_PATTERN.matcher(text);
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }

    /**
     * Drops every character that may not stand in a nickname (spaces, symbols, emoji).
     */
    public static String filterText(String text) {
        return NOT_NAME_CHAR.matcher(text).replaceAll("");
    }
}
