/*
 * Gson TypeToken subclass keeping ArrayList<EventAttendee>'s element type for deserializing
 * attendee lists.
 */
package com.welmerel.bizcal.ui;

import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AttendeeListTypeToken extends TypeToken<ArrayList<EventAttendee>> {
    AttendeeListTypeToken(MainActivity mainActivity) {
    }
}
