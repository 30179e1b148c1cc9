package com.zaltebex.chrono.refiner;

import com.zaltebex.chrono.ChronoOption;
import com.zaltebex.chrono.ParsedResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Of two results whose texts overlap, keeps the one with the longer text (the earlier one on a
 * tie), e.g. "am 5. Mai" over "am 5.".
 */
public class OverlapRemovalRefiner implements Refiner {
    @Override
    public List<ParsedResult> refine(List<ParsedResult> results, String text, ChronoOption option) {
        List<ParsedResult> kept = new ArrayList<>();
        for (ParsedResult result : results) {
            if (!kept.isEmpty()) {
                ParsedResult last = kept.get(kept.size() - 1);
                if (result.index < last.index + last.text.length()) {
                    if (result.text.length() > last.text.length()) {
                        kept.set(kept.size() - 1, result);
                    }
                    continue;
                }
            }
            kept.add(result);
        }
        return kept;
    }
}
