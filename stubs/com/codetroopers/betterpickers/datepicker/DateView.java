// Stand-in for betterpickers' DateView (the served 3.1.0 build lacks this member and calls
// android.support.*): writes a number with the digits of the current locale.
package com.codetroopers.betterpickers.datepicker;

import java.util.Locale;

public class DateView {

    public static String getLanguageSpecificDigit(int number) {
        return String.format(Locale.getDefault(), "%d", number);
    }
}
