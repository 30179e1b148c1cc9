/*
 * Finds recurring combinations of property values among calendar events and tasks in the
 * background and turns them into suggested templates for a listener. Each property (title, start
 * time, location, description, color, duration, collection) is handled through a PropertyFunctions
 * instance. doInBackground sorts the items into events and tasks and loads the saved templates
 * before getTemplateSuggestions reads them. For each group, three passes each pick an identifying
 * value seen often enough, narrow to the items sharing it, and pick a second value common among
 * those. They then add further values shared by most of the narrowed items. A candidate is dropped
 * if an earlier suggestion or a saved template matches it on both identifying properties, and the
 * result reaches the listener in onPostExecute.
 */
package com.welmerel.bizcal.data.templateassistant;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.DateUtils;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.ops.TemplatesManager;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.DateTimeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class TemplateSuggestionsFinderAsyncTask extends AsyncTask<Void, Void, ArrayList<Template>> {

    /**
     * Receives, in onPostExecute, whatever list doInBackground returned.
     */
    private TemplateSuggestionsCreatedListener mTemplateSuggestionsCreatedListener;

    /**
     * Held weakly so the running task does not keep the context reachable; get() supplies the
     * templates manager, description strings and the standard event time.
     */
    private WeakReference<Context> mContext;

    private List<BaseItem> mItems;
    /**
     * Loaded in doInBackground; isSimilarToExistingTemplates skips this check when it is null.
     */
    private ArrayList<Template> mAlreadySavedTemplates;

    /**
     * Both lists are rebuilt at the start of doInBackground and afterwards are only read by
     * getTemplateSuggestions.
     */
    private ArrayList<BaseItem> mEvents;
    private ArrayList<BaseItem> mTasks;

    public TemplateSuggestionsFinderAsyncTask(List<BaseItem> items, TemplateSuggestionsCreatedListener templateSuggestionsCreatedListener, Context context) {
        mItems = items;
        mTemplateSuggestionsCreatedListener = templateSuggestionsCreatedListener;
        mContext = new WeakReference<>(context);
    }

    @Override
    protected ArrayList<Template> doInBackground(Void... voids) {

        mEvents = new ArrayList<>();
        mTasks = new ArrayList<>();

        for (BaseItem item : mItems) {
            // An event is kept only when it is not a multi-day duplicate, its dtstart equals its
            // begin, it has no original sync id and its collection access level is above 400. A
            // task is kept when it has no rrule or its status is false, and items matching neither
            // rule are dropped.
            if (item instanceof Event && !item.isMultiDayDuplicate() && item.getDtstart() == item.getBegin() && ((Event) item).getOriginalSyncId() == null && item.getCollectionAccessLevel() > 400)
                mEvents.add(item);
            else if (item instanceof Task && (item.getRrule() == null || !((Task) item).isStatus()))
                mTasks.add(item);
        }

        // Saved templates must be loaded before getTemplateSuggestions runs, since every candidate
        // is checked against them.
        mAlreadySavedTemplates = new TemplatesManager(mContext.get()).getTemplates();

        return getTemplateSuggestions();
    }

    @Override
    protected void onPostExecute(ArrayList<Template> templates) {
        // AsyncTask runs this on the main thread with the list returned by doInBackground.
        mTemplateSuggestionsCreatedListener.onTemplateSuggestionsCreated(templates);
    }

    /**
     * Title property: a null or blank title yields no key, so it is never counted; position 1 puts
     * titles first in ties and in generated names.
     */
    private PropertyFunctions mTitlePropertyFunctions = new PropertyFunctions() {

        @Override
        public <K> K getKey(BaseItem baseItem, Class<K> k) {
            return (baseItem.getTitle() != null && baseItem.getTitle().trim().length() != 0) ? k.cast(baseItem.getTitle()) : null;
        }

        @Override
        public <T> boolean compare(BaseItem baseItem, T title) {
            return (baseItem.getTitle() != null && baseItem.getTitle().equals(title));
        }

        @Override
        public boolean compare(Template baseTemplate, Template suggestion) {
            return (baseTemplate.getEventTitle() != null && baseTemplate.getEventTitle().equals(suggestion.getEventTitle()));
        }

        @Override
        public Class<?> getPropertyClass() {
            return String.class;
        }

        @Override
        public void addToTemplate(BaseItem baseItem, Template template) {
            template.setEventTitle(baseItem.getTitle());
        }

        @Override
        public <T> void addToTemplate(T title, Template template) {
            template.setEventTitle((String) title);
        }

        @Override
        public String generateDescription(Template template, BaseItem item, Context context) {
            return template.getEventTitle();
        }

        @Override
        public int getSortOrderPosition() {
            return 1;
        }
    };

    private PropertyFunctions mStartTimePropertyFunctions = new PropertyFunctions() {

        @Override
        public boolean compare(Template baseTemplate, Template suggestion) {
            return (baseTemplate.getTime() != null && baseTemplate.getTime().equals(suggestion.getTime()));
        }

        @Override
        public <K> K getKey(BaseItem baseItem, Class<K> k) {
            // All-day items share the key -1, so together they count as one start time whatever
            // their stored minute.
            return k.cast(baseItem.isAllDay() ? -1 : baseItem.getStartMinute());
        }

        @Override
        public <T> boolean compare(BaseItem baseItem, T startMinute) {
            // The value arrives as a generic object and is parsed back from its string. -1 matches
            // any all-day item, and any item whose start minute equals the value also matches.
            int mStartMinute = Integer.valueOf(startMinute.toString());
            return (baseItem.isAllDay() && mStartMinute == -1 || baseItem.getStartMinute() == mStartMinute);
        }

        @Override
        public Class<?> getPropertyClass() {
            return Integer.class;
        }

        @Override
        public void addToTemplate(BaseItem baseItem, Template template) {
            if (baseItem.isAllDay())
                template.setTime("allday");
            else {
                TimeZone timeZone = TimeZone.getTimeZone(baseItem.getTimeZone());
                // Minute of the local day is UTC millis plus the zone offset, divided down to
                // minutes, modulo 1440. For example, a start at 08:30 UTC in a zone with offset
                // 3,600,000 ms gives 570, which is 09:30.
                int startMinute = (int) ((baseItem.getDtstart() + timeZone.getOffset(baseItem.getDtstart())) / 60 / 1000) % (1440);
                template.setTime(Integer.toString(startMinute));
            }
        }

        @Override
        public <T> void addToTemplate(T startMinute, Template template) {
            String timeString = startMinute.toString();
            // -1 is the all-day key from getKey and is stored as the "allday" marker instead.
            if ("-1".equals(timeString))
                template.setTime("allday");
            else
                template.setTime(timeString);
        }

        @Override
        public String generateDescription(Template template, BaseItem item, Context context) {
            if (template.getTime().equals("allday"))
                return context.getString(R.string.all_day);
            // Builds today's midnight in the default zone and adds the stored minutes, so 570 is
            // formatted as 09:30 local time.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.add(Calendar.MINUTE, Integer.parseInt(template.getTime()));
            return DateTimeUtil.formatTime(context, calendar.getTimeInMillis(), TimeZone.getDefault());
        }

        @Override
        public int getSortOrderPosition() {
            return 2;
        }
    };

    /**
     * Location and description keys are the raw strings. A null or empty value is skipped when
     * counting, and compare never matches an item lacking the value.
     */
    private PropertyFunctions mLocationPropertyFunctions = new PropertyFunctions() {

        @Override
        public <K> K getKey(BaseItem baseItem, Class<K> k) {
            return k.cast(baseItem.getLocation());
        }

        @Override
        public <T> boolean compare(BaseItem baseItem, T location) {
            return (baseItem.getLocation() != null && baseItem.getLocation().equals(location));
        }

        @Override
        public boolean compare(Template baseTemplate, Template suggestion) {
            return (baseTemplate.getLocation() != null && baseTemplate.getLocation().equals(suggestion.getLocation()));
        }

        @Override
        public Class<?> getPropertyClass() {
            return String.class;
        }

        @Override
        public void addToTemplate(BaseItem baseItem, Template template) {
            template.setLocation(baseItem.getLocation());
        }

        @Override
        public <T> void addToTemplate(T location, Template template) {
            template.setLocation((String) location);
        }

        @Override
        public String generateDescription(Template template, BaseItem item, Context context) {
            return template.getLocation();
        }

        @Override
        public int getSortOrderPosition() {
            return 3;
        }
    };

    private PropertyFunctions mDescriptionPropertyFunctions = new PropertyFunctions() {

        @Override
        public <K> K getKey(BaseItem baseItem, Class<K> k) {
            return k.cast(baseItem.getDescription());
        }

        @Override
        public <T> boolean compare(BaseItem baseItem, T description) {
            return (baseItem.getDescription() != null && baseItem.getDescription().equals(description));
        }

        @Override
        public boolean compare(Template baseTemplate, Template suggestion) {
            return (baseTemplate.getDescription() != null && baseTemplate.getDescription().equals(suggestion.getDescription()));
        }

        @Override
        public Class<?> getPropertyClass() {
            return String.class;
        }

        @Override
        public void addToTemplate(BaseItem baseItem, Template template) {
            template.setDescription(baseItem.getDescription());
        }

        @Override
        public <T> void addToTemplate(T description, Template template) {
            template.setDescription((String) description);
        }

        @Override
        public String generateDescription(Template template, BaseItem item, Context context) {
            return template.getDescription();
        }

        @Override
        public int getSortOrderPosition() {
            return 4;
        }
    };

    private PropertyFunctions mColorPropertyFunctions = new PropertyFunctions() {

        @Override
        public <K> K getKey(BaseItem baseItem, Class<K> k) {
            // Only a color that differs from the item's collection color becomes a key, so items
            // using the collection color are never counted.
            return baseItem.getCollectionColor() != baseItem.getColor() ? k.cast(baseItem.getColor()) : null;
        }

        @Override
        public <T> boolean compare(BaseItem baseItem, T color) {
            // Follows the getKey rule: an item whose color equals its collection color never
            // matches.
            return (baseItem.getCollectionColor() != baseItem.getColor() && baseItem.getColor() == Integer.valueOf(color.toString()));
        }

        @Override
        public boolean compare(Template baseTemplate, Template suggestion) {
            // Both templates need a custom color, and the values are compared as ints.
            return (baseTemplate.getCustomColor() != null && suggestion.getCustomColor() != null && baseTemplate.getCustomColor().intValue() == suggestion.getCustomColor().intValue());
        }

        @Override
        public Class<?> getPropertyClass() {
            return Integer.class;
        }

        @Override
        public void addToTemplate(BaseItem baseItem, Template template) {
            template.setCustomColor(baseItem.getColor());
            // Only events carry a color key, so task templates get the color alone.
            if (baseItem instanceof Event)
                template.setCustomColorKey(((Event) baseItem).getColorKey());
        }

        @Override
        public <T> void addToTemplate(T color, Template template) {
            template.setCustomColor(Integer.valueOf(color.toString()));
        }

        @Override
        public String generateDescription(Template template, BaseItem item, Context context) {
            return context.getString(R.string.color);
        }

        @Override
        public int getSortOrderPosition() {
            return 5;
        }
    };

    private PropertyFunctions mDurationPropertyFunctions = new PropertyFunctions() {

        @Override
        public <K> K getKey(BaseItem baseItem, Class<K> k) {
            // The key is end minus begin in milliseconds, matching the Long property class.
            return k.cast(baseItem.getEnd() - baseItem.getBegin());
        }

        @Override
        public <T> boolean compare(BaseItem baseItem, T duration) {
            return (baseItem.getEnd() - baseItem.getBegin() == Long.valueOf(duration.toString()));
        }

        @Override
        public boolean compare(Template baseTemplate, Template suggestion) {
            // Durations match when they are equal. An all-day template with duration 0 also
            // matches an all-day template with no duration, in either direction.
            return ((baseTemplate.getDuration() != null && suggestion.getDuration() != null && baseTemplate.getDuration().intValue() == suggestion.getDuration().intValue()) ||
                    (baseTemplate.getDuration() != null && baseTemplate.getTime() != null && baseTemplate.getTime().equals("allday") && baseTemplate.getDuration() == 0 && suggestion.getDuration() == null && suggestion.getTime() != null && suggestion.getTime().equals("allday")) ||
                    (suggestion.getDuration() != null && suggestion.getTime() != null && suggestion.getTime().equals("allday") && suggestion.getDuration() == 0 && baseTemplate.getDuration() == null && baseTemplate.getTime() != null && baseTemplate.getTime().equals("allday")));
        }

        @Override
        public Class<?> getPropertyClass() {
            return Long.class;
        }

        @Override
        public void addToTemplate(BaseItem baseItem, Template template) {
            // For all-day items, duration is stored as minutes beyond the first day: the Julian
            // day count minus one, times 1440. Day D to D+1 gives 0, and D to D+3 gives 2880.
            if (baseItem.isAllDay()) {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(baseItem.getTimeZone()));
                calendar.setTimeInMillis(baseItem.getDtstart());
                int startDay = DateTimeUtil.getJulianDay(calendar);
                calendar.setTimeInMillis(baseItem.getDtend());
                int endDay = DateTimeUtil.getJulianDay(calendar);
                template.setDuration((endDay - startDay - 1) * 24 * 60);
                template.setTime("allday");
            } else {
                // The millisecond difference is divided before the cast. For example,
                // 5,400,000 ms becomes 90 minutes.
                template.setDuration((int) ((baseItem.getDtend() - baseItem.getDtstart()) / 60 / 1000));
            }
        }

        @Override
        public <T> void addToTemplate(T duration, Template template) {
            long mDuration = Long.valueOf(duration.toString());
            // Converts a millisecond key into the all-day encoding: when the template is already
            // "allday", one day is removed, floored at 0. For example, 172,800,000 ms becomes
            // 86,400,000 ms, which is 1440 minutes. This only sees a time set earlier, so start
            // time must reach the template before duration.
            if (template.getTime() != null && template.getTime().equals("allday"))
                mDuration = Math.max(0, mDuration - DateUtils.DAY_IN_MILLIS);
            template.setDuration((int) (mDuration / 60 / 1000));
        }

        @Override
        public String generateDescription(Template template, BaseItem item, Context context) {
            // Adds the first day back for display, so an all-day duration of 0 is shown as 1440
            // minutes.
            if (template.getTime() != null && template.getTime().equals("allday"))
                return DateTimeUtil.formatMinutes(context, (24 * 60) + template.getDuration(), false);
            else
                return DateTimeUtil.formatMinutes(context, template.getDuration(), false);
        }

        @Override
        public int getSortOrderPosition() {
            return 6;
        }
    };

    private PropertyFunctions mCollectionPropertyFunctions = new PropertyFunctions() {

        @Override
        public <K> K getKey(BaseItem baseItem, Class<K> k) {
            return k.cast(baseItem.getCollectionId());
        }

        @Override
        public <T> boolean compare(BaseItem baseItem, T collectionId) {
            return (baseItem.getCollectionId() != null && baseItem.getCollectionId().equals(collectionId));
        }

        @Override
        public boolean compare(Template baseTemplate, Template suggestion) {
            return (baseTemplate.getCalendar() != null && baseTemplate.getCalendar().equals(suggestion.getCalendar()));
        }

        @Override
        public Class<?> getPropertyClass() {
            return String.class;
        }

        @Override
        public void addToTemplate(BaseItem baseItem, Template template) {
            template.setCalendar(baseItem.getCollectionId());
        }

        @Override
        public <T> void addToTemplate(T collectionId, Template template) {
            template.setCalendar((String) collectionId);
        }

        @Override
        public String generateDescription(Template template, BaseItem item, Context context) {
            // The name comes from the sample item, since the template stores only the collection
            // id.
            return item.getCollectionName();
        }

        @Override
        public int getSortOrderPosition() {
            return 7;
        }
    };

    /**
     * Events and tasks are processed separately and concatenated, events first. Each half has its
     * own suggestion list for the duplicate and name checks.
     */
    private ArrayList<Template> getTemplateSuggestions() {

        ArrayList<Template> templates = getTemplateSuggestionsFromItems(mEvents, false);
        templates.addAll(getTemplateSuggestionsFromItems(mTasks, true));

        return templates;
    }

    private ArrayList<Template> getTemplateSuggestionsFromItems(ArrayList<BaseItem> items, boolean isTask) {
        ArrayList<Template> templates = new ArrayList<>();

        // Pass 1: every title seen at least 3 times starts a group, and its suggestions need no
        // extra property.
        for (Map.Entry<Property, Integer> entry : getSortedMapFromItems(items, mTitlePropertyFunctions).entrySet()) {
            addPropertiesAndCreateTemplates(entry, items, isTask, true, false, 3, 0, false, templates);
        }

        // Candidate identifying properties for pass 2 are start time, location, description and
        // color, plus duration for events.
        ArrayList<PropertyFunctions> list = getAllPropertyFunctionsList(isTask, false, false);


        // Pass 2: any of those values seen at least 5 times starts a group, with all properties
        // ranked together in one map.
        for (Map.Entry<Property, Integer> entry : getSortedMapFromItems(items, list).entrySet()) {
            addPropertiesAndCreateTemplates(entry, items, isTask, false, false, 5, 0, false, templates);
        }

        // Pass 3: each collection seen at least 3 times starts a group. A suggestion here needs at
        // least one extra matching property, and its name uses the first such property.
        for (Map.Entry<Property, Integer> entry : getSortedMapFromItems(items, mCollectionPropertyFunctions).entrySet()) {
            addPropertiesAndCreateTemplates(entry, items, isTask, false, true, 3, 1, true, templates);
        }

        return templates;
    }

    /**
     * Counts how many items share each key value of one property and returns the counts in ranked
     * order.
     */
    private Map<Property, Integer> getSortedMapFromItems(ArrayList<BaseItem> items, PropertyFunctions functions) {
        HashMap<Property, Integer> propertyHashMap = new HashMap<>();
        addToHashMap(propertyHashMap, items, functions, functions.getPropertyClass());
        return getSortedMap(propertyHashMap);
    }

    /**
     * Works like the single-property version but puts several properties into one map. A value is
     * counted per property, since Property equality includes its functions, so the same text as a
     * location and as a description gives separate entries.
     */
    private Map<Property, Integer> getSortedMapFromItems(ArrayList<BaseItem> items, ArrayList<PropertyFunctions> functionList) {
        HashMap<Property, Integer> propertyHashMap = new HashMap<>();
        for (PropertyFunctions functions : functionList)
            addToHashMap(propertyHashMap, items, functions, functions.getPropertyClass());
        return getSortedMap(propertyHashMap);
    }

    private Map<Property, Integer> getSortedMap(Map<Property, Integer> propertyHashMap) {
        // Sorting goes through a list because a HashMap has no order. The LinkedHashMap keeps the
        // sorted order for callers that treat the first entry as the most common.
        List<Map.Entry<Property, Integer>> list = new LinkedList<>(propertyHashMap.entrySet());
        Collections.sort(list, mPropertyMapComparator);
        Map<Property, Integer> sortedHashMap = new LinkedHashMap<>();
        for (Map.Entry<Property, Integer> entry : list) {
            sortedHashMap.put(entry.getKey(), entry.getValue());
        }
        return sortedHashMap;
    }

    /**
     * Higher counts come first. On equal counts the lower sort position comes first: a title and a
     * location both seen 4 times put the title (1) before the location (3). Equal positions return
     * 0, so the stable sort keeps their HashMap order.
     */
    private Comparator<Map.Entry<Property, Integer>> mPropertyMapComparator = (o1, o2) -> {
        if (o1.getValue() > o2.getValue())
            return -1;
        else if (o1.getValue() < o2.getValue())
            return 1;
        else {
            if (o1.getKey().functions.getSortOrderPosition() == o2.getKey().functions.getSortOrderPosition())
                return 0;
            else return o1.getKey().functions.getSortOrderPosition() > o2.getKey().functions.getSortOrderPosition() ? 1 : -1;
        }
    };

    private <K> void addToHashMap(HashMap<Property, Integer> hashMap, ArrayList<BaseItem> items, PropertyFunctions functions, Class<K> aClass) {
        for (BaseItem baseItem : items) {
            K object = functions.getKey(baseItem, aClass);
            // Null keys and keys with an empty string are skipped, so blank titles, unset
            // locations and collection-colored items never count.
            if (object != null && object.toString().length() > 0) {
                Property property = new Property(object, functions);
                // Both branches add one to the count for this value; getOrDefault needs API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    hashMap.put(property, hashMap.getOrDefault(property, 0) + 1);
                else { //if api<24
                    Integer value = hashMap.get(property);
                    if (value == null)
                        value = 0;
                    hashMap.put(property, value + 1);
                }
            }
        }
    }

    private void addPropertiesAndCreateTemplates(Map.Entry<Property, Integer> firstIdentifyingEntry, ArrayList<BaseItem> items, boolean isTask, boolean isTitleIdentifying, boolean isCollectionIdentifying, int minSimilar, int minSimilarForBeingSuggested, boolean useSecondMostSimilarDescription, ArrayList<Template> mSuggestions) {

        // Entries below the pass minimum produce nothing.
        if (firstIdentifyingEntry.getValue() >= minSimilar) {

            Template template;

            PropertyFunctions firstPropertyFunctions = firstIdentifyingEntry.getKey().functions;
            // Narrows to the items carrying the identifying value, for example the 9 items sharing
            // a title.
            ArrayList<BaseItem> similarItems = getFilteredItems(items, firstPropertyFunctions, firstIdentifyingEntry.getKey().property);

            // With this argument order, the title pass gets collection added to its candidates,
            // the collection pass gets title added, and pass 2 gets neither. Removing the first
            // property keeps it from being chosen twice.
            ArrayList<PropertyFunctions> allPropertyFunctions = getAllPropertyFunctionsList(isTask, isTitleIdentifying, isCollectionIdentifying);
            allPropertyFunctions.remove(firstPropertyFunctions);

            for (Map.Entry<Property, Integer> mostSimilarEntry : getSortedMapFromItems(similarItems, allPropertyFunctions).entrySet()) {

                // Each second-level entry starts from a fresh copy, so removing the second
                // property or adding collection below does not leak into the next entry.
                ArrayList<PropertyFunctions> remainingPropertyFunctions = (ArrayList<PropertyFunctions>) allPropertyFunctions.clone();

                // A second value must appear in at least 3 items and in at least a third of the
                // narrowed items; for example, 12 similar items need 4.
                if (mostSimilarEntry.getValue() >= 3 && mostSimilarEntry.getValue() >= 0.33333334f * similarItems.size()) {
                    PropertyFunctions secondPropertyFunctions = mostSimilarEntry.getKey().functions;
                    ArrayList<BaseItem> subsetOfSimilarItems = getFilteredItems(similarItems, secondPropertyFunctions, mostSimilarEntry.getKey().property);
                    remainingPropertyFunctions.remove(secondPropertyFunctions);
                    int factor = 0;
                    PropertyFunctions mostSimilarDescriptionProperty = null;

                    int index = 0;
                    // The first matching item supplies the first two values and the descriptions.
                    BaseItem sampleItem = subsetOfSimilarItems.get(index);

                    template = new Template();
                    // A new template gets a random temporary id, an empty emoticon and an event
                    // flag taken from the sample item.
                    template.setTemporaryId(UUID.randomUUID().toString());
                    template.setEmoticon("");
                    template.setEventTemplate(sampleItem instanceof Event);
                    firstPropertyFunctions.addToTemplate(sampleItem, template);
                    secondPropertyFunctions.addToTemplate(sampleItem, template);

                    // Skipped when an earlier suggestion in this list or a saved template has the
                    // same first and second values.
                    if (!isSimilarToExistingTemplates(template, mSuggestions, firstPropertyFunctions, secondPropertyFunctions)) {

                        // Outside the title pass, a template without a calendar also tries
                        // collection as an extra property.
                        if (!isTitleIdentifying && template.getCalendar() == null) {
                            remainingPropertyFunctions.add(mCollectionPropertyFunctions);
                        }

                        // Candidates are tried in list order: start time, location, description,
                        // color, duration, then title or collection. Putting start time before
                        // duration lets the all-day duration conversion see the "allday" marker.
                        for (PropertyFunctions functions : remainingPropertyFunctions) {
                            Map<Property, Integer> secondMostSimilarEntry = getSortedMapFromItems(subsetOfSimilarItems, functions);
                            if (!secondMostSimilarEntry.entrySet().isEmpty()) {
                                Map.Entry<Property, Integer> propertyIntegerEntry = secondMostSimilarEntry.entrySet().iterator().next();
                                // An extra value needs at least 3 items and at least two thirds of
                                // the subset; a subset of 6 needs 4. factor counts the accepted
                                // extras, and the first one is remembered for naming.
                                if (propertyIntegerEntry.getValue() >= 3 && propertyIntegerEntry.getValue() >= 0.6666667f * subsetOfSimilarItems.size()) {
                                    functions.addToTemplate(propertyIntegerEntry.getKey().property, template);
                                    if (factor == 0)
                                        mostSimilarDescriptionProperty = functions;
                                    factor++;
                                }
                            }
                        }

                        // An untitled single-day all-day template loses one from factor. In the
                        // collection pass, for example, an all-day start time plus a duration of 0
                        // as the only extra gives factor 0, which is below that pass's minimum of
                        // 1.
                        if (template.getEventTitle() == null && template.getTime() != null && template.getTime().equals("allday") && template.getDuration() != null && template.getDuration() == 0)
                            factor--;
                        String name2;
                        int name2Sort;
                        // Only the collection pass names a suggestion after its first extra
                        // property. Otherwise, or when no extra matched, the first identifying
                        // property is used.
                        if (useSecondMostSimilarDescription && mostSimilarDescriptionProperty != null) {
                            name2 = mostSimilarDescriptionProperty.generateDescription(template, sampleItem, mContext.get());
                            name2Sort = mostSimilarDescriptionProperty.getSortOrderPosition();
                        } else {
                            name2 = firstPropertyFunctions.generateDescription(template, sampleItem, mContext.get());
                            name2Sort = firstPropertyFunctions.getSortOrderPosition();
                        }
                        String name1 = secondPropertyFunctions.generateDescription(template, sampleItem, mContext.get());
                        int name1Sort = secondPropertyFunctions.getSortOrderPosition();
                        // The two parts are ordered by sort position, lower first. For example, a
                        // collection (7) paired with a start time (2) gives "time, collection
                        // name".
                        template.setGeneratedName(name2Sort < name1Sort ? name2 + ", " + name1 : name1 + ", " + name2);

                        // In the passes with minimum 0 the title becomes the name; the collection
                        // pass always uses the generated name.
                        if (template.getEventTitle() != null && template.getEventTitle().length() > 0 && minSimilarForBeingSuggested == 0)
                            template.setTemplateName(template.getEventTitle());
                        else
                            template.setTemplateName(template.getGeneratedName());

                        template.clean();

                        // A template is dropped when its factor is below the pass minimum. It is
                        // also dropped when it has no extras and its duration equals the standard
                        // event time setting.
                        if (factor >= minSimilarForBeingSuggested && !(factor == 0 && template.getDuration() != null && template.getDuration() == Settings.EventDefaults.getStandardEventTime(mContext.get()))) {
                            // When the name clashes with an earlier suggestion, both switch to
                            // their generated names. Only the first clash is changed.
                            for (Template suggestion : mSuggestions) {
                                if (suggestion.getTemplateName().equals(template.getTemplateName())) {
                                    suggestion.setTemplateName(suggestion.getGeneratedName());
                                    template.setTemplateName(template.getGeneratedName());
                                    break;
                                }
                            }
                            mSuggestions.add(template);
                        }

                    }
                }
            }

        }

    }

    /**
     * The new template is the base of each compare, so a property it lacks never matches. Both the
     * first and the second property must match for a template to count as similar.
     */
    private boolean isSimilarToExistingTemplates(Template template, ArrayList<Template> mSuggestions, PropertyFunctions firstPropertyFunctions, PropertyFunctions secondPropertyFunctions) {
        for (Template suggestion : mSuggestions) {
            if (firstPropertyFunctions.compare(template, suggestion) && secondPropertyFunctions.compare(template, suggestion))
                return true;
        }

        if (mAlreadySavedTemplates != null)
            for (Template alreadySavedTemplate : mAlreadySavedTemplates) {
                if (firstPropertyFunctions.compare(template, alreadySavedTemplate) && secondPropertyFunctions.compare(template, alreadySavedTemplate))
                    return true;
            }

        return false;
    }

    /**
     * Keeps, in input order, the items whose compare call accepts the value.
     */
    private <T> ArrayList<BaseItem> getFilteredItems(ArrayList<BaseItem> items, PropertyFunctions functions, T propertyElement) {
        ArrayList<BaseItem> filteredItems = new ArrayList<>();
        for (BaseItem baseItem : items) {
            if (functions.compare(baseItem, propertyElement))
                filteredItems.add(baseItem);
        }
        return filteredItems;
    }

    /**
     * Start time, location, description and color are always included, and duration only for
     * events. The second flag adds collection and the third adds title.
     */
    private ArrayList<PropertyFunctions> getAllPropertyFunctionsList(boolean isTask, boolean isCollectionIdentifying, boolean addTitle) {
        ArrayList<PropertyFunctions> allPropertyFunctions = new ArrayList<>();
        allPropertyFunctions.add(mStartTimePropertyFunctions);
        allPropertyFunctions.add(mLocationPropertyFunctions);
        allPropertyFunctions.add(mDescriptionPropertyFunctions);
        allPropertyFunctions.add(mColorPropertyFunctions);
        if (!isTask)
            allPropertyFunctions.add(mDurationPropertyFunctions);
        if (isCollectionIdentifying)
            allPropertyFunctions.add(mCollectionPropertyFunctions);
        if (addTitle)
            allPropertyFunctions.add(mTitlePropertyFunctions);
        return allPropertyFunctions;
    }

    public interface TemplateSuggestionsCreatedListener {
        /**
         * Receives the events' suggestions followed by the tasks'.
         */
        void onTemplateSuggestionsCreated(ArrayList<Template> mSuggestions);
    }
}
