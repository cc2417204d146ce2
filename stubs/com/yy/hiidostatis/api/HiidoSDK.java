/** Stand-in for the host app's statistics SDK: records every event it is asked to report. */
package com.yy.hiidostatis.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HiidoSDK {

    /** One reported event. kind is "times" for reportTimesEvent, "event" for reportEvent. */
    public static final class Event {
        public final String kind;
        public final long uid;
        public final String eventId;
        public final String label;

        public Event(String kind, long uid, String eventId, String label) {
            this.kind = kind;
            this.uid = uid;
            this.eventId = eventId;
            this.label = label;
        }

        @Override
        public String toString() {
            return kind + ":" + eventId + "/" + label + " uid=" + uid;
        }
    }

    private static final HiidoSDK INSTANCE = new HiidoSDK();

    private final List<Event> events = new CopyOnWriteArrayList<>();

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    public void reportTimesEvent(long uid, String eventId, String label) {
        events.add(new Event("times", uid, eventId, label));
    }

    public void reportEvent(long uid, String eventId, String label) {
        events.add(new Event("event", uid, eventId, label));
    }

    /** The events reported so far, oldest first. */
    public List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    /** The labels reported so far (both kinds), oldest first. */
    public List<String> getLabels() {
        List<String> labels = new ArrayList<>();
        for (Event event : events) {
            labels.add(event.label);
        }
        return labels;
    }

    public static void reset() {
        INSTANCE.events.clear();
    }
}
