package com.zaltebex.chrono;

import com.zaltebex.chrono.parser.Parser;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A date/time expression found in a text: where it starts (index), the matched text, the start and
 * optional end, and the class names of the parsers that produced it (tags). A result merged from a
 * date and a time expression keeps the words between the two in textBetween.
 */
public class ParsedResult {
    public int index;
    public String text;
    public String textBetween;
    public ParsedDateComponent start = new ParsedDateComponent();
    public ParsedDateComponent end;
    public final Set<String> tags = new LinkedHashSet<>();

    public ParsedResult() {
    }

    public ParsedResult(Parser parser, int index, String text) {
        this.index = index;
        this.text = text;
        tags.add(parser.getClass().getName());
    }
}
