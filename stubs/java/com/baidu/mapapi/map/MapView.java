// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView): no tiles are rendered; the view
// shows the icon views of the map's markers one under another, and a tap on one reaches the
// map's marker-click listeners.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MapView extends FrameLayout {

    /** Holds the markers' icon views. */
    private LinearLayout markerLayer;
    private BaiduMap map;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        markerLayer = new LinearLayout(context);
        markerLayer.setOrientation(LinearLayout.VERTICAL);
        addView(markerLayer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        map = new BaiduMap(this);
    }

    /** This stand-in draws no zoom controls. */
    public void showZoomControls(boolean show) {
    }

    /** This stand-in draws no scale bar. */
    public void showScaleControl(boolean show) {
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing is rendered, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing is rendered, so there is nothing to pause. */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void addMarkerView(View view) {
        // An icon view already shown for an earlier marker moves to the new one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        markerLayer.addView(view);
    }

    void removeMarkerView(View view) {
        if (view.getParent() == markerLayer) {
            markerLayer.removeView(view);
        }
    }
}
