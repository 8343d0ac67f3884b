/*
 * Builds a carousel page that is shown exactly like ViewpagerFragment. It stores the image address
 * under the "url" argument, which ViewpagerFragment reads when it creates its view.
 */
package ae.cynerix.zennetec.contentfulpages.fragments;

import android.os.Bundle;

/**
 * A page of the fact's image carousel.
 */
public class FactsImageCarouselFragment extends ViewpagerFragment {

    public static FactsImageCarouselFragment newInstance(String url) {
        FactsImageCarouselFragment fragment = new FactsImageCarouselFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }
}
