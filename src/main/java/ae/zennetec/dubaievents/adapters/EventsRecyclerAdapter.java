/*
 * Binds a list of Events to rows showing the day, a localized month, the year, the title, an image
 * and a row of category tags. Tag labels are looked up in the categories map by the ids parsed
 * from each event. An empty list yields a single no_events placeholder row. Images go through the
 * Volley ImageLoader from the VolleyImageRequest singleton into a NetworkImageView. The list and
 * map are held by reference, so onDetachedFromRecyclerView empties the caller's own collections.
 */
package ae.zennetec.dubaievents.adapters;

import ae.zennetec.dubaievents.R;
import ae.zennetec.dubaievents.models.Events;
import ae.cynerix.zennetec.contentfulpages.support.VolleyImageRequest;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class EventsRecyclerAdapter extends RecyclerView.Adapter<EventsRecyclerAdapter.MyViewHolder> {


    /**
     * Caches the views of one row so binding does no repeated findViewById lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView eventTitleTV;
        public NetworkImageView eventImageIV;
        private TextView eventDayTv;
        private TextView eventMonthTv;
        private TextView eventStartTimeTv;
        private Picasso picasso;
        private TextView eventStartDate;
        private TextView eventStartTime;
        private LinearLayout eventTagsLL;

        public MyViewHolder(View view) {
            super(view);
            this.rootView = view;
            eventTitleTV = (TextView) view.findViewById(R.id.eventTitleTV);
            eventImageIV = (NetworkImageView) view.findViewById(R.id.eventImageIV) ;
            eventDayTv =  (TextView) view.findViewById(R.id.event_day_tv) ;
            eventMonthTv =  (TextView) view.findViewById(R.id.event_month_tv) ;
            eventStartTimeTv =  (TextView) view.findViewById(R.id.event_start_time_tv) ;
            eventTagsLL =  (LinearLayout) view.findViewById(R.id.eventTagsLL);
        }

        public void clearAll(){
            if (eventImageIV != null) {
            }
        }

    }
    private List<Events> events;
    /**
     * Maps a category id, as found in an event's categories string, to the label shown in its tag.
     */
    private HashMap<String, String> categories;
    private Context context;
    private ImageLoader imageLoader;
    private Boolean noDataFlag = false;

    public EventsRecyclerAdapter(){}

    /**
     * Stores the list and map as given, without copying, so later changes by the caller show up at
     * the next bind.
     */
    public EventsRecyclerAdapter(Context context, HashMap<String, String> categories, List<Events> events) {
        this.events = events;
        this.categories =categories;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // getItemViewType gives the placeholder row its own view type, so for an empty list the
        // holder created uses no_events and is never reused for an event row.
        if (viewType != 1) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.events_list, parent, false);
        }else{
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.no_events, parent, false);
        }
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // With an empty list the only row is the placeholder, which has no fields to fill.
        if (events.size() > 0) {
            this.events.get(position).getEventID();
            String eventName = this.events.get(position).getEventName();
            String eventDate = this.events.get(position).getEventStartDateTime();
            String catIDs = this.events.get(position).getCategories();
            // Turns a JSON-like array string into ids: "[\"12\",\"34\"]" becomes "12,34" and then
            // {"12","34"}. A space after a comma stays part of the id, and the map lookup for that
            // id then finds no label.
            catIDs = catIDs.replace("[", "");
            catIDs = catIDs.replace("]", "");
            catIDs = catIDs.replace("\"", "");
            String catIDArr[] = catIDs.split(",");
            // Stores the whole Events object on the row so click handling can read it back from
            // the view.
            holder.rootView.setTag(R.id.eventIdTag, this.events.get(position));

            Date date = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.ENGLISH);
            try {
                // If parsing fails, date keeps the current time from new Date(), so the row shows
                // today's day and year.
                date = df.parse(eventDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat nwDay = new SimpleDateFormat("dd", Locale.ENGLISH);
            SimpleDateFormat nwMonth = new SimpleDateFormat("MMM", Locale.ENGLISH);
            SimpleDateFormat nwTime = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            SimpleDateFormat nwYear = new SimpleDateFormat("yyyy", Locale.ENGLISH);

            // The English abbreviation is lowercased, e.g. "Mar" becomes "mar", and used as a
            // string resource name. A resource must exist for each month, because getIdentifier
            // returns 0 when none is found and getString(0) throws.
            String stringMonth = nwMonth.format(date).toString().toLowerCase();
            int monthId = context.getResources().getIdentifier(stringMonth, "string", context.getPackageName());
            // localized month name from the string resources
            String monthString = context.getResources().getString(monthId);

            holder.eventDayTv.setText(nwDay.format(date).toString());
            holder.eventMonthTv.setText(monthString.toUpperCase());
            // The view named for the start time receives the year here.
            holder.eventStartTimeTv.setText(nwYear.format(date).toString());

            // Rows are recycled, so tags left from the previous event must be removed before
            // adding new ones.
            holder.eventTagsLL.removeAllViews();
            for (String key : catIDArr) {
                TextView tv = new TextView(context);
                String keyText = categories.get(key);
                tv.setText(keyText);
                // setPadding and setMargins take pixels, while setTextSize(12) is in sp.
                tv.setPadding(15, 2, 15, 2);
                tv.setTextSize(12);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.setMargins(5, 5, 5, 5);
                tv.setLayoutParams(llp);
                tv.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.eventTagText, null));
                tv.setBackgroundResource(R.drawable.tag_rounded_corner);
                // An id missing from the map, or one with a blank label, adds no tag. The TextView
                // built for it is simply discarded.
                if (keyText != null && !keyText.trim().isEmpty()) {
                    holder.eventTagsLL.addView(tv);
                }
            }

            holder.eventTitleTV.setText(eventName);
            String eventImagePath = this.events.get(position).getEventImagePath();
            // The first call requests the bitmap scaled to at most 300x190 and shows
            // image_not_available while it loads or if it fails. setImageUrl then ties the
            // NetworkImageView to the same URL through the same loader.
            imageLoader = VolleyImageRequest.getInstance(context).getImageLoader();
            imageLoader.get(eventImagePath, ImageLoader.getImageListener(holder.eventImageIV, R.drawable.image_not_available, R.drawable.image_not_available), 300, 190);
            holder.eventImageIV.setImageUrl(eventImagePath, imageLoader);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // super returns the default type 0, which onCreateViewHolder treats as an event row.
        if (events != null && events.size() > 0) {
            return super.getItemViewType(position);
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // A null list also reports one row, the placeholder.
        if (events != null){
            if (events.size() <= 0) {
                noDataFlag = true;
                return 1;
            }else{
                noDataFlag = false;
                return events.size();
            }
        }
        return 1;
    }

    public List<Events> getEvents() {
        return events;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller must call a notify
     * method afterwards.
     */
    public void setEvents(List<Events> events) {
        this.events = events;
    }

    public HashMap<String, String> getCategories() {
        return categories;
    }

    public void setCategories(HashMap<String, String> categories) {
        this.categories = categories;
    }

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
    }

    /**
     * Clears the caller's list and map, since they are the same objects passed in, then drops
     * every reference. The adapter has no setter for context, so it cannot be shown again after
     * this.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (events != null){
            events.clear();
        }
        events = null;
        if (categories != null){
            categories.clear();
        }
        categories = null;
        context = null;
        if (imageLoader != null){
            imageLoader = null;
        }
    }
}
