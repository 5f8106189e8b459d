/*
 * Binds a list of photo paths: the entry "default" becomes the add tile, and any other path is
 * loaded through UIHelper.imageNet. The context must be a WriteShareActivity, because the add tile
 * casts it to call previewPhoto.
 */
package com.obvovan.yckx.activity.photo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.util.UIHelper;

import java.util.ArrayList;

import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * WriteShareActivity's grid: a thumbnail for each picked path, and for the "default" entry the
 * add tile, which opens the picker through WriteShareActivity.previewPhoto.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
	/** 最多晒图张数 */
	private static final int MAX_COUNT = 9;
	private final Context context;
	private final ArrayList<String> photoPaths;

	public PhotoAdapter(Context context, ArrayList<String> photoPaths) {
		this.context = context;
		this.photoPaths = photoPaths;
	}

	@Override
	public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false));
	}

	@Override
	public void onBindViewHolder(PhotoViewHolder holder, int position) {
		String path = photoPaths.get(position);
		// The click listener is set or cleared on every bind, because holders are recycled and a
		// photo row must not keep the add tile's listener.
		if ("default".equals(path)) {
			holder.iv_photo.setImageResource(R.drawable.icon_addpic);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PhotoPickerIntent intent = new PhotoPickerIntent(context);
					// Each pick may select up to MAX_COUNT photos.
					intent.setPhotoCount(MAX_COUNT);
					((WriteShareActivity) context).previewPhoto(intent);
				}
			});
		} else {
			UIHelper.imageNet(context, path, holder.iv_photo, true, R.drawable.icon_img_defaults);
			holder.itemView.setOnClickListener(null);
		}
	}

	@Override
	public int getItemCount() {
		return photoPaths.size();
	}

	static class PhotoViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_photo;

		PhotoViewHolder(View itemView) {
			super(itemView);
			iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
		}
	}
}
