package com.zaltebex.chrono.parser;

import com.zaltebex.chrono.ChronoOption;
import com.zaltebex.chrono.ParsedResult;

import java.util.Date;
import java.util.List;

/** Finds the expressions of one kind in a text, resolved against refDate. */
public interface Parser {
    List<ParsedResult> execute(String text, Date refDate, ChronoOption option);
}
