/*
 * Shows a RecyclerView of image thumbnails taken from imagePaths, each with a delete button.
 * Pressing delete removes that path, redraws the list and sends a local "refresh_image_path"
 * broadcast so the owner can update its own state. imagePaths is set by the caller, and a null
 * list shows no rows.
 */
package com.camera.function.main.feedback;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.camera.one.hw.camera.R;

import java.util.ArrayList;

public class FeedBackImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	ArrayList<String> imagePaths;
	
	private Context context;
	private LayoutInflater inflater;
	private RequestOptions glideOptions=new RequestOptions();

	public FeedBackImageAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	    // The options turn off disk and memory caching and are applied as defaults for every row's
	    // load.
	    glideOptions.centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.feedback_adapter_images_item, parent, false);
		return new ImageViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			try{
			RequestManager glide=Glide.with(context);
			glide.applyDefaultRequestOptions(glideOptions);
			// Glide first shows a half-size thumbnail. A load failure is swallowed, and the row
			// still gets its delete listener.
			glide.load(imagePaths.get(position)).thumbnail(0.5f).into(((ImageViewHolder) holder).thumbnail);
			}catch(Exception e){
			}
			((ImageViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // The listener removes the position captured at bind time.
					 // notifyDataSetChanged rebinds every row, so the positions captured by the
					 // remaining rows are refreshed after each delete.
					 imagePaths.remove(position);
					 FeedBackImageAdapter.this.notifyDataSetChanged();
					 LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("refresh_image_path"));
				}
			});
	}

	@Override
	public int getItemCount() {
		if(imagePaths==null){
			return 0;
		}
		return imagePaths.size();
	}

	static final class ImageViewHolder extends RecyclerView.ViewHolder {

		ImageView thumbnail;
		ImageView deleteButton;

		public ImageViewHolder(View view) {
			super(view);
			thumbnail = (ImageView) view.findViewById(R.id.iv_image);
			deleteButton = (ImageView) view.findViewById(R.id.cacel_image);
		}
	}

}
