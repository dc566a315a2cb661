/*
 * Renders text holding HTML anchor tags in a TextView, turning each anchor into a colored
 * clickable span and leaving other markup as it is. parseLinks finds each anchor with a regex and
 * returns its text, href, data-type, data-param and match bounds as six parallel rows. stripLinks
 * and setLinkText both walk those rows, cutting the string at each match and tracking an offset
 * because the bounds refer to the original input. A tapped span opens an app screen chosen by
 * data-type, with data-param as its id, or a web screen with the href.
 */
package com.sina.sina973.bussiness.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sina.sina973.activity.AlbumDetailActivity;
import com.sina.sina973.activity.BoardTopicListActivity;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.activity.EvreFenForumDetailActivity;
import com.sina.sina973.activity.OtherUserMoreActivity;
import com.sina.sina973.bussiness.web.CommonWebActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlbumLinkTextView extends AppCompatTextView {

    public AlbumLinkTextView(Context context, @Nullable AttributeSet
            attrs) {
        super(context, attrs);

    }

    /**
     * Replaces each anchor with its visible text. For 'hi <a href="u">go</a> ok' the match spans 3
     * to 21, so the first pass appends "hi " and "go", keeps " ok" and sets offset to 21; the tail
     * then gives "hi go ok". A later anchor starting at 25 in the original would be cut at 25 - 21
     * = 4 in the remainder.
     */
    public static String stripLinks(String htmlString) {

        // Null and empty input come back unchanged, as does text with no anchors.
        if (htmlString == null || htmlString.length() == 0) {
            return htmlString;
        }

        Object[][] groups = parseLinks(htmlString);
        if (groups == null || groups.length == 0 || groups[0] == null || groups[0].length == 0) {
            return htmlString;
        }
        StringBuilder builder = new StringBuilder("");
        int offset = 0;
        int count = groups[0].length;
        for (int i = 0; i < count; i ++) {
            String linkText = (String) groups[0][i];
            String linkHref = (String) groups[1][i];
            int linkStart = (int) groups[4][i];
            int linkEnd = (int) groups[5][i];
            String textBegin = htmlString.substring(0, linkStart - offset);
            htmlString = htmlString.substring(linkEnd - offset, htmlString.length());
            if (textBegin.length() > 0) {
                builder.append(textBegin);
            }
            builder.append(linkText);
            offset = linkEnd;
        }
        if (htmlString != null && htmlString.length() > 0) {
            builder.append(htmlString);
        }

        return builder.toString();
    }

    /**
     * Returns null when no anchor matches. Otherwise row 0 holds the link texts, row 1 the hrefs,
     * row 2 the data-type values and row 3 the data-param values. Rows 4 and 5 hold the start
     * index and the exclusive end index in the input, all in match order.
     */
    public static Object[][] parseLinks(String htmlString) {

        ArrayList<String> txtList = new ArrayList<>();
        ArrayList<String> urlList = new ArrayList<>();
        ArrayList<String> typeList = new ArrayList<>();
        ArrayList<String> itemList = new ArrayList<>();
        ArrayList<Integer> startList = new ArrayList<>();
        ArrayList<Integer> endList = new ArrayList<>();
        // An anchor matches only when its opening tag ends with a quote directly before >, and its
        // text runs up to the next </a>. Because . does not match line breaks, an anchor that
        // spans lines is left as plain text.
        String regex = "<a.*?\">(.*?)</a>";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(htmlString);
        int index = 0;
        while (matcher.find()) {

            String aTag = matcher.group(0);

            // href is captured from the tag whether or not a data-param attribute follows it.
            Pattern urlPattern = Pattern.compile("href=\"(.*?)\"");
            Matcher urlMatcher = urlPattern.matcher(aTag);
            try {
                if (urlMatcher.find()) {
                    String href = urlMatcher.group(1);
                    urlList.add(index, href);
                } else {
                    urlList.add(index, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A missing data-type becomes an empty string, so the equals checks in setLinkText
            // never meet null; a missing href or data-param becomes null instead.
            Pattern typePattern = Pattern.compile("data-type=\"(.*?)\"");
            Matcher typeMatcher = typePattern.matcher(aTag);
            try {
                if (typeMatcher.find()) {
                    String type = typeMatcher.group(1);
                    typeList.add(index, type);
                } else {
                    typeList.add(index, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Pattern itemPattern = Pattern.compile("data-param=\"(.*?)\"");
            Matcher itemMatcher = itemPattern.matcher(aTag);
            try {
                if (itemMatcher.find()) {
                    String item = itemMatcher.group(1);
                    itemList.add(index, item);
                } else {
                    itemList.add(index, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String aText = null;
            try {
                aText = matcher.group(1);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            txtList.add(index, aText);
            // The bounds cover the whole tag from <a to </a>, which is the span the callers cut
            // out.
            startList.add(index, matcher.start());
            endList.add(index, matcher.end());
            index ++;
        }
        if (txtList.size() == 0) {
            Log.i("Morgan","没有发现url");
            return null;
        }
        Object[][] str2D = new Object[6][txtList.size()];
        str2D[0] = txtList.toArray(new String[txtList.size()]);
        str2D[1] = urlList.toArray(new String[urlList.size()]);
        str2D[2] = typeList.toArray(new String[typeList.size()]);
        str2D[3] = itemList.toArray(new String[itemList.size()]);
        str2D[4] = startList.toArray(new Integer[startList.size()]);
        str2D[5] = endList.toArray(new Integer[endList.size()]);
        return str2D;
    }
    /**
     * Clears the current text, then appends the plain segments and one span per anchor in order,
     * cutting the string with the same offset scheme as stripLinks.
     */
    public void setLinkText(String rawText) {
        super.setText("");
        // A fully transparent highlight color means a tapped link shows no selection background.
        this.setHighlightColor(Color.parseColor("#00000000"));
        // Null or empty input leaves the view blank, and text without anchors is shown unchanged.
        if (rawText == null || rawText.length() == 0) {
            return;
        }
        Object[][] groups = parseLinks(rawText);
        if (groups == null || groups.length == 0 || groups[0] == null || groups[0].length == 0) {
            super.setText(rawText);
            return;
        }
        int offset = 0;
        int count = groups[0].length;
        for (int i = 0; i < count; i ++) {
            final String linkText = (String) groups[0][i];
            final String linkUrl = (String) groups[1][i];
            int linkStart = (int) groups[4][i];
            int linkEnd = (int) groups[5][i];
            SpannableString ss = new SpannableString(linkText);

            final int index = i;
            // The span reads groups at its own index when tapped, which is why each one captures i
            // as index.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // A non-empty data-param picks a screen by data-type and passes the param as
                    // that screen's id. For example, data-type="game" with data-param="42" opens
                    // GameDetailActivity with gameId 42 and ignores the href. An unknown type with
                    // a param opens nothing, and "web" uses the href instead of the param.
                    if (!TextUtils.isEmpty((String) groups[3][index])) {
                        if (groups[2][index].equals("collect")) {
                            Intent intent = new Intent(getContext(), AlbumDetailActivity.class);
                            intent.putExtra("albumId",(String) groups[3][index]);
                            getContext().startActivity(intent);
                        }
                        else if (groups[2][index].equals("game")) {
                            Intent intent = new Intent(getContext(), GameDetailActivity.class);
                            intent.putExtra("gameId",(String) groups[3][index]);
                            getContext().startActivity(intent);
                        }
                        else if (groups[2][index].equals("user")) {
                            Intent intent = new Intent(getContext(), OtherUserMoreActivity.class);
                            intent.putExtra("userid",(String) groups[3][index]);
                            getContext().startActivity(intent);
                        }
                        else if (groups[2][index].equals("section")) {
                            Intent intent = new Intent(getContext(), BoardTopicListActivity.class);
                            intent.putExtra("absId",(String) groups[3][index]);
                            getContext().startActivity(intent);
                        }
                        else if (groups[2][index].equals("topic")) {
                            Intent intent = new Intent(getContext(), EvreFenForumDetailActivity.class);
                            intent.putExtra("topicId",(String) groups[3][index]);
                            getContext().startActivity(intent);
                        }
                        else if (groups[2][index].equals("web")) {
                            if (!TextUtils.isEmpty((String) groups[1][index])) {
                                Intent intent = new Intent(getContext(), CommonWebActivity.class);
                                intent.putExtra("url",(String) groups[1][index]);
                                getContext().startActivity(intent);
                            }
                        }
                    } else {
                        // Without a data-param the href, if there is one, opens in
                        // CommonWebActivity; an anchor with neither does nothing.
                        if (!TextUtils.isEmpty((String) groups[1][index])) {
                            Intent intent = new Intent(getContext(), CommonWebActivity.class);
                            intent.putExtra("url",(String) groups[1][index]);
                            getContext().startActivity(intent);
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#26B9C7"));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            };

            // The span covers the whole link text.
            ss.setSpan(clickableSpan, 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);



            String textBegin = rawText.substring(0, linkStart - offset);
            rawText = rawText.substring(linkEnd - offset, rawText.length());
            if (textBegin.length() > 0) {
                this.append(textBegin);
            }
            this.append(ss);

            offset = linkEnd;
        }
        if (rawText != null && rawText.length() > 0) {
            this.append(rawText);
        }
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the links
        // would not respond.
        this.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
