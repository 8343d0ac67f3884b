package ae.cynerix.zennetec.contentfulpages.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink and fade while they move away from the centre of the gallery.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // position is -1..1 while a page is partly visible, 0 when centred.
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationX(page.getWidth() * (1 - scale) / 2 * (position < 0 ? 1 : -1));
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
