// Stand-in for the Answers analytics kit: logs each event with its attributes (tag "Answers").
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        log(event);
    }

    public void logLogin(LoginEvent event) {
        log(event);
    }

    public void logSignUp(SignUpEvent event) {
        log(event);
    }

    private void log(AnswersEvent<?> event) {
        Log.i("Answers", event.toString());
    }
}
