/*
 * Shows Place items in a RecyclerView as rows with a title, a short description, a network banner
 * image and an overlay that depends on text direction. Banners load through the shared Volley
 * ImageLoader from VolleyImageRequest, and the static PlacesFragment.isDay flag chooses the
 * loading placeholder. Each row's clicks go to one View.OnClickListener built in
 * setPlacesAdapterClickListener, which passes the clicked view to the registered
 * placeAdapterClickListener. That view carries its row's position in its tag. Recycling a holder
 * clears its overlay background.
 */
package ae.cynerix.zennetec.contentfulpages.adapters;

import ae.cynerix.zennetec.contentfulpages.R;
import ae.cynerix.zennetec.contentfulpages.fragments.PlacesFragment;
import ae.cynerix.zennetec.contentfulpages.models.Place;
import ae.cynerix.zennetec.contentfulpages.support.VolleyImageRequest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class PlacesAdapter extends RecyclerView.Adapter<PlacesAdapter.PlacesViewHolder> {

    /**
     * Held by reference as passed in; getItemCount and binding read it directly.
     */
    ArrayList<Place> mPlacesInfoList;
    Context mContext;
    private ImageLoader imageLoader;
    private View.OnClickListener onClickListener;
    private placeAdapterClickListener mPlacesAdapterClickListener;
    //image banner
    private String dummyImageUrl = "http://domain.name.com/image/000.jpg";

    public PlacesAdapter(ArrayList<Place> mPlaces, Context context) {

        this.mPlacesInfoList = mPlaces;
        this.mContext = context;
        imageLoader = VolleyImageRequest.getInstance(mContext).getImageLoader();
    }

    /**
     * Each PlacesViewHolder copies onClickListener into its root view when it is constructed. Call
     * this before rows are created: holders built earlier keep a null listener, and their rows do
     * nothing on click.
     */
    public void setPlacesAdapterClickListener(placeAdapterClickListener paramClickListener) {
        this.mPlacesAdapterClickListener = paramClickListener;
        this.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null to the setter leaves rows with a listener that does nothing.
                if (mPlacesAdapterClickListener != null) {
                    mPlacesAdapterClickListener.onPlacesAdapterClick(v);
                }
            }
        };
    }

    @Override
    public PlacesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.placeinfo_listitem, parent, false);

        PlacesViewHolder viewHolder = new PlacesViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PlacesViewHolder holder, int position) {

        Place currPlace = mPlacesInfoList.get(position);

        // The clicked view carries the position it had at bind time, which the click receiver can
        // read with getTag.
        holder.rootView.setTag(position);
        try {

            String strTitle = currPlace.strTitle;
            holder.txtTitle.setText(strTitle);

            String strShortDesc = currPlace.strShortDesc;
            holder.txtSubTitle.setText(strShortDesc);

            String dayUrl = "https:" + currPlace.strCellImageUrl + "?h=200";
            String nightUrl = "https:" + currPlace.strCellImageUrl + "?h=200";

            // Read on every bind. imageLoader.get, with a 300x190 maximum, shows the day or night
            // default while loading and image_not_available on error. setImageUrl then gives the
            // same URL to the NetworkImageView.
            if (PlacesFragment.isDay) {
                imageLoader.get(dayUrl,
                        ImageLoader.getImageListener(holder.imgBanner, R.drawable.day_places_default,
                                R.drawable.image_not_available),300,190);
                holder.imgBanner.setImageUrl(dayUrl, imageLoader);
            } else {
                imageLoader.get(nightUrl, ImageLoader.getImageListener
                        (holder.imgBanner, R.drawable.night_places_default,
                                R.drawable.image_not_available),300,190);
                holder.imgBanner.setImageUrl(nightUrl, imageLoader);
            }

            // "ar" in any case selects the right-to-left overlay and layout direction 1. Any other
            // value sets the left-to-right overlay and direction 0. Both branches set a
            // background, replacing the one clearAll removed.
            String strLanguageCode = mContext.getResources().getString(R.string.language);

            if (strLanguageCode.equalsIgnoreCase("ar")) {

                holder.overlayImgIV.setBackgroundResource(R.drawable.place_ol_rtlr);
                holder.llTitles.setLayoutDirection(1);//0 for ltr

            } else {
                holder.overlayImgIV.setBackgroundResource(R.drawable.place_ol_ltr);
                holder.llTitles.setLayoutDirection(0);
            }

        } catch (Exception ex) {
            // Any exception while binding is printed and swallowed, so a row can stay partly
            // filled.
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mPlacesInfoList.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // A bind after this still sets the title and description. The image and language steps
        // then throw NullPointerException inside the try and are only logged.
        imageLoader = null;
        mContext = null;
    }

    @Override
    public void onViewRecycled(PlacesViewHolder holder) {
        // Clearing the overlay means a recycled row shows no stale overlay until onBindViewHolder
        // sets it again.
        holder.clearAll();
    }

    /**
     * Interface to communicate between fragment and Adapter
     */
    public interface placeAdapterClickListener {
        public void onPlacesAdapterClick(View view);
    }

    public class PlacesViewHolder extends RecyclerView.ViewHolder {

        private NetworkImageView imgBanner;
        private TextView txtTitle;
        private TextView txtSubTitle;
        private View rootView;
        private LinearLayout llTitles;
        private ImageView overlayImgIV;

        public PlacesViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            llTitles = (LinearLayout) itemView.findViewById(R.id.llPlaceTitle);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtSubTitle = (TextView) itemView.findViewById(R.id.txtSubTitle);
            imgBanner = (NetworkImageView) itemView.findViewById(R.id.banner_bkg);
            overlayImgIV = (ImageView) itemView.findViewById(R.id.overlayImgIV);
            rootView.setOnClickListener(onClickListener);
        }

        private void clearAll() {
            overlayImgIV.setBackgroundResource(0);
        }
    }
}
