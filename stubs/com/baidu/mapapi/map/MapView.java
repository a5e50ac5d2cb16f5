// Plain stand-in for Baidu's map SDK (which can't be had here): markers drawn as dots, tap to pick one.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有点（图钉和自己的位置）的经纬度范围铺在视图中间 80% 的区域：
 * x = 宽 * (0.1 + 0.8 * (经度 - 最小经度) / 经度跨度)，y = 高 * (0.1 + 0.8 * (最大纬度 - 纬度) / 纬度跨度)，
 * 跨度为 0 的方向放在正中。图钉红点，自己的位置蓝点。
 */
public class MapView extends View {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private LatLng myLocation;
    private OnMarkerClickListener markerClickListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 10 * getResources().getDisplayMetrics().density;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Markers are kept on the view here; Baidu adds them as overlays through the BaiduMap from
     * getMap().
     */
    public Marker addMarker(LatLng position, Bundle extraInfo) {
        Marker marker = new Marker(position, extraInfo);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public void setMyLocation(LatLng position) {
        myLocation = position;
        invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    private PointF toScreen(LatLng p) {
        double minLat = p.latitude, maxLat = p.latitude, minLng = p.longitude, maxLng = p.longitude;
        List<LatLng> all = new ArrayList<>();
        for (Marker m : markers) {
            all.add(m.getPosition());
        }
        if (myLocation != null) {
            all.add(myLocation);
        }
        for (LatLng q : all) {
            minLat = Math.min(minLat, q.latitude);
            maxLat = Math.max(maxLat, q.latitude);
            minLng = Math.min(minLng, q.longitude);
            maxLng = Math.max(maxLng, q.longitude);
        }
        double fx = maxLng > minLng ? (p.longitude - minLng) / (maxLng - minLng) : 0.5;
        double fy = maxLat > minLat ? (maxLat - p.latitude) / (maxLat - minLat) : 0.5;
        return new PointF((float) (getWidth() * (0.1 + 0.8 * fx)), (float) (getHeight() * (0.1 + 0.8 * fy)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xF0, 0xE0));
        paint.setColor(Color.RED);
        for (Marker m : markers) {
            PointF pt = toScreen(m.getPosition());
            canvas.drawCircle(pt.x, pt.y, radius, paint);
        }
        if (myLocation != null) {
            paint.setColor(Color.BLUE);
            PointF pt = toScreen(myLocation);
            canvas.drawCircle(pt.x, pt.y, radius, paint);
        }
    }

    // 抬起时落在某个图钉两倍半径内，就交给监听者
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed and only a tap near a marker acts; the Baidu map also pans and
        // zooms.
        if (event.getAction() == MotionEvent.ACTION_UP && markerClickListener != null) {
            for (Marker m : markers) {
                PointF pt = toScreen(m.getPosition());
                if (Math.hypot(event.getX() - pt.x, event.getY() - pt.y) <= 2 * radius
                        && markerClickListener.onMarkerClick(m)) {
                    break;
                }
            }
        }
        return true;
    }
}
