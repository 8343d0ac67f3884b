/*
 * Shows one gallery page as a Volley NetworkImageView. The view loads the address from the "url"
 * argument through the app-wide shared ImageLoader.
 */
package ae.cynerix.zennetec.contentfulpages.fragments;

import ae.cynerix.zennetec.contentfulpages.R;
import ae.cynerix.zennetec.contentfulpages.support.VolleyImageRequest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;

/**
 * One gallery page: the image at argument "url", or image_not_available when it cannot be loaded.
 */
public class ViewpagerFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root is the NetworkImageView itself, so it is cast directly. It is inflated
        // with attachToRoot false because the pager adds the page view itself.
        NetworkImageView imgGallery = (NetworkImageView) inflater.inflate(R.layout.fragment_viewpager, container, false);
        // The error image is set before setImageUrl starts the load, so it is already in place for
        // a failed load.
        imgGallery.setErrorImageResId(R.drawable.image_not_available);
        // Arguments must have been set, as newInstance does; otherwise getArguments is null here.
        imgGallery.setImageUrl(getArguments().getString("url"),
                VolleyImageRequest.getInstance(getActivity()).getImageLoader());
        return imgGallery;
    }
}
