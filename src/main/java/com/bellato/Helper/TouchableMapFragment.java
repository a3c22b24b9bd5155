package com.bellato.Helper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map fragment of activity_maps: the map's view wrapped in a TouchableWrapper, so that the
 * touches on the map (finger down, drag, lift) reach MapsActivity for route editing.
 */
public class TouchableMapFragment extends SupportMapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        // Returning the wrapper instead of the map's own view makes TouchableWrapper the map's
        // parent in the view tree, so it sees touch events before the map does.
        TouchableWrapper wrapper = new TouchableWrapper(getActivity());
        wrapper.addView(mapView);
        return wrapper;
    }
}
