// Stand-in for the Answers event base: an event name with its attributes, for the log line.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent<T>> {
    private final String name;
    final Map<String, Object> attributes = new LinkedHashMap<>();

    AnswersEvent(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    T put(String key, Object value) {
        attributes.put(key, value);
        return (T) this;
    }

    public T putCustomAttribute(String key, String value) {
        return put(key, value);
    }

    @Override
    public String toString() {
        return name + " " + attributes;
    }
}
