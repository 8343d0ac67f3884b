/*
 * Base class for the visa form steps, declaring the hooks each step implements and shared helpers
 * for spinner tint and field focus. onActivityCreated caches the activity and builds mLocale from
 * the appLocale string resource, so subclasses that call super have both from then on.
 */
package ae.zalratro.smarttraveler.fragments.new_visa;

import ae.zalratro.smarttraveler.R;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Spinner;

import java.util.Locale;

public abstract class StepFormFragment  extends Fragment {
    /**
     * Tints the spinner's background, including its arrow, with the edt_hint1 colour using
     * SRC_ATOP; from Android N on, the theme-aware getColor overload is used.
     */
    protected void setSpinnerArrowColor(Spinner spnCountry) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spnCountry.getBackground().setColorFilter(getResources().getColor(R.color.edt_hint1, null), PorterDuff.Mode.SRC_ATOP);
        } else {
            //noinspection deprecation
            spnCountry.getBackground().setColorFilter(getResources().getColor(R.color.edt_hint1), PorterDuff.Mode.SRC_ATOP);
        }
    }

    NestedScrollView scrollView;
    Activity activity;
    View mainView;
    Locale mLocale;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        mLocale = new Locale(getString(R.string.appLocale));
    }

    abstract boolean isValid();
    abstract void populateValues();
    abstract void initialiseViews(Bundle savedInstanceState);
    public abstract void populateFields(@Nullable Bundle savedInstanceState);

    /**
     * A focusable view simply takes focus. Otherwise, if a subclass has set scrollView, the scroll
     * view is moved to the view's bottom coordinate; the move is posted so it runs after any
     * pending layout. A null view does nothing.
     */
    protected final void focusOnView(final View scrollToView) {
        if (scrollToView != null) {
            if (scrollToView.isFocusable()) {
                scrollToView.requestFocus();
            } else if (scrollView != null) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, scrollToView.getBottom());
                    }
                });
            }
        }
    }
}
