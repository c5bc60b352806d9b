/*
 * Lists the MediaStore images whose file path contains a given folder path, and returns the tapped
 * image to the activity that started the picker. The constructor starts a background query, newest
 * first, and the matching paths are copied into the paths list on the UI thread, followed by
 * notifyDataSetChanged. A tap treats the context as a PhotoPicker and puts the chosen path under
 * the "path" extra of that activity's own intent. It then sets RESULT_OK on the picker, or on its
 * parent activity if it has one, and finishes the picker.
 */
package com.mirodex.callsms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import droidninja.filepicker.utils.GridSpacingItemDecoration;

import java.util.ArrayList;

public class AdapterPhotos extends RecyclerView.Adapter<AdapterPhotos.ViewHolder>
{
	Context context;
    ArrayList<String> paths = new ArrayList<>();
	/**
	 * The folder is matched as a substring of each image path, so any path containing it matches,
	 * e.g. a folder /a/b also matches /a/bc/img.jpg.
	 */
	String path;
	GridSpacingItemDecoration gsid;
	
    public AdapterPhotos(Context context,String path,GridSpacingItemDecoration gsid)
    {
		this.context=context;
		this.path=path;
		this.gsid=gsid;
        new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_photo_item,parent,false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		holder.image.setImageBitmap(null);
		Glide.with(context).load(paths.get(position)).centerCrop().into(holder.image);
	}

	@Override
	public int getItemCount()
	{
		return paths.size();
	}
	
	/**
	 * Returns the decoration given to the constructor; this adapter never adds the decoration to a
	 * view itself.
	 */
	public GridSpacingItemDecoration getItemDecoration()
	{
		return gsid;
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView image;
        View clickable;
		
        public ViewHolder(View v)
		{
            super(v);
            image=(ImageView)v.findViewById(R.id.image);
            clickable=v.findViewById(R.id.clickable);
            clickable.setOnClickListener(this);
        }

		@Override
		public void onClick(View v)
		{
			// The cast requires the adapter to have been built with a PhotoPicker as its context;
			// any other context throws ClassCastException here.
			PhotoPicker picker=(PhotoPicker)context;
			Intent data=picker.getIntent();
			data.putExtra("path",paths.get(getAdapterPosition()));
			// An activity hosted inside another activity has a non-null getParent(); in that case
			// the result is set on the parent instead of on the picker.
			if(picker.getParent()==null)
			{
				picker.setResult(Activity.RESULT_OK, data);
			}
			else
			{
				picker.getParent().setResult(Activity.RESULT_OK, data);
			}
			picker.finish();
		}
    }
	
	public class LoadImagesTask extends AsyncTask<Void,Void,Void>
    {
        // Filled in the background and handed to the adapter only in onPostExecute.
        ArrayList<String> foundPaths = new ArrayList<>();

        @Override
        protected Void doInBackground(Void[] params)
		{
			Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media.DATA,MediaStore.Images.Media._ID,MediaStore.Images.Media.DATE_ADDED},null,null,MediaStore.Images.Media.DATE_ADDED+" DESC");
			int count=cursor.getCount();
			for (int i = 0; i < count; i++)
			{
				cursor.moveToPosition(i);
				String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				// Empty paths are skipped, and the folder filter runs here rather than in the
				// query, so every image row in the store is read.
				if (!imagePath.equals("") && imagePath.contains(path))
				{
					foundPaths.add(imagePath);
				}
			}
			cursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
		{
            // Runs on the UI thread, where the RecyclerView reads paths, so the list changes only
            // here and is announced right after.
            paths.addAll(foundPaths);
            notifyDataSetChanged();
		}
    }
}
