package com.welmerel.bizcal.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerel.bizcal.huawei.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ConferenceUtil {


    /**
     * Matches 10–25 characters, one more with a leading +. The start must be a digit or '('.
     */
    static final Pattern PATTERN_SIMPLE_NUMBER = Pattern.compile(
            "\\+?[0-9(]{1}" // Allows a single optional + in front followed by numbers
                    + "[0-9. ()-]{8,23}"
                    + "[0-9){1}]" // Needs to end with number
    );

    /**
     * Matches runs of newlines, dots, commas, '!', spaces and hyphens.
     */
    public static final Pattern PATTERN_NO_ADDRESS = Pattern.compile("[\n.,! \\-]++");

    //for parsing google meet
    private static final Pattern PATTERN_GOOGLE_MEET_INFO = Pattern.compile("\\d#+"); //at least once digit followed be at least one #

    // helper for getting number match until next discrete number
    private static final Pattern PATTERN_END_OF_NUMBER = Pattern.compile("[^;,#0123456789]");
    /**
     * Used with matches(), so the whole tail must fit, e.g. ",,123456#" or ";123#,,456#".
     */
    private static final Pattern PATTERN_CONFERENCE_INFO = Pattern.compile("[,;]+\\d+#?,*\\d*#?");

    /**
     * manipulates textview which is assumed to have already set its text. Returns list of parsed conferences
     * @return list of parsed links, phone numbers including a PIN if one was found
     */
    public static ArrayList<String> updateLinks(TextView textView, final Activity activity) {
        final boolean canMakePhoneCalls = Util.canMakePhoneCalls(activity);
        final Spannable currentText = (Spannable) textView.getText();
        URLSpan[] existingSpans = currentText.getSpans(0, currentText.length(), URLSpan.class);

        //insert phone number links
        if(canMakePhoneCalls && !urlSpanContainsConference(existingSpans)) {
            //match simple numbers
            Matcher matcher = PATTERN_SIMPLE_NUMBER.matcher(currentText.toString());
            while(matcher.find()) {
                int startIndex = matcher.start();
                int endIndex = matcher.end();
                //check if not part of an existing url
                boolean overlaps = false;
                for (URLSpan span : existingSpans) {
                    int spanStartIndex = currentText.getSpanStart(span);
                    int spanEndIndex = currentText.getSpanEnd(span);
                    // Overlap means an existing span shares any part of the match,
                    // touching ends included.
                    if (spanStartIndex <= endIndex && spanEndIndex >= startIndex) {
                        overlaps = true;
                        break;
                    }
                }
                if(!overlaps){
                    String number = currentText.toString().substring(matcher.start(), matcher.end());
                    number = Util.normalizeNumber(number);
                    currentText.setSpan(new URLSpan("tel:" + number), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        URLSpan[] urls = currentText.getSpans(0, currentText.length(), URLSpan.class);
        // The movement method is added only when this call created the first links.
        if(existingSpans.length == 0 && urls.length > 0) {
            Util.addLinkMovementMethod(textView);
        }

        // Sort the spans by start index, so overlapping spans follow a logic
        Arrays.sort(urls, (urlSpan, urlSpanOther) -> {
            if(currentText.getSpanStart(urlSpan) > currentText.getSpanStart(urlSpanOther)) {
                return 1;
            } else {
                return -1;
            }
        });

        ArrayList<String> confPhoneParsed = new ArrayList<>();
        String confPhone;
        URLSpan span;
        // Copied into an ArrayList because the Arrays.asList iterator does not support remove().
        Iterator<URLSpan> liter = new ArrayList<>(Arrays.asList(urls)).iterator();
        int overlappingSpanEndIndex = 0;

        //parse pins behind phone links and make the number together with its pin clickable
        while (liter.hasNext()) {

            span = liter.next();
            int start = currentText.getSpanStart(span);
            int end = currentText.getSpanEnd(span);
            //for nested spans link should be removed
            if(start < overlappingSpanEndIndex) {
                currentText.removeSpan(span);
                liter.remove();
                continue;
            }

            confPhone = span.getURL();

            //only phone links are checked for pins
            if(!confPhone.contains("tel:") || !canMakePhoneCalls) {
                confPhoneParsed.add(confPhone);
                continue;
            }

            //get text behind the phone number including possible pins or part of it
            String endOfNumber = currentText.toString().substring(end);
            String parsedEndOfNumberOriginal = endOfNumber;
            Matcher matcher = PATTERN_END_OF_NUMBER.matcher(endOfNumber);
            //find new number as end of parsed number
            int endOfNumberIndex = -1;
            if (matcher.find()) {
                //if match find until (but not including) first non-pin character
                endOfNumberIndex = matcher.start();
            }
            // Without a non-PIN character, the tail runs to the end of the text.
            if(endOfNumberIndex != -1) {
                //substring from start until start of new number
                endOfNumber = endOfNumber.substring(0, endOfNumberIndex);
            }

            //if empty continue with the normal number, otherwise check line for pins
            if(endOfNumber.length() == 0) {
                //special case google meet: digits followed by at least one #
                Matcher mMeetMatcher = PATTERN_GOOGLE_MEET_INFO.matcher(parsedEndOfNumberOriginal);
                int meetInfoEndIndex = -1;
                if (mMeetMatcher.find()) {
                    meetInfoEndIndex = mMeetMatcher.end();
                }
                String endNumber = parsedEndOfNumberOriginal;
                if (meetInfoEndIndex != -1) {
                    //substring from start until end of the pin
                    endNumber = endNumber.substring(0, meetInfoEndIndex);
                }

                if (meetInfoEndIndex != -1 && endNumber.length() > 0) {
                    //clean string from characters exept digits
                    String pinParsed = endNumber.replaceAll("\\D+", "") + "#";
                    confPhone = confPhone.concat(";").concat(pinParsed);
                }

                confPhoneParsed.add(confPhone);
                continue;
            }

            //parse for first numbers which denote the pin if they are separated by non-pin characters
            matcher = PATTERN_CONFERENCE_INFO.matcher(endOfNumber);

            // The clickable span covers the number plus its tail. overlappingSpanEndIndex makes
            // later spans in that range get dropped.
            if(matcher.matches()) {
                //make whole number with PIN clickable
                currentText.removeSpan(span);
                if (endOfNumberIndex != -1) {
                    overlappingSpanEndIndex = end + endOfNumberIndex;
                } else {
                    overlappingSpanEndIndex = currentText.length();
                }
                // The string keeps its "tel:" prefix; dialNumber strips it.
                final String numberWithPin = confPhone.concat(endOfNumber);
                currentText.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        dialNumber(numberWithPin, activity);
                    }
                }, start, overlappingSpanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                confPhoneParsed.add(confPhone.concat(endOfNumber));
            } else {
                confPhoneParsed.add(confPhone);
            }
        }

        return confPhoneParsed;
    }

    /**
     * A comma or semicolon marks a PIN. When a PIN is present, the number is also copied to the
     * clipboard, with a toast only on the fallback paths.
     */
    public static void dialNumber(String phoneNumberWithPin, Activity activity) {
        phoneNumberWithPin = phoneNumberWithPin.replace("tel:", "");
        boolean containsPin = phoneNumberWithPin.contains(",") || phoneNumberWithPin.contains(";");

        // Case-sensitive match on the lowercase manufacturer string.
        if (Build.MANUFACTURER.contains("samsung")) {
            Intent conferenceIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel-action-no-chooser:" + phoneNumberWithPin));
            try {
                activity.startActivity(conferenceIntent);
                if (containsPin) {
                    copyNumberToClipboard(phoneNumberWithPin, false, activity);
                }
            } catch (Exception e) {
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumberWithPin))));
                if (containsPin) {
                    copyNumberToClipboard(phoneNumberWithPin, true, activity);
                }
            }
        } else {
            // Uri.encode keeps ',', ';' and '#' in the number as data, so they are not parsed as
            // URI syntax.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumberWithPin))));
            if (containsPin && !conferenceNumbersAreWorking()) {
                copyNumberToClipboard(phoneNumberWithPin, true, activity);
            }
        }
    }

    private static void copyNumberToClipboard(String phoneNumber, boolean showToastInfo, Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.phone_number), phoneNumber));
        }

        if(showToastInfo) {
            Toast.makeText(activity, activity.getString(R.string.number_copied_to_clipboard), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Case-sensitive matches; Nexus counts only from API 23.
     */
    private static boolean conferenceNumbersAreWorking() {
        return (Build.MANUFACTURER.contains("HTC") ||
                Build.MANUFACTURER.contains("Sony") ||
                (Build.MODEL.contains("Nexus") && Build.VERSION.SDK_INT >= 23)
        );
    }


    /**
     * This prefix list must match getConferenceFromAction; otherwise a link is treated as a
     * conference yet maps to id 0.
     */
    private static boolean actionIsConference(String action) {
        return (action != null && (action.startsWith("https://hangouts.google.com/hangouts/_/calendar/") ||
                action.startsWith("https://us04web.zoom.us/j/") ||
                action.startsWith("https://bluejeans.com/") ||
                action.startsWith("https://meetingsemea8.webex.com/") ||
                action.startsWith("https://meet.google.com/") ||
                action.startsWith("https://meet.lync.com") ||
                action.startsWith("https://teams.microsoft.com")));

    }

    /**
     * Ids 1–7 per service, 0 for none. Changing them changes stored or compared ids.
     */
    private static int getConferenceFromAction(String action) {
        if (action.startsWith("https://hangouts.google.com/hangouts/_/calendar/")) {
            return 1;
        }
        if (action.startsWith("https://meet.google.com/")) {
            return 2;
        }
        if (action.startsWith("https://us04web.zoom.us/j/")) {
            return 3;
        }
        if (action.startsWith("https://bluejeans.com/")) {
            return 4;
        }
        if (action.startsWith("https://meetingsemea8.webex.com/")) {
            return 5;
        }
        if (action.startsWith("https://meet.lync.com")) {
            return 6;
        }
        if (action.startsWith("https://teams.microsoft.com")) {
            return 7;
        }

        return 0;
    }

    /**
     * The first conference link in list order wins; 0 when none.
     */
    public static int getConferenceIdFromActions(ArrayList<String> linksSaved) {
        int conferenceId = 0;

        for (String action : linksSaved) {
            if (actionIsConference(action)) {
                return getConferenceFromAction(action);
            }
        }

        return conferenceId;
    }

    private static boolean urlSpanContainsConference(URLSpan[] urls) {

        if(urls == null || urls.length == 0) {
            return false;
        }

        for (URLSpan span : urls) {
            if (actionIsConference(span.getURL())) {
                return true;
            }
        }

        return false;
    }

}
