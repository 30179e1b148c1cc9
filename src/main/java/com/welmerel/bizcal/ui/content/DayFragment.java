/*
 * An empty subclass of WeekFragment that adds or overrides nothing.
 */
package com.welmerel.bizcal.ui.content;

public class DayFragment extends WeekFragment {
}
