// Stand-in for the ResideMenu side menu: wraps the activity's content; when a side opens, the
// content shrinks aside over a full-size background image (id iv_background) and that side's
// menu shows. A horizontal swipe from an enabled edge opens it; a touch on the content closes it.
package com.special.ResideMenu;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResideMenu extends FrameLayout {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private final ImageView background;
    private final View[] menus = new View[2];
    private final boolean[] swipeDisabled = new boolean[2];
    // Filled from background threads too.
    private final List<View> ignoredViews = Collections.synchronizedList(new ArrayList<View>());
    private final int edgeSize;
    private final int touchSlop;
    private View content;
    private boolean use3D;
    private int openDirection = -1;
    private int swipeDirection = -1;
    private float downX;
    private float downY;
    private boolean handled;

    public ResideMenu(Activity activity, int leftLayout, int rightLayout) {
        super(activity);
        background = new ImageView(activity);
        background.setId(getResources().getIdentifier("iv_background", "id", activity.getPackageName()));
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        background.setVisibility(GONE);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menus[DIRECTION_LEFT] = addMenu(leftLayout, Gravity.LEFT);
        menus[DIRECTION_RIGHT] = addMenu(rightLayout, Gravity.RIGHT);
        edgeSize = (int) (30 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    private View addMenu(int layout, int gravity) {
        if (layout == -1) {
            return null;
        }
        View menu = LayoutInflater.from(getContext()).inflate(layout, this, false);
        ((LayoutParams) menu.getLayoutParams()).gravity = gravity;
        menu.setVisibility(GONE);
        addView(menu);
        return menu;
    }

    public View getLeftMenuView() {
        return menus[DIRECTION_LEFT];
    }

    public View getRightMenuView() {
        return menus[DIRECTION_RIGHT];
    }

    public void setSwipeDirectionDisable(int direction) {
        swipeDisabled[direction] = true;
    }

    /** Tilts the content in depth while the menu is open. */
    public void setUse3D(boolean use3D) {
        this.use3D = use3D;
    }

    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    /** Moves the activity's content into this layout, which takes its place in the decor view. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Applies the open layout at once with no animation, whereas the library animates the content
     * shrinking aside.
     */
    public void openMenu(int direction) {
        if (menus[direction] == null) {
            return;
        }
        closeMenu();
        openDirection = direction;
        background.setVisibility(VISIBLE);
        menus[direction].setVisibility(VISIBLE);
        if (content != null) {
            int side = direction == DIRECTION_LEFT ? 1 : -1;
            content.setScaleX(0.7f);
            content.setScaleY(0.7f);
            content.setTranslationX(side * getWidth() * 0.55f);
            content.setRotationY(use3D ? -side * 10f : 0f);
        }
    }

    /**
     * Restores the content at once, without the library's closing animation.
     */
    public void closeMenu() {
        if (openDirection == -1) {
            return;
        }
        menus[openDirection].setVisibility(GONE);
        background.setVisibility(GONE);
        openDirection = -1;
        if (content != null) {
            content.setScaleX(1f);
            content.setScaleY(1f);
            content.setTranslationX(0f);
            content.setRotationY(0f);
        }
    }

    public boolean isOpened() {
        return openDirection != -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Also reached when no child takes the touch; swallows the rest of a handled gesture.
        if (!handled) {
            track(ev);
        }
        return handled || swipeDirection != -1;
    }

    // Returns true once the gesture has opened or closed the menu.
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swipeDirection = -1;
                handled = false;
                if (isOpened()) {
                    if (!isOver(menus[openDirection], ev)) {
                        closeMenu();
                        handled = true;
                    }
                } else if (!isOverIgnoredView(ev)) {
                    if (downX < edgeSize && canSwipe(DIRECTION_LEFT)) {
                        swipeDirection = DIRECTION_LEFT;
                    } else if (downX > getWidth() - edgeSize && canSwipe(DIRECTION_RIGHT)) {
                        swipeDirection = DIRECTION_RIGHT;
                    }
                }
                break;
            // Opens the menu in one step once the move passes the slop, instead of scaling the
            // content along with the finger as the library does.
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                boolean inward = swipeDirection == DIRECTION_LEFT ? dx > touchSlop : -dx > touchSlop;
                if (swipeDirection != -1 && inward && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    openMenu(swipeDirection);
                    swipeDirection = -1;
                    handled = true;
                }
                break;
        }
        return handled;
    }

    private boolean canSwipe(int direction) {
        return menus[direction] != null && !swipeDisabled[direction];
    }

    private static boolean isOver(View view, MotionEvent ev) {
        Rect rect = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(rect)
                && rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    private boolean isOverIgnoredView(MotionEvent ev) {
        synchronized (ignoredViews) {
            for (View view : ignoredViews) {
                if (isOver(view, ev)) {
                    return true;
                }
            }
        }
        return false;
    }
}
