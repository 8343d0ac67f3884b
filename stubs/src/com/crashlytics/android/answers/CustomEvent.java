// Stand-in for the Answers custom event: a named event with attributes.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {
    public CustomEvent(String name) {
        super(name);
    }
}
