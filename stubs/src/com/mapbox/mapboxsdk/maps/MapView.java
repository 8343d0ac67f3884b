// Stand-in for the Mapbox class, no renderer: draws the annotations on a plain background and turns taps into marker/map clicks.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.mapbox.mapboxsdk.MapboxAccountManager;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

public class MapView extends View {

    private static final String TAG = "MapView";
    private static final String KEY_CAMERA = "mapbox_camera";
    private final MapboxMap map = new MapboxMap(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (MapboxAccountManager.getAccessToken() == null) {
            throw new IllegalStateException("MapboxAccountManager.start must be called before a MapView is created");
        }
        density = getResources().getDisplayMetrics().density;
    }

    /** Restores the camera kept by onSaveInstanceState. */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (camera != null) {
            map.setCameraPosition(new CameraPosition.Builder().target(new LatLng(camera[0], camera[1])).zoom(camera[2]).build());
        }
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDoubleArray(KEY_CAMERA, new double[]{camera.target.getLatitude(), camera.target.getLongitude(), camera.zoom});
    }

    /**
     * Unlike Mapbox, whose MapView drives its map renderer through these lifecycle calls, this
     * stub only logs here, and onPause and onLowMemory do the same.
     */
    public void onResume() {
        Log.v(TAG, "onResume: no renderer to resume");
    }

    public void onPause() {
        Log.v(TAG, "onPause: no renderer to pause");
    }

    public void onLowMemory() {
        Log.v(TAG, "onLowMemory: no tile cache to trim");
    }

    /** Drops map-ready callbacks not yet delivered. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Hands the map over on the main thread, after the caller's current lifecycle step. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A flat colour takes the place of the map tiles and style that Mapbox's MapView renders;
        // a style URL containing "dark" only picks the darker colour.
        canvas.drawColor(map.styleUrl != null && map.styleUrl.contains("dark") ? 0xFF343332 : 0xFFE9E5DC);
        paint.setStyle(Paint.Style.FILL);
        for (PolygonOptions polygon : map.polygons) {
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path(polygon.getPoints(), true), paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (PolylineOptions line : map.polylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth() * density);
            canvas.drawPath(path(line.getPoints(), false), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        for (Marker marker : map.markers) {
            RectF box = markerBox(marker);
            if (box == null) {
                continue;
            }
            if (marker.getIcon() != null) {
                canvas.drawBitmap(marker.getIcon().getBitmap(), null, box, null);
            } else {
                canvas.drawOval(box, paint);
            }
        }
        if (map.myLocationEnabled && map.myLocation != null) {
            PointF point = map.getProjection().toScreenLocation(new LatLng(map.myLocation));
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(point.x, point.y, 6 * density, paint);
        }
    }

    /** A tap on a marker (topmost first) goes to the marker listener, anywhere else to the map listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lifting is acted on, so, unlike Mapbox, dragging or pinching neither
        // pans nor zooms the map, and every event is consumed.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            RectF box = markerBox(marker);
            if (box != null && box.contains(event.getX(), event.getY())) {
                if (map.onMarkerClickListener != null) {
                    map.onMarkerClickListener.onMarkerClick(marker);
                }
                return true;
            }
        }
        if (map.onMapClickListener != null) {
            map.onMapClickListener.onMapClick(map.getProjection().fromScreenLocation(new PointF(event.getX(), event.getY())));
        }
        return true;
    }

    /** The icon's bounds with its bottom centre on the position (a 16 dp dot without icon); null without position. */
    private RectF markerBox(Marker marker) {
        if (marker.getPosition() == null) {
            return null;
        }
        PointF point = map.getProjection().toScreenLocation(marker.getPosition());
        float width = marker.getIcon() == null ? 16 * density : marker.getIcon().getBitmap().getWidth();
        float height = marker.getIcon() == null ? 16 * density : marker.getIcon().getBitmap().getHeight();
        return new RectF(point.x - width / 2, point.y - height, point.x + width / 2, point.y);
    }

    private Path path(List<LatLng> points, boolean closed) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF point = map.getProjection().toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        if (closed) {
            path.close();
        }
        return path;
    }
}
