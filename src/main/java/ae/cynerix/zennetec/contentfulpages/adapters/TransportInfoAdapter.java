/*
 * Lists TransportInfo entries in a RecyclerView, each row showing a title, a subtitle and a banner
 * loaded through the shared Volley ImageLoader. On every bind, the static
 * TransportListFragment.isDay flag picks between the entry's day and night list images. Each row's
 * click goes straight to the registered transportAdapterClickListener with the clicked view. No
 * position is stored on the view.
 */
package ae.cynerix.zennetec.contentfulpages.adapters;

import ae.cynerix.zennetec.contentfulpages.R;
import ae.cynerix.zennetec.contentfulpages.fragments.TransportListFragment;
import ae.cynerix.zennetec.contentfulpages.models.TransportInfo;
import ae.cynerix.zennetec.contentfulpages.support.VolleyImageRequest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class TransportInfoAdapter extends RecyclerView.Adapter<TransportInfoAdapter.ViewHolder> {

    ArrayList<TransportInfo> mTransportInfoList;
    Context mContext;
    private ImageLoader imageLoader;
    private transportAdapterClickListener mTransportAdapterClickListener;
    String strLanCode;

    /**
     * The list is held by reference; getItemCount and binding read it directly.
     */
    public TransportInfoAdapter(ArrayList<TransportInfo> mEntries, Context context) {
        super();
        this.mTransportInfoList = mEntries;
        this.mContext = context;
        imageLoader = VolleyImageRequest.getInstance(mContext).getImageLoader();
    }

    /**
     * Row listeners read this field when a click happens, not when the holder is built. It can
     * therefore be set at any time, but it must be non-null before a row is clicked.
     */
    public void setTransportAdapterClickListener(transportAdapterClickListener paramClickListener) {
        this.mTransportAdapterClickListener = paramClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transportinfo_listitem, parent, false);

        ViewHolder viewHolder = new ViewHolder(rootView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Throws IndexOutOfBoundsException outside the try if position is out of the list's range.
        TransportInfo currTransport = mTransportInfoList.get(position);
        try {

            String strTitle = currTransport.title;
            holder.txtTitle.setText(strTitle);

            String strSubTitle = currTransport.listSubTitle;
            holder.txtSubTitle.setText(strSubTitle);

            String dayUrl = "https:" + currTransport.dayListImage + "?h=200";
            String nightUrl = "https:" + currTransport.nightListImage + "?h=200";

            if (TransportListFragment.isDay) {
                // A default resource of 0 makes Volley's listener set no placeholder while
                // loading; image_not_available is shown on error. The 300x190 maximum matches
                // PlacesAdapter.
                imageLoader.get(dayUrl, ImageLoader.getImageListener(holder.imgBanner, 0,
                        R.drawable.image_not_available),300,190);
                holder.imgBanner.setImageUrl(dayUrl, imageLoader);
            } else {
                imageLoader.get(nightUrl, ImageLoader.getImageListener
                        (holder.imgBanner, 0,
                                R.drawable.image_not_available),300,190);
                holder.imgBanner.setImageUrl(nightUrl, imageLoader);
            }

        } catch (Exception ex) {
            // Errors from the text and image steps are printed and swallowed, so one bad entry
            // doesn't stop the list from binding.
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mTransportInfoList.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // After this, the image step of any later bind throws inside the try and is logged. Rows
        // keep their click listeners, which now see a null mTransportAdapterClickListener.
        imageLoader = null;
        mContext = null;
        mTransportAdapterClickListener = null;
    }

    /**
     * Interface to communicate between fragment and Adapter
     */
    public interface transportAdapterClickListener {
        public void onTransportAdapterClick(View view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtTitle;
        public TextView txtSubTitle;
        public NetworkImageView imgBanner;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtSubTitle = (TextView) itemView.findViewById(R.id.txtSubTitle);
            imgBanner = (NetworkImageView) itemView.findViewById(R.id.banner_bkg);

            // One anonymous listener is created per holder and calls the adapter's current
            // mTransportAdapterClickListener with the row's root view.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTransportAdapterClickListener.onTransportAdapterClick(v);
                }
            });

        }
    }
}
