package com.obranix.novelmanager.service;

import com.obranix.novelmanager.bean.read.ChapterRead;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a chapter page into its title and text with the rules of the page's source
 * (book/site_list): reg_content and reg_title are regular expressions (dot matches line ends)
 * whose first group, or whole match when they have no group, is taken; replace_content and
 * replace_title are regular expressions whose matches are removed. The content is then made plain
 * text: br and p tags become line breaks, other tags go, and common entities are decoded.
 */
public class ParserService {

    public static ChapterRead.DataBean getDataBeanFromHtml(String html, String regContent, String regTitle,
                                                           String replaceContent, String replaceTitle) {
        ChapterRead.DataBean dataBean = new ChapterRead.DataBean();
        // The title is trimmed as a whole. toText has already trimmed each content line.
        dataBean.setTitle(toText(remove(find(html, regTitle), replaceTitle)).trim());
        dataBean.setContent(toText(remove(find(html, regContent), replaceContent)));
        return dataBean;
    }

    private static String find(String html, String reg) {
        // With no page or no rule the result is an empty string, not null, so the steps after
        // never see null.
        if (html == null || reg == null || reg.isEmpty()) return "";
        // Compiled on every call. A malformed rule throws PatternSyntaxException out of
        // getDataBeanFromHtml.
        Matcher m = Pattern.compile(reg, Pattern.DOTALL).matcher(html);
        if (!m.find()) return "";
        // Only the first match counts. Group 1 may not take part in it, which gives null.
        String s = m.groupCount() > 0 ? m.group(1) : m.group();
        return s == null ? "" : s;
    }

    private static String remove(String s, String reg) {
        if (reg == null || reg.isEmpty()) return s;
        return Pattern.compile(reg, Pattern.DOTALL).matcher(s).replaceAll("");
    }

    private static String toText(String s) {
        // Break tags become newlines before the other tags are stripped, so paragraphs survive.
        // &amp; is decoded last, so "&amp;lt;" gives "&lt;", not "<".
        s = s.replaceAll("(?i)<br\\s*/?>|</p>|<p[^>]*>", "\n").replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&")
                .replace("\r", "");
        StringBuilder sb = new StringBuilder();
        for (String line : s.split("\n")) {
            line = line.trim();
            // Blank lines are dropped and lines are joined by single '\n', e.g.
            // "<p>a</p><p></p><p>b</p>" -> "a\nb".
            if (!line.isEmpty()) sb.append(sb.length() > 0 ? "\n" : "").append(line);
        }
        return sb.toString();
    }
}
