// Stand-in for the Answers sign-up event: records the method and whether it succeeded.
package com.crashlytics.android.answers;

public class SignUpEvent extends AnswersEvent<SignUpEvent> {
    public SignUpEvent() {
        super("Sign up");
    }

    public SignUpEvent putMethod(String method) {
        return put("method", method);
    }

    public SignUpEvent putSuccess(boolean success) {
        return put("success", success);
    }
}
