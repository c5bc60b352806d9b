package com.mirodex.callsms;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import droidninja.filepicker.utils.GridSpacingItemDecoration;

/**
 * Picks one image from the media store: a grid of albums, then the tapped album's photos. The
 * tapped photo's path goes back to the caller as the "path" extra.
 */
public class PhotoPicker extends ActionBarActivity {

    RecyclerView recyclerview;
    GridSpacingItemDecoration gsid;
    AdapterAlbums albums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_picker);
        // The caller's colours tint the action bar and the status bar.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getIntent().getIntExtra("colorPrimary", Color.GRAY)));
        // setStatusBarColor exists only from API 21 (Lollipop); older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(getIntent().getIntExtra("colorPrimaryDark", Color.BLACK));
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // The decoration is shared with AdapterAlbums, and showAlbums adds it again each time the
        // grid returns.
        gsid = new GridSpacingItemDecoration(2, (int) getResources().getDimension(R.dimen.photo_padding), false);
        albums = new AdapterAlbums(this, recyclerview, gsid, getSupportActionBar());
        showAlbums();
    }

    /**
     * Puts back the two-column album grid and the activity's own title, both of which the photo
     * view replaces.
     */
    void showAlbums() {
        recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerview.addItemDecoration(gsid);
        recyclerview.setAdapter(albums);
        getSupportActionBar().setTitle(getTitle());
    }

    @Override
    public void onBackPressed() {
        // Back from an album's photos returns to the album grid; back from the grid leaves.
        if (recyclerview.getAdapter() instanceof AdapterPhotos) {
            // Decorations accumulate on a RecyclerView. The photo adapter's spacing must come off
            // before showAlbums adds gsid, or both would pad the album cells.
            recyclerview.removeItemDecoration(((AdapterPhotos) recyclerview.getAdapter()).getItemDecoration());
            showAlbums();
        } else {
            super.onBackPressed();
        }
    }
}
