package ae.cynerix.zennetec.contentfulpages.support;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the places list and map tabs. It pages only through its tabs: a swipe belongs to the
 * page, so dragging the map pans the map instead of switching tabs.
 */
public class PlacesViewPager extends ViewPager {

    public PlacesViewPager(Context context) {
        super(context);
    }

    public PlacesViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
