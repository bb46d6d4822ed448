/*
 * Shows one location on an AMap map view, with a name and an address in text below it. skipTo
 * packs the name, address and coordinates into extras, and initData reads them back to fill the
 * labels, drop a titled marker and center the camera at zoom 16. The map view gets onCreate in
 * initData and its resume, pause, destroy and save-state calls from the matching activity
 * callbacks, which the map view needs to run and release its rendering.
 */
package com.zendetor.job.ui;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.NormalViewModel;
import com.zendetor.job.databinding.ActivityMapBinding;

/**
 * The place of a job or a company on the map, with its name and address.
 */
public class MapActivity extends BaseActivity<NormalViewModel, ActivityMapBinding> {
    /**
     * Extra keys shared by skipTo, which writes them, and initData, which reads them.
     */
    public static final String NAME = "name";
    public static final String ADDRESS = "address";
    public static final String LAT = "lat";
    public static final String LNG = "lng";

    /** jobId (0 for a company) and companyId name whose place it is; name and address are shown under the map. */
    public static void skipTo(BaseActivity activity, int jobId, int companyId, String name, String address, double lat, double lng) {
        // Only the name, address and coordinates are put into the extras, so they are all initData
        // can show.
        Bundle bundle = new Bundle();
        bundle.putString(NAME, name);
        bundle.putString(ADDRESS, address);
        bundle.putDouble(LAT, lat);
        bundle.putDouble(LNG, lng);
        activity.skipIntent(MapActivity.class, bundle);
    }

    @Override
    protected ActivityMapBinding getViewBinding() {
        return ActivityMapBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The activity has to be started with these extras, as skipTo does; with no extras, the
        // bundle here is null and the next read fails.
        Bundle bundle = getIntent().getExtras();
        String name = bundle.getString(NAME);
        binding.title.tvTitle.setText("位置");
        binding.tvName.setText(name);
        binding.tvAddress.setText(bundle.getString(ADDRESS));
        // The map view has to be created before getMap is called, and it gets the saved state so
        // it can restore itself.
        binding.mapView.onCreate(savedInstanceState);
        AMap map = binding.mapView.getMap();
        LatLng latLng = new LatLng(bundle.getDouble(LAT), bundle.getDouble(LNG));
        map.addMarker(new MarkerOptions().position(latLng).title(name));
        // Moves the camera without animation, so the marker is centered and zoomed in when the
        // screen first appears.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(v -> finish());
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before super.onDestroy, while the activity is still alive.
        binding.mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map view's own state in the same bundle that initData later passes back to
        // mapView.onCreate.
        binding.mapView.onSaveInstanceState(outState);
    }
}
