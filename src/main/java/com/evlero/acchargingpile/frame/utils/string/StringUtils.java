/*
 * Gathers static text helpers that share no state. They get upper-case initials from Hanyu Pinyin
 * via pinyin4j, test for URLs, and turn HTML links and bare URLs into clickable spans. They also
 * color @mentions and parse strings into numbers or booleans, reading empty input as zero or
 * false. The span helpers build or modify an Android SpannableStringBuilder in place.
 */
package com.evlero.acchargingpile.frame.utils.string;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;

import com.evlero.acchargingpile.frame.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 字符串转换/分析的工具 集合
 */
public class StringUtils {

    /**
     * 获取汉字的首字母
     */
    public static String getFirstChar(String str) {

        String firstChar = "";

        // Null or empty input yields an empty string rather than an initial.
        if (TextUtil.isEmpty(str)) {
            return firstChar;
        }

        char ch = str.charAt(0);

        // 将汉字转化为拼音（默认,可以配置输出的格式）
        String[] tmp = PinyinHelper.toHanyuPinyinStringArray(ch);

        // pinyin4j returns null for characters it cannot read as Chinese. ASCII letters then give
        // their upper-case form and anything else gives #, e.g. 'b' (98) minus 32 becomes 'B'
        // (66), while '3' becomes '#'.
        if (tmp == null) {
            if (ch >= 'a' && ch <= 'z') {
                ch -= 32;
            }

            if (ch >= 'A' && ch <= 'Z') {
                firstChar = String.valueOf(ch);
            } else {
                firstChar = "#";
            }

        } else {
            // For a Chinese character only the first listed reading is used, lower-case with a
            // tone digit such as zhong1, so 'z' minus 32 gives 'Z'.
            firstChar = String.valueOf((char) (tmp[0].charAt(0) - 32));
        }

        if (firstChar == null) {
            firstChar = "?";
        }

        return firstChar;
    }

    /**
     * 获取单个汉字的首字母
     */
    public static int transChineseChar(char ch) {

        // Applies the same rules as getFirstChar to one char, but returns the initial as a char
        // widened to int, e.g. 'a' gives 65.
        char uchar = 0;

        // 将汉字转化为拼音（默认,可以配置输出的格式）
        String[] tmp = PinyinHelper.toHanyuPinyinStringArray(ch);

        if (tmp == null) {
            if (ch >= 'a' && ch <= 'z') {
                ch -= 32;
            }

            if (ch >= 'A' && ch <= 'Z') {
                uchar = ch;
            } else {
                uchar = '#';
            }
        } else {
            uchar = (char) (tmp[0].charAt(0) - 32);
        }

        if (uchar == 0) {
            uchar = '?';
        }

        return uchar;
    }

    /**
     * Returns the first pinyin reading with its tone digit, or null for characters pinyin4j does
     * not treat as Chinese.
     */
    public static String pinyin(char ch) {
        String[] tmp = PinyinHelper.toHanyuPinyinStringArray(ch);

        if (tmp == null) {
            return null;
        } else {
            return tmp[0];
        }
    }

    /**
     * 检查文本是否为URL链接
     */
    public static boolean isUrl(CharSequence text) {
        if (text == null)
            return false;
        String regex = "^(https?|www|ftp|)?(://)?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    /**
     * Returns a builder whose text is the HTML with each a element replaced by its link text and
     * covered by a URLSpan to its href; other markup stays as raw text. Any exception returns a
     * span-free builder of html as it stood at that moment.
     */
    public static SpannableStringBuilder fromHtml(String html) {
        SpannableStringBuilder buffer = null;
        try {
            buffer = new SpannableStringBuilder(html);

            Document doc = Jsoup.parse(html);
            Elements aTags = doc.select("a");
            for (Element aTag : aTags) {
                String name = aTag.outerHtml();
                String href = aTag.attr("href");
                String value = aTag.text();
                // The tag is located through Jsoup's re-serialized outerHtml; if that differs from
                // the source text, indexOf gives -1 and replace throws into the catch.
                int index = html.indexOf(name);
                int begin = index;
                int end = begin + name.length();
                buffer.replace(begin, end, value);
                // html is edited the same way as buffer so later offsets found in html also index
                // buffer; e.g. replacing a 30-char tag with 4-char text shifts each later offset
                // left by 26.
                html = html.substring(0, begin) + value + html.substring(end);

                end = begin + value.length();
                URLSpan urlSpan = new URLSpan(href);
                buffer.setSpan(urlSpan, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            String regex = "((https?|www|ftp|)?(://)?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;|]*[-a-zA-Z0-9+&@#/%=~_|])";
            Pattern pattern = Pattern.compile(regex);
            // Bare URLs are searched in buffer after anchor replacement, so link text that looks
            // like a URL is also matched here.
            Matcher matcher = pattern.matcher(buffer);
            List<String> urlList = new ArrayList<>();
            while (matcher.find()) {
                String group = matcher.group();
                urlList.add(group);
            }
            int from = 0;
            for (String url : urlList) {
                // from advances past each match so a URL that repeats maps to its successive
                // occurrences in order.
                int begin = html.indexOf(url, from);
                int end = begin + url.length();
                from = end;
                URLSpan[] spans = buffer.getSpans(begin, end, URLSpan.class);
                // getSpans returns spans overlapping the range, so text already covered by an
                // anchor's URLSpan keeps its href span instead of getting a second one.
                if (spans.length <= 0) {
                    URLSpan urlSpan = new URLSpan(url);
                    buffer.setSpan(urlSpan, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            return buffer;
        } catch (Exception e) {
            return new SpannableStringBuilder(html);
        }
    }

    public static void replaceReminder(SpannableStringBuilder sb) {
        // me holds the previous character; its starting value 0 lets an @ at index 0 open a
        // mention, just as a space would.
        char me = 0;
        int start = -1;
        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            switch (c) {
                case '@':
                    if (me == 0 || me == ' ') start = i;
                    break;
                case ' ':
                    if (start >= 0) {
                        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#0288ce"));
                        sb.setSpan(fcs, start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start = -1;
                    }
                    break;
            }
            me = c;
        }
        // A mention still open at the end runs to the last character.
        if (start >= 0) {
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#0288ce"));
            sb.setSpan(fcs, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Null or empty gives 0; other text goes to Long.valueOf, which throws NumberFormatException
     * for non-numbers such as '12a'.
     */
    public static Long getLongValue(String value) {
        return value == null || value.length() == 0 ? 0l : Long.valueOf(value);
    }

    /**
     * Boolean.valueOf gives true only for 'true' in any letter case, so any other non-empty text
     * yields false.
     */
    public static Boolean getBooleanValue(String value) {
        return value == null || value.length() == 0 ? false : Boolean.valueOf(value);
    }

    /**
     * Works like getLongValue but for int; a value outside int range, e.g. '3000000000', throws
     * NumberFormatException.
     */
    public static Integer getIntValue(String value) {
        return value == null || value.length() == 0 ? 0 : Integer.valueOf(value);
    }

}
