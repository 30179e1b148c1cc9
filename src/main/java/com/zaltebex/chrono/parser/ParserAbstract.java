/*
 * Runs a regex date parser over a text: execute applies the subclass's pattern, hands each match
 * to extract, collects the non-null results in text order, then passes the list through each
 * refiner in turn. Subclasses supply only the pattern and the per-match extraction.
 */
package com.zaltebex.chrono.parser;

import com.zaltebex.chrono.ChronoOption;
import com.zaltebex.chrono.ParsedResult;
import com.zaltebex.chrono.refiner.Refiner;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ParserAbstract implements Parser
{
    protected final List<Refiner> refiners = new ArrayList<>();

    protected abstract Pattern pattern();
    protected abstract ParsedResult extract(String text, Date refDate,
                                                    Matcher matches, ChronoOption option);

    @Override
    public List<ParsedResult> execute(String text, Date refDate,
                              ChronoOption option)
    {
        List<ParsedResult> results = new LinkedList<>();
        Matcher matcher = pattern().matcher(text);

        int index = 0;
        // Each find(index) resets the matcher and searches from index, so a rejected match can be
        // retried one character later.
        while (index < text.length() && matcher.find(index))
        {
            ParsedResult extractedResult = extract(text, refDate, matcher, option);
            if (extractedResult == null)
            {
                index = matcher.start() + 1;
                continue;
            }
            // For a Japanese locale the search resumes right after the result's text; otherwise
            // one more character is skipped.
            if(option.locale.getLanguage().equals("ja"))
                index = extractedResult.index + extractedResult.text.length();
            else
                index = extractedResult.index + extractedResult.text.length() + 1;
            results.add(extractedResult);

        }

        // Refiners run in list order, each receiving the previous one's output.
        for (Refiner refiner : refiners) {
            results = refiner.refine(results, text, option);
        }
        return results;
    }
}
