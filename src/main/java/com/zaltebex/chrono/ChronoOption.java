package com.zaltebex.chrono;

import java.util.Locale;

/** Settings every parser receives; the locale's language chose the parsers. */
public class ChronoOption {
    public final Locale locale;

    public ChronoOption(Locale locale) {
        this.locale = locale;
    }
}
