/*
 * Holds settings export data as plain maps with string keys, so items can be exported and rebuilt
 * from maps. Three inner classes cover calendars, templates and history entries, each keeping one
 * backing map. The init and set methods fill that map for export, while setExportCalendar,
 * setExportTemplate and setExportHistoryItem adopt a given map by reference. The factory methods
 * build items for export, and the get...Items methods wrap lists of maps. The item classes are
 * inner classes, so they are created through a SettingsExportData instance.
 */
package com.welmerel.bizcal.ui.settings.importexport.settings;

import com.welmerel.bizcal.data.model.Template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsExportData {

    /**
     * Stores only a name, so hasAccount is false and sameCalendar compares names alone.
     */
    public ExportCalendar newCalendar(String name) {
        ExportCalendar exportCalendar = new ExportCalendar();
        exportCalendar.setName(name);
        return exportCalendar;
    }

    /**
     * Stores both account fields, which makes hasAccount true and lets sameCalendar also compare
     * account and type.
     */
    public ExportCalendar newCalendar(String name, String account, String accountType) {
        ExportCalendar exportCalendar = new ExportCalendar();
        exportCalendar.setName(name);
        exportCalendar.setAccount(account, accountType);
        return exportCalendar;
    }

    /**
     * All four history values are kept as strings, including timestamp and count.
     */
    public ExportHistoryItem newHistoryItem(String id, String content, String timestamp,
                                            String count) {
        ExportHistoryItem historyItem = new ExportHistoryItem();
        historyItem.init(id, content, timestamp, count);
        return historyItem;
    }

    /**
     * The calendar may be null; then the template map gets no calendar key and getCalendar returns
     * null.
     */
    public ExportTemplateItem newTemplateItem(String name, ExportCalendar calendar, String customColorKey, String eventTitle, String time,
                                              String location, String description, String rrule, String reminder, String guests,
                                              int customColor, int duration, int showMeAs,
                                              int privacy, String[] linkedContact) {

        ExportTemplateItem templateItem = new ExportTemplateItem();
        templateItem.init(name, calendar, customColorKey, eventTitle, time, location, description, rrule, reminder, guests,
                customColor, duration, showMeAs, privacy, linkedContact);
        return templateItem;
    }

    /**
     * The linked contact is flattened into a four-element array in the order name, email, phone,
     * address. No calendar is attached.
     */
    public ExportTemplateItem newTemplateItem(Template template) {
        ExportTemplateItem templateItem = new ExportTemplateItem();
        String linkedContact[] = new String[] {template.getLinkedContact().getName(), template.getLinkedContact().getEmail(), template.getLinkedContact().getPhone(), template.getLinkedContact().getAddress()};
        templateItem.init(template.getTemplateName(), null, template.getCustomColorKey(), template.getEventTitle(), template.getTime(), template.getLocation(), template.getDescription(),
                template.getRrule(), template.getReminder(), template.getGuests(), template.getCustomColor(), template.getDuration(), template.getShowMeAs(),
                template.getPrivacy(), linkedContact);
        return templateItem;
    }

    /**
     * Each map becomes one ExportCalendar that uses the map itself as its backing store; an empty
     * list gives an empty result.
     */
    public List<ExportCalendar> getExportCalendarItems(List<Map> exportedCalendar) {

        List<ExportCalendar> output = new ArrayList<>();
        for (Map map : exportedCalendar) {
            ExportCalendar exportCalendar = new ExportCalendar();
            exportCalendar.setExportCalendar(map);
            output.add(exportCalendar);
        }

        return output;
    }

    /**
     * Also used by ExportTemplateItem.getCalendar to wrap the nested calendar map.
     */
    public ExportCalendar getExportCalendar(Map exportCalendarMapItem) {
        ExportCalendar exportCalendar = new ExportCalendar();
        exportCalendar.setExportCalendar(exportCalendarMapItem);
        return exportCalendar;
    }

    /**
     * Produces one list per inner list, in the same order. For example, inner lists of 3 and 0
     * maps give an array of length 2 whose lists hold 3 and 0 items. The array is created raw
     * because Java cannot create a generic array directly.
     */
    public List<ExportHistoryItem>[] getHistoryItems(List<List<Map>> historyItems) {

        List<ExportHistoryItem>[] output = new List[historyItems.size()];

        for (int i = 0; i < historyItems.size(); i++) {
            output[i] = new ArrayList<>();

            for (Map exportHistoryItemMapItem : historyItems.get(i)) {
                ExportHistoryItem historyItem = new ExportHistoryItem();
                historyItem.setExportHistoryItem(exportHistoryItemMapItem);
                output[i].add(historyItem);
            }

        }

        return output;
    }

    /**
     * As with calendars, each map is adopted by reference as one template item.
     */
    public List<ExportTemplateItem> getTemplateItems(List<Map> templateItems) {

        List<ExportTemplateItem> output = new ArrayList<>();

        for (Map exportTemplateItemMapItem : templateItems) {
            ExportTemplateItem templateItem = new ExportTemplateItem();
            templateItem.setExportTemplate(exportTemplateItemMapItem);
            output.add(templateItem);
        }

        return output;
    }

    /**
     * Calendar entry whose whole state lives in one map. The has methods test only key presence,
     * so a key stored with a null value still counts as present.
     */
    public class ExportCalendar {

        private static final String NAME = "calName";
        private static final String NEW_NAME = "newName";
        private static final String ACCOUNT = "account";
        private static final String ACCOUNT_TYPE = "account_type";
        private static final String RINGTONE = "ringtone";
        private static final String FAVOURITE = "favourite";
        private static final String SELECTED = "selected";
        private static final String COLOR = "color";

        private Map calendar = new HashMap();

        /**
         * id is a plain field outside the map, so it is not part of what getExportCalendar
         * returns.
         */
        public String id;

        public boolean hasAccount() {
            return calendar.containsKey(ACCOUNT) && calendar.containsKey(ACCOUNT_TYPE);
        }

        public boolean hasColor() {
            return calendar.containsKey(COLOR);
        }

        public boolean hasNewName() {
            return calendar.containsKey(NEW_NAME);
        }

        public boolean hasRingtone() {
            return calendar.containsKey(RINGTONE);
        }

        /**
         * An absent key reads as false; a present key must hold a Boolean, or the cast fails.
         */
        public boolean isFavourite() {
            return calendar.containsKey(FAVOURITE) && (boolean) calendar.get(FAVOURITE);
        }

        public boolean isSelected() {
            return calendar.containsKey(SELECTED) && (boolean) calendar.get(SELECTED);
        }

        /**
         * Account and type are compared only when both sides have them; otherwise names alone
         * decide. For example, "Work" with an account matches "Work" without one. This side's name
         * must be non-null.
         */
        public boolean sameCalendar(ExportCalendar exportCalendar) {
            if (hasAccount() && exportCalendar.hasAccount()) {
                return getName().equals(exportCalendar.getName())
                        && getAccount().equals(exportCalendar.getAccount())
                        && getAccountType().equals(exportCalendar.getAccountType());
            }

            return getName().equals(exportCalendar.getName());
        }

        public String getAccount() {
            return (String) calendar.get(ACCOUNT);
        }

        public void setAccount(String account, String accountType) {
            calendar.put(ACCOUNT, account);
            calendar.put(ACCOUNT_TYPE, accountType);
        }

        public String getAccountType() {
            return (String) calendar.get(ACCOUNT_TYPE);
        }

        /**
         * The color key must be present, since unboxing a missing value fails; check hasColor
         * first.
         */
        public int getColor() {
            return (int) calendar.get(COLOR);
        }

        public void setColor(int color) {
            calendar.put(COLOR, color);
        }

        /**
         * Returns the backing map itself, so changes through either the map or this object are
         * visible to both.
         */
        public Map getExportCalendar() {
            return calendar;
        }

        /**
         * Adopts the given map without copying; later setters write into that map.
         */
        public void setExportCalendar(Map exportCalendarMap) {
            calendar = exportCalendarMap;
        }

        public void setFavourite(boolean favourite) {
            calendar.put(FAVOURITE, favourite);
        }

        public String getName() {
            return (String) calendar.get(NAME);
        }

        public String getNewName() {
            return (String) calendar.get(NEW_NAME);
        }

        public void setNewName(String newName) {
            calendar.put(NEW_NAME, newName);
        }

        public String getRingtone() {
            return (String) calendar.get(RINGTONE);
        }

        public void setRingtone(String ringtone) {
            calendar.put(RINGTONE, ringtone);
        }

        public void setSelected(boolean selected) {
            calendar.put(SELECTED, selected);
        }

        public void setName(String name) {
            calendar.put(NAME, name);
        }

    }

    /**
     * Template entry stored in one map; the int getters return -1 and the string getters null when
     * their key is absent.
     */
    public class ExportTemplateItem {

        private static final String NAME = "name";
        private static final String CALENDAR = "calendar";
        private static final String CUSTOM_COLOR = "customColor";
        private static final String CUSTOM_COLOR_KEY = "customColorKey";
        private static final String EVENT_TITLE = "eventTitle";
        private static final String TIME = "time";
        private static final String LOCATION = "location";
        private static final String DESCRIPTION = "description";
        private static final String RRULE = "rrule";
        private static final String REMINDER = "reminder";
        private static final String GUESTS = "guests";
        private static final String DURATION = "duration";
        private static final String SHOW_ME_AS = "showMeAs";
        private static final String PRIVACY = "privacy";
        private static final String LINKED_CONTACT = "linkedContact";
        private static final String IS_DEFAULT = "is_default";

        /**
         * Raw map, because its values mix strings, ints, a string array and a nested calendar map.
         */
        private Map template = new HashMap();

        /**
         * The calendar is stored as its backing map rather than as the object, so the template map
         * holds only maps, strings, numbers and an array.
         */
        private void init(String name, ExportCalendar calendar, String customColorKey, String eventTitle, String time,
                          String location, String description, String rrule, String reminder, String guests,
                          int customColor, int duration, int showMeAs, int privacy, String[] linkedContact) {
            template.put(NAME, name);
            template.put(CUSTOM_COLOR, customColor);
            template.put(CUSTOM_COLOR_KEY, customColorKey);
            template.put(EVENT_TITLE, eventTitle);
            template.put(TIME, time);
            template.put(LOCATION, location);
            template.put(DESCRIPTION, description);
            template.put(RRULE, rrule);
            template.put(REMINDER, reminder);
            template.put(GUESTS, guests);
            template.put(DURATION, duration);
            template.put(SHOW_ME_AS, showMeAs);
            template.put(PRIVACY, privacy);
            template.put(LINKED_CONTACT, linkedContact);
            if (calendar != null) {
                template.put(CALENDAR, calendar.getExportCalendar());
            }
        }

        /**
         * Each call wraps the stored calendar map in a new ExportCalendar backed by that same map.
         */
        public ExportCalendar getCalendar() {
            if (template.containsKey(CALENDAR)) {
                return getExportCalendar((Map) template.get(CALENDAR));
            }

            return null;
        }

        public String getDescription() {
            if (template.containsKey(DESCRIPTION)) {
                return (String) template.get(DESCRIPTION);
            }

            return null;
        }

        public String getEventTitle() {
            return (String) template.get(EVENT_TITLE);
        }

        /**
         * A present, non-null calendar entry is rewritten with the map that getCalendar wraps
         * before the template map is returned.
         */
        public Map getExportTemplate() {
            if (template.containsKey(CALENDAR) && template.get(CALENDAR) != null) {
                template.put(CALENDAR, getCalendar().getExportCalendar());
            }
            return template;
        }

        public void setExportTemplate(Map template) {
            this.template = template;
        }

        public void setCalendar(ExportCalendar exportCalendar) {
            template.put(CALENDAR, exportCalendar.getExportCalendar());
        }

        public String getGuests() {
            if (template.containsKey(GUESTS)) {
                return (String) template.get(GUESTS);
            }

            return null;
        }

        public String getLocation() {
            if (template.containsKey(LOCATION)) {
                return (String) template.get(LOCATION);
            }

            return null;
        }

        public String getName() {
            if (template.containsKey(NAME)) {
                return (String) template.get(NAME);
            }

            return null;
        }

        public int getPrivacy() {
            if (template.containsKey(PRIVACY)) {
                return (int) template.get(PRIVACY);
            }

            return -1;
        }

        /**
         * Turns stored text into a comma-separated list, keeping the part before each colon and
         * skipping the colon plus the two characters after it. For example, with "15:ab30:cd" the
         * first colon is at 2, giving result "15" and offset 5. The next colon is at 7, which adds
         * ",30" and sets offset to 10, so the loop ends with "15,30". Text without a colon is
         * returned unchanged.
         */
        public String getReminder() {
            if (template.containsKey(REMINDER)) {
                String reminder = (String) template.get(REMINDER);
                if (reminder != null && reminder.contains(":")) {
                    int offset = 0;
                    String result = "";

                    offset = reminder.indexOf(":", offset);

                    result += reminder.substring(0, offset);

                    offset += 3;

                    while (offset < reminder.length()) {
                        result += ",";

                        int tmpOffset = offset;
                        offset = reminder.indexOf(":", offset);
                        result += reminder.substring(tmpOffset, offset);
                        offset += 3;
                    }

                    reminder = result;
                }

                return reminder;
            }

            return null;
        }

        /**
         * Both an absent key and a null stored array give null.
         */
        public String[] getLinkedContact() {
            if (template.containsKey(LINKED_CONTACT)) {
                String[] linkedContact = (String[]) template.get(LINKED_CONTACT);
                if (linkedContact != null) {
                    return linkedContact;
                }
            }

            return null;
        }

        public String getRrule() {
            if (template.containsKey(RRULE)) {
                return (String) template.get(RRULE);
            }

            return null;
        }

        public int getShowMeAs() {
            if (template.containsKey(SHOW_ME_AS)) {
                return (int) template.get(SHOW_ME_AS);
            }

            return -1;
        }

        public int getDuration() {
            if (template.containsKey(DURATION)) {
                return (int) template.get(DURATION);
            }

            return -1;
        }

        public String getTime() {
            if (template.containsKey(TIME)) {
                return (String) template.get(TIME);
            }

            return null;
        }

        /**
         * An absent key reads as false; setDefault only ever stores true.
         */
        public boolean isDefault() {
            return template.containsKey(IS_DEFAULT)
                    && (boolean) template.get(IS_DEFAULT);
        }

        public void setDefault() {
            template.put(IS_DEFAULT, true);
        }
    }

    /**
     * History entry stored as a string-to-string map, so every value comes back as a string.
     */
    public class ExportHistoryItem {

        private static final String ID = "id";
        private static final String CONTENT = "content";
        private static final String TIMESTAMP = "timestamp";
        private static final String COUNT = "count";

        private Map<String, String> history = new HashMap<>();

        private void init(String id, String content, String timestamp, String count) {
            history.put(ID, id);
            history.put(CONTENT, content);
            history.put(TIMESTAMP, timestamp);
            history.put(COUNT, count);
        }

        public String getId() {
            return history.get(ID);
        }

        public String getContent() {
            return history.get(CONTENT);
        }

        public String getCount() {
            return history.get(COUNT);
        }

        public Map getExportHistoryItem() {
            return history;
        }

        /**
         * Adopts the given map by reference without copying it.
         */
        public void setExportHistoryItem(Map<String, String> exportHistoryItem) {
            this.history = exportHistoryItem;
        }

        public String getTimestamp() {
            return history.get(TIMESTAMP);
        }

    }

}
