/*
 * Draws a filled elevation profile for one race event and places athlete marker views along it.
 * setRaceAndEvent turns the event's elevation samples into a closed path in sample coordinates (x
 * is sample index, y is metres above the lowest sample). calculateMatrix then maps that path onto
 * the view so the profile fills the width and its peak reaches 15% of the height from the bottom.
 * setAthleteInfo builds parallel lists of athlete ids, marker views and x positions, and
 * updateAthletePosition moves and shows a marker by id. onDraw paints the path and then each
 * visible marker at the mapped point on the profile.
 */
package com.allefen.view_live.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.view_live.R;
import com.allefen.view_live.adapter.MarkerViewAthlete;

import java.util.LinkedList;
import java.util.List;

public class ElevationCustomView extends View {

    private Paint paint;
    private Matrix matrix;
    private Path path;
    /**
     * Athlete ids, markers and highlighted are parallel: index i in each refers to the same
     * athlete.
     */
    private List<String> athleteIdList = new LinkedList<>();
    private List<MarkerViewAthlete> markers = new LinkedList<>();
    /**
     * Per-athlete x position measured in elevation-sample indexes, not pixels.
     */
    private float[] highlighted;
    /**
     * Index of the last elevation sample, used as the x extent of the path.
     */
    private float count = 0f;
    private float maxHeight = 0f;
    private float minValue = 0f;
    /**
     * Fraction of the view height that the highest point of the profile reaches.
     */
    private static final float pathViewportHeightFactor = .15F;
    private List<Double> elevations = new LinkedList<>();

    public ElevationCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ElevationCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public ElevationCustomView(Context context) {
        super(context);
        init();
    }

    private void init(){
        // Software layer for this view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        // ORing in 0xFF000000 makes the fill fully opaque whatever alpha the colour resource has.
        paint.setColor(0xFF000000 | getResources().getColor(R.color.colorPrimary));
        paint.setAntiAlias(true);
        paint.setDither(true);

        matrix = new Matrix();
        matrix.reset();
    }

    public void setGraphColor(String color){
        if(!StringUtils.isEmpty(color)){
            try {
                // Keeps the parsed RGB but forces alpha to FF; an unparseable string throws and is
                // ignored, leaving the previous colour.
                int mColor = Color.parseColor(color) & 0x00FFFFFF | 0xFF000000;
                paint.setColor(mColor);
            }
            catch (Exception e) {
            }
        }
    }


    private int findAthleteIndex(String id) {
        for (int i = 0; i < athleteIdList.size(); i++) {
            if (StringUtils.isEqual(id, athleteIdList.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private List<MarkerViewAthlete> getMarkers(){
        return this.markers;
    }

    public void updateAthletePosition(String id, float position, boolean chronoRunning) {
        // find athlete index in struct
        int index = findAthleteIndex(id);
        if (index != -1) {
            if (getHighlighted() != null && getHighlighted().length >= index) {
                // change position
                getHighlighted()[index] = position;
                // A marker is shown only while the chrono runs; onDraw skips markers that aren't
                // VISIBLE.
                int visibility = chronoRunning ? VISIBLE : GONE;
                getMarkers().get(index).setVisibility(visibility);
                invalidate();
            }
        }
    }

    /**
     * Resets all athletes to position 0 with hidden markers; ids and markers are added only when a
     * context exists, so they stay aligned with each other.
     */
    public void setAthleteInfo(List<DataAthlete> athletes, AthleteService athleteService, int eventIndex) {
        List<MarkerViewAthlete> localMarkers = new LinkedList<>();
        athleteIdList.clear();
        float[] value = new float[athletes.size()];
        for (int i = 0; i < athletes.size(); i++) {
            DataAthlete athlete = athletes.get(i);
            if (getContext() != null) {
                athleteIdList.add(athlete.getId());

                MarkerViewAthlete marker = new MarkerViewAthlete(getContext(), eventIndex, athlete, athleteService);
                marker.setVisibility(GONE);
                localMarkers.add(marker);
            }
            value[i] = 0;
        }
        this.highlightValues(value);
        this.setMarkersArray(localMarkers);
    }

    private void highlightValues(float[] value){
        this.highlighted = value;
    }

    private float[] getHighlighted(){
        return this.highlighted;
    }

    private void setMarkersArray(List<MarkerViewAthlete> markers){
        this.markers = markers;
    }

    public void setRaceAndEvent(Race race, int index){
        setGraph(race, index);
        invalidate();
    }

    private void setGraph(Race race, int index) {

        try {
            Event event = race.getDataRace().getEvents().get(index);
            List<Double> elevations = event.getMap().getElevations();
            generatePath(elevations);
            // Any failure while reading the event or its map is caught and printed, leaving the
            // previous path in place.
            measure(0, 0);
            calculateMatrix(getWidth(), getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: 101 samples, width 500 gives scaleX 5; height 400 with maxHeight 20 gives scaleY
     * 60/20 = 3. A scale stays 1 when count or maxHeight is 0.
     */
    private void calculateMatrix(int width, int height) {
        matrix.reset();
        float scaleX = 1;
        if (count > 0f) {
            scaleX = width / count;
        }
        float scaleY = 1;
        float viewportHeight = pathViewportHeightFactor * height;
        if (maxHeight != 0) {
            scaleY = viewportHeight / maxHeight;
        }
        // Negative y scale flips the path so higher elevation goes up the screen.
        matrix.setScale(scaleX, -scaleY, 0, 0);
        // Applied before the scale, so a path y maps to height - scaleY*y: y 0 lands on the bottom
        // edge and maxHeight lands at 85% of the height.
        matrix.preTranslate(0, -(height / scaleY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Rescales the existing path whenever the view is laid out at a new size.
        calculateMatrix(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Example: [100, 120, 110] gives minValue 100, points (0,0) (1,20) (2,10), maxHeight 20 and
     * count 2.
     */
    private void generatePath(List<Double> list) {
        maxHeight = 0;
        minValue = Float.MAX_VALUE;
        for (int i = 0; i < list.size(); i++) {
            float elevation = list.get(i).floatValue();
            if (elevation < minValue) {
                minValue = elevation;
            }
        }

        Path path = new Path();
        // Starting and ending on y 0 closes the shape along the baseline so it fills as an area.
        path.moveTo(0, 0);
        for (int i = 0; i < list.size(); i++) {
            float y = list.get(i).floatValue() - minValue;
            path.lineTo(i, y);
            if (y > maxHeight) {
                maxHeight = y;
            }
        }
        path.lineTo(list.size() - 1, 0);
        path.close();

        this.path = path;
        this.elevations = list;
        this.count = list.size() - 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (matrix != null && path != null) {
            canvas.save();
            canvas.setMatrix(matrix);
            canvas.drawPath(path, paint);
            canvas.restore();
        }
        if (markers != null) {
            for (int i = 0; i < markers.size(); i++) {
                MarkerViewAthlete marker = this.markers.get(i);
                if (marker.getVisibility() == VISIBLE) {
                    if (i < getHighlighted().length) {
                        drawMarker(canvas, marker, getHighlighted()[i],
                                getElevation(getHighlighted()[i]));
                    }
                }
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Truncates the x position to a sample index and returns elevation relative to the lowest
     * sample; an index out of range falls back to the last sample, and no samples gives 0.
     */
    private double getElevation(float currentX) {
        try {
            return this.elevations.get((int) currentX)  - minValue;
        } catch (Exception e) {
            // If the position can't be read, fall back to the last value
            if(this.elevations != null && this.elevations.size() > 0){
                Double lastValue = this.elevations.get(this.elevations.size() - 1);
                if(lastValue != null){
                    return lastValue.floatValue() - minValue;
                }
            }
        }
        return 0;
    }

    /**
     * Example: a point mapped to (200, 300) with a 40x60 marker translates to (180, 240), so the
     * marker's bottom centre sits on the profile.
     */
    private void drawMarker(Canvas canvas, MarkerViewAthlete marker, float currentX, Double currentY) {
        float[] pointF = {currentX, currentY.floatValue()};
        float[] mapPoints = new float[2];
        mapPoints[0] = 0f;
        mapPoints[1] = 0f;
        matrix.mapPoints(mapPoints, pointF);
        canvas.save();
        canvas.translate(mapPoints[0] - marker.getWidth() / 2, mapPoints[1] - marker.getHeight());
        marker.draw(canvas);
        canvas.restore();

    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (this.markers != null) {
                for (MarkerViewAthlete marker : this.markers) {
                    // Releases child views of each marker before dropping the list.
                    marker.removeAllViewsInLayout();
                }
                this.markers.clear();
                this.markers = null;
            }
        } catch (Exception e) {
            // Do nothing
        }
        super.finalize();
    }

}
