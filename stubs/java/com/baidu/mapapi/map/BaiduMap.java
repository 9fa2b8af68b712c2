// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap): keeps the map status and the
// markers of a MapView. Status changes are reported to the listener after the call, on the main
// looper, as a real animation ends later; marker taps go to the marker-click listeners.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        /** True when the tap is handled, so later listeners are not called. */
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<OnMarkerClickListener> markerClickListeners = new ArrayList<OnMarkerClickListener>();
    private OnMapStatusChangeListener statusListener;
    /** Not reported until an update is animated. */
    private MapStatus status = new MapStatus(12, new LatLng(39.915, 116.404));

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** This stand-in draws no location layer. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    /** Adds a listener; earlier ones stay. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        if (listener != null) {
            markerClickListeners.add(listener);
        }
    }

    /** Returns a Marker for MarkerOptions (the only options there are). */
    public Overlay addOverlay(OverlayOptions options) {
        MarkerOptions markerOptions = (MarkerOptions) options;
        View view = markerOptions.icon == null ? null : markerOptions.icon.view;
        final Marker marker = new Marker(markerOptions.position, markerOptions.extraInfo, view);
        markers.add(marker);
        if (view != null) {
            mapView.addMarkerView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMarkerTapped(marker);
                }
            });
        }
        return marker;
    }

    /** Removes every marker and its view. */
    public void clear() {
        for (Marker marker : markers) {
            if (marker.view != null) {
                mapView.removeMarkerView(marker.view);
            }
        }
        markers.clear();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        final MapStatus newStatus = update.applyTo(status);
        status = newStatus;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = statusListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(newStatus);
                    listener.onMapStatusChange(newStatus);
                    listener.onMapStatusChangeFinish(newStatus);
                }
            }
        });
    }

    private void onMarkerTapped(Marker marker) {
        // A listener may add more listeners while it runs.
        for (OnMarkerClickListener listener : new ArrayList<OnMarkerClickListener>(markerClickListeners)) {
            if (listener.onMarkerClick(marker)) {
                return;
            }
        }
    }
}
