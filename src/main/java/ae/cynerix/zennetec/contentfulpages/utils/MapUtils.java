package ae.cynerix.zennetec.contentfulpages.utils;

import ae.cynerix.zennetec.contentfulpages.R;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationListener;
import com.mapbox.mapboxsdk.location.LocationServices;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Custom MapUtils to make the predefined operations like adding the custom icon
 * that gets applied to the mapView
 */
public class MapUtils {

    //Icon types
    private static final int REGULAR_ICON = 0;
    /**
     * Type codes accepted by getIcon. Any other value reaches fromDrawable with a null drawable
     * and zero size.
     */
    private static final int SELECTED_ICON = 1;

    //Permission Settings
    private static MapUtils mapUtilsInstance = null;
    /**
     * Request code passed to requestPermissions; the activity's permission result callback
     * receives this value.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Folder under the external storage root. savebitmap and getThumbnail both build their paths
     * from it, so they must agree.
     */
    private static final String APP_PATH_SD_CARD = "/SmartTraveller/";


    /**
     * Last non-null fix seen by a listener from enableLocation; null until the first update
     * arrives.
     */
    public Location userCurrLocation;

    private LocationListener locationListener;

    private MapUtils() {

    }

    public static MapUtils getMapUtilsInstance() {

        if(mapUtilsInstance == null)
            mapUtilsInstance = new MapUtils();
        return mapUtilsInstance;
    }

    /**
     * Enable user current location and sets zoom level of the location fetched
     * @param locationServices
     * @param mapboxMap
     * @param zoomLevel
     */
    public void enableLocation(LocationServices locationServices, MapboxMap mapboxMap, final int zoomLevel){
        // Final copy so the anonymous listener can capture the map.
        final MapboxMap map = mapboxMap;
        // The listener from the previous call is removed before the new one is added.
        if (locationListener != null) {
            locationServices.removeLocationListener(locationListener);
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Null fixes are ignored, so userCurrLocation and the camera keep their previous
                // values.
                if (location != null) {
                    userCurrLocation = location;
                    map.setCameraPosition(new CameraPosition.Builder()
                            .target(new LatLng(location))
                            .zoom(zoomLevel)
                            .build());
                }
            }
        };
        locationServices.addLocationListener(locationListener);
        mapboxMap.setMyLocationEnabled(true);
    }

    /**
     * Get the appropriate icon for mapview Icon creation
     * Icon types regular icon and selected icon are created by scaling factor.
     */
    public Icon getIcon (int type, Context mContext) {

        //Custom Marker
        Icon icon;
        icon = null;

        // Any failure is printed and null is returned, so callers must handle a null icon.
        try {
            IconFactory iconFactory = IconFactory.getInstance(mContext);
            Drawable iconDrawable = null;
            float widthInDP = 0.0f;
            float heightInDP = 0.0f;
            int iconWidth = 0;
            int iconHeight = 0;
            Resources r = mContext.getResources();
            switch (type){
                case REGULAR_ICON:
                     iconDrawable = ContextCompat.getDrawable(mContext, R.drawable.custom_marker);
                    // The cast needs a bitmap-backed drawable. Any other drawable type throws
                    // ClassCastException, and the catch turns that into a null return.
                    Bitmap bmpIcon = ((BitmapDrawable)iconDrawable).getBitmap();
                    // Height-to-width ratio keeps the source aspect. For example, a 40x60 bitmap
                    // gives 1.5, so 20 dp wide becomes 30 dp tall.
                    float iconRatio = (float)bmpIcon.getHeight()/(float)bmpIcon.getWidth();
                    widthInDP = 20;
                    heightInDP = widthInDP * iconRatio;
                    // dp are converted to pixels and then truncated; at density 2.0, 20 dp gives
                    // 40 px.
                    iconWidth = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP,
                            widthInDP, r.getDisplayMetrics() );
                    iconHeight = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP,
                            heightInDP, r.getDisplayMetrics() );
                    break;
                case SELECTED_ICON:
                    iconDrawable = ContextCompat.getDrawable(mContext, R.drawable.custom_marker_selected);
                    Bitmap bmpIcon1 = ((BitmapDrawable)iconDrawable).getBitmap();
                    float iconRatio1 = (float)bmpIcon1.getHeight()/(float)bmpIcon1.getWidth();
                    // Selected markers are 30 dp wide against 20 dp for regular ones; height
                    // follows the same ratio.
                    widthInDP = 30;
                    heightInDP = widthInDP * iconRatio1;
                    iconWidth = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP,
                            widthInDP, r.getDisplayMetrics() );
                    iconHeight = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP,
                            heightInDP, r.getDisplayMetrics() );
                    break;
            }
            icon = iconFactory.fromDrawable(iconDrawable, iconWidth, iconHeight);
        } catch (Exception E) {
            E.printStackTrace();
        }
        return icon;
    }

    /**
     * Save the icon locally so that when needed it gets fetched from SD CARD only
     * @param filename
     * @param bmpIcon
     * @param mContext
     * @return true if the icon was saved
     */
    public boolean savebitmap(String filename, Bitmap bmpIcon, Context mContext) {
        boolean blnSuccess = false;
        // APP_PATH_SD_CARD ends in a slash, so the filename can be joined directly.
        String fullpath = Environment.getExternalStorageDirectory().getAbsolutePath() + APP_PATH_SD_CARD;
        try {
            int permission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Without write permission nothing is written and false is returned; this method never
            // requests the permission.
            if (permission == PackageManager.PERMISSION_GRANTED){
                final File dir = new File(fullpath);
                if (!dir.exists()) {
                    // The mkdirs result is ignored. If the folder cannot be made, opening the
                    // stream throws and false is returned.
                    dir.mkdirs();
                }
                final File file = new File(fullpath, filename);
                // createNewFile returns false for an existing file; the stream below overwrites it
                // either way.
                file.createNewFile();
                final OutputStream fOut = new FileOutputStream(file);

                try {
                    // 100 means no compression, the lower you go, the stronger the compression
                    bmpIcon.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                } finally {
                    fOut.close();
                }
                // Reached only after compress, flush and close all return without throwing.
                blnSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blnSuccess;
    }

    /**
     * Get the icon if found in where it was saved either local to application or SD CARD
     * @param filename
     * @param mContext
     * @return the icon, or null if it was not found
     */
    public Bitmap getThumbnail(String filename, Context mContext) {

        Bitmap bmpIcon = null;
        // Write permission is required even for reading. Without it null is returned, and the
        // private-files fallback is skipped too.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            String fullpath = Environment.getExternalStorageDirectory().getAbsolutePath() + APP_PATH_SD_CARD;
            try {
                // decodeFile returns null rather than throwing for a missing or undecodable file,
                // which sends control to the fallback below.
                bmpIcon = BitmapFactory.decodeFile(fullpath + "/" + filename);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fall back to the application's private files
            if (bmpIcon == null){
                try {
                    // Resolves the name inside the app's private files directory. A missing file
                    // throws FileNotFoundException, which is caught and leaves the result null.
                    File filePath = mContext.getFileStreamPath(filename);
                    FileInputStream fi = new FileInputStream(filePath);
                    try {
                        bmpIcon = BitmapFactory.decodeStream(fi);
                    } finally {
                        fi.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return bmpIcon;
    }

    /**
     * Checks if the application has already been provided permission to access the storage
     * If not prompts for the permission from the user
     * @param activity
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only write permission is checked, but read and write are requested together.
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }
}
