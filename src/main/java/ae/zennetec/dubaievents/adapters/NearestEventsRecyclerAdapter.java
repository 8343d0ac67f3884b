/*
 * Binds Events to compact rows with an image, a title and a date made of day, month abbreviation
 * and year. An empty list shows one loading_events row, and the noDataFlag set in getItemCount
 * keeps binding away from that row. Images go through the Volley ImageLoader from the
 * VolleyImageRequest singleton, scaled to at most 200x126. On detach the adapter clears the
 * caller's list, since it holds that list by reference.
 */
package ae.zennetec.dubaievents.adapters;

import ae.zennetec.dubaievents.R;
import ae.zennetec.dubaievents.models.Events;
import ae.cynerix.zennetec.contentfulpages.support.VolleyImageRequest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NearestEventsRecyclerAdapter extends RecyclerView.Adapter<NearestEventsRecyclerAdapter.MyViewHolder> {


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView eventTitleTV;
        public NetworkImageView eventImageIV;
        private TextView eventDateTV;
        private Picasso picasso;

        public MyViewHolder(View view) {
            super(view);
            this.rootView = view;
            eventTitleTV = (TextView) view.findViewById(R.id.eventTitleTV);
            eventImageIV = (NetworkImageView) view.findViewById(R.id.eventImageIV) ;
            eventDateTV = (TextView) view.findViewById(R.id.eventDateTV);
        }

        public void clearAll(){
            if (eventImageIV != null) {
            }
        }

    }
    private List<Events> events;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * Written by getItemCount and read by onBindViewHolder. It relies on the RecyclerView asking
     * for the count before it binds.
     */
    private Boolean noDataFlag = false;

    public NearestEventsRecyclerAdapter(){}

    /**
     * The list is stored without copying and must not be null, because getItemCount and
     * getItemViewType call size() on it unchecked.
     */
    public NearestEventsRecyclerAdapter(Context context, List<Events> events) {
        this.events = events;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // viewType 1 marks the loading row. An empty list inflates loading_events
        // for its single row.
        if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nearest_events_list, parent, false);
        }else{
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loading_events, parent, false);
        }
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (events.size() > 0 && !noDataFlag ) {
            String eventName = this.events.get(position).getEventName() ;
            String eventDate = this.events.get(position).getEventStartDateTime();
            this.events.get(position).getEventID();

            // Stores the whole Events object on the row so click handling can read it back from
            // the view.
            holder.rootView.setTag(R.id.eventIdTag, this.events.get(position));

            Date date = new Date();
            // No Locale is given, so parsing uses the device default, unlike the English
            // formatters below. If parsing fails, date keeps the current time.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
            try {
                date = df.parse(eventDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat nwDay = new SimpleDateFormat("dd", Locale.ENGLISH);
            SimpleDateFormat nwMonth = new SimpleDateFormat("MMM", Locale.ENGLISH);
            SimpleDateFormat nwTime = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            SimpleDateFormat nwYear = new SimpleDateFormat("yyyy", Locale.ENGLISH);

            String eventImagePath = this.events.get(position).getEventImagePath();
            imageLoader = VolleyImageRequest.getInstance(context).getImageLoader();
            // Requests the bitmap scaled to at most 200x126 and shows image_not_available while it
            // loads or if it fails. setImageUrl then ties the view to the same URL through the
            // same loader.
            imageLoader.get(eventImagePath, ImageLoader.getImageListener(holder.eventImageIV, R.drawable.image_not_available, R.drawable.image_not_available), 200, 126);
            holder.eventImageIV.setImageUrl(eventImagePath, imageLoader);

            String eventDateText = "";
            // Gives a two-digit day, the English month abbreviation and a four-digit year,
            // separated by single spaces.
            eventDateText = nwDay.format(date) +" "+nwMonth.format(date)+" "+nwYear.format(date);
            holder.eventTitleTV.setText(eventName);
            holder.eventDateTV.setText(eventDateText);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same emptiness test as getItemCount, so the single placeholder row always gets
        // type 1 and the loading layout.
        return (events.size() <= 0) ? 1 : 0;
    }

    /**
     * An empty list reports one placeholder row and sets noDataFlag for onBindViewHolder.
     */
    @Override
    public int getItemCount() {
        if (events.size() <= 0) {
            noDataFlag = true;
            return 1;
        }else{
            noDataFlag = false;
            return events.size();
        }
    }

    public List<Events> getEvents() {
        return events;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller must call a notify
     * method and must not pass null.
     */
    public void setEvents(List<Events> events) {
        this.events = events;
    }

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
    }

    /**
     * Clears the caller's list, since it is the same object passed in, then drops the references.
     * The adapter cannot bind again after this.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        context = null;
        if (events != null){
            events.clear();
        }
        events = null;
        context = null;
        if (imageLoader != null){
            imageLoader = null;
        }
    }
}
