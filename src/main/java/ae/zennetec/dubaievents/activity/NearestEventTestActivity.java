/*
 * Test host for NearestEventFragment: builds a full-screen FrameLayout in code and adds the
 * fragment to it. When the fragment reports an event interaction, EventListFragment replaces it in
 * the same container under the same tag. The other listener callbacks do nothing.
 */
package ae.zennetec.dubaievents.activity;

import ae.zennetec.dubaievents.R;
import ae.zennetec.dubaievents.fragments.EventListFragment;
import ae.zennetec.dubaievents.fragments.NearestEventFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

public class NearestEventTestActivity extends AppCompatActivity implements NearestEventFragment.OnEventInteractionListener, NearestEventFragment.OnFragmentLoadListener, EventListFragment.OnFragmentVisibleListener, EventListFragment.FragmentLoadedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout fl1 = new FrameLayout(this);
        // The container needs this id because both fragment transactions target it, and restored
        // fragments find their container by id.
        fl1.setId(R.id.nearestEventFragment_TestId);
        setContentView(fl1, fl);

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            addFragment();
        }

    }

    public void addFragment(){
        Fragment nearestEvent = NearestEventFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.nearestEventFragment_TestId, nearestEvent, "NearestEventFragment").commit();
    }

    /**
     * Returns the same tag string that both transactions use.
     */
    public String getTag(){
        return "NearestEventFragment";
    }

    @Override
    public void onEventListFragmentLoad(View view) {

    }

    @Override
    public void onEventInteraction(String link) {
        // The link argument is not used. The replacement keeps the "NearestEventFragment" tag, so
        // a lookup by that tag then finds the list fragment. No back stack entry is added, so Back
        // leaves the activity rather than returning to the nearest-event view.
        Fragment nearestEvent = EventListFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.nearestEventFragment_TestId, nearestEvent, "NearestEventFragment").commit();
    }

    @Override
    public void onFragmentLoad(View view) {

    }

    @Override
    public void onFragmentVisible(String fragTag) {

    }
}
