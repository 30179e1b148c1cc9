package com.zaltebex.chrono.refiner;

import com.zaltebex.chrono.ChronoOption;
import com.zaltebex.chrono.ParsedResult;

import java.util.List;

/** Post-processes parse results (ordered by index) into new results. */
public interface Refiner {
    List<ParsedResult> refine(List<ParsedResult> results, String text, ChronoOption option);
}
