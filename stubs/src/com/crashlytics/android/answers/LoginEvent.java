// Stand-in for the Answers login event: records the method and whether it succeeded.
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent<LoginEvent> {
    public LoginEvent() {
        super("Login");
    }

    public LoginEvent putMethod(String method) {
        return put("method", method);
    }

    public LoginEvent putSuccess(boolean success) {
        return put("success", success);
    }
}
