/*
 * Shows a grid of image albums and, on a tap, switches the same RecyclerView over to that album's
 * photos. Construction starts a background MediaStore query, newest images first, that keeps the
 * first image found for each bucket name as that album's cover. The results are copied into the
 * adapter's albums and paths lists on the UI thread, followed by notifyDataSetChanged. A tap
 * replaces the layout manager, the spacing decoration and the adapter with a three-column
 * AdapterPhotos for the cover image's folder, and sets the action bar title to the album name.
 */
package com.mirodex.callsms;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import droidninja.filepicker.utils.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;

public class AdapterAlbums extends RecyclerView.Adapter<AdapterAlbums.ViewHolder>
{
    RecyclerView recyclerview;
	GridSpacingItemDecoration gsidAlbum,gsidPhotos;
    ActionBar actionBar;
    Context context;
    /**
     * The albums and paths lists run in parallel: albums.get(i) is a bucket name and paths.get(i)
     * is the file path of that album's newest image, so both lists must keep the same length and
     * order.
     */
    ArrayList<String> albums = new ArrayList<>();
    ArrayList<String> paths = new ArrayList<>();
	int size;
	
    public AdapterAlbums(Context context,RecyclerView recyclerview,GridSpacingItemDecoration gsid,ActionBar actionBar)
    {
		this.context=context;
		this.recyclerview=recyclerview;
		this.gsidAlbum=gsid;
		this.actionBar=actionBar;
        new LoadAlbumsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_album_item,parent,false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		holder.title.setText(albums.get(position));
		// Clears the recycled view's previous picture before Glide starts loading, so a reused
		// cell does not show another album's cover while the new one loads.
		holder.image.setImageBitmap(null);
		Glide.with(context).load(new File(paths.get(position))).centerCrop().into(holder.image);
	}

	@Override
	public int getItemCount()
	{
		return albums.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView image;
        TextView title;
        View view,clickable;
		
        public ViewHolder(View v)
		{
            super(v);
			view=v;
            image=(ImageView)v.findViewById(R.id.image);
            title=(TextView)v.findViewById(R.id.title);
            clickable=v.findViewById(R.id.clickable);
            clickable.setOnClickListener(this);
        }

		@Override
		public void onClick(View v)
		{
			// Switch the list from the album grid to the photos of the chosen album
			int pos=getAdapterPosition();
			recyclerview.setLayoutManager(new GridLayoutManager(context,3));
			// The album decoration is removed before the photo decoration is added; if it stayed,
			// both decorations would add spacing to the photo grid.
			recyclerview.removeItemDecoration(gsidAlbum);
            int spacing=(int) context.getResources().getDimension(R.dimen.photo_padding);
			gsidPhotos = new GridSpacingItemDecoration(3, spacing, false);
			recyclerview.addItemDecoration(gsidPhotos);
			String albumPath=paths.get(pos);
			// The folder is the cover path cut at its last slash, so a path such as /a/b/img.jpg
			// gives /a/b, which AdapterPhotos then looks for in each image path.
			recyclerview.setAdapter(new AdapterPhotos(context,albumPath.substring(0,albumPath.lastIndexOf("/")),gsidPhotos));
			actionBar.setTitle(albums.get(pos));
		}
    }
	
	public class LoadAlbumsTask extends AsyncTask<Void,Integer,Void>
    {
        // Filled in the background and handed to the adapter only in onPostExecute, so the
        // RecyclerView never reads lists that are still growing.
        ArrayList<String> foundAlbums = new ArrayList<>();
        ArrayList<String> foundPaths = new ArrayList<>();

        @Override
        protected Void doInBackground(Void[] params)
		{
			Cursor cursor=context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,new String[] {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA},null,null,MediaStore.Images.Media.DATE_ADDED+" DESC");
			int count=cursor.getCount();
			for (int i = 0; i < count; i++)
			{
				cursor.moveToPosition(i);
				String album=cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
				// Because the query sorts by DATE_ADDED descending, only the first and therefore
				// most recently added image of each bucket name is kept as that album's entry.
				if(!foundAlbums.contains(album))
				{
					foundAlbums.add(album);
					foundPaths.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
				}
			}
			cursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
		{
            // Runs on the UI thread, where the RecyclerView reads these lists, so the adapter's
            // data changes only here and is announced right after.
            albums.addAll(foundAlbums);
            paths.addAll(foundPaths);
            notifyDataSetChanged();
		}
    }
}
