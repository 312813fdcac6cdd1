/*
 * Binds a list of MoreAppsItem objects to rows that each show one app icon and opens that item's
 * store link when the icon is tapped. Icons load asynchronously through the shared Universal Image
 * Loader singleton. The list starts empty and SetItems replaces it as a whole.
 */
package com.pelmenia.zipperlock.promotion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelmenia.zipperlock.R;

import java.util.ArrayList;

public class PromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<MoreAppsItem> moreAppsItems;
    private ImageLoader imageLoader;
    private DisplayImageOptions loaderDisplayOptions;

    public PromoAdapter(Context context) {
        mContext = context;
        moreAppsItems = new ArrayList<>();

        // Initializes the shared ImageLoader with a default configuration each time an adapter is
        // constructed.
        ImageLoaderConfiguration universalImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(mContext).build();
        // The loading drawable stands in while an icon loads, when its URL is empty and when
        // loading fails, and loaded bitmaps are kept in the memory cache.
        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading) // resource or drawable
                .showImageForEmptyUri(R.drawable.loading) // resource or drawable
                .showImageOnFail(R.drawable.loading) // resource or drawable
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().init(universalImageLoaderConfiguration);
        imageLoader = ImageLoader.getInstance();
    }

    public void SetItems(ArrayList<MoreAppsItem> moreAppsItems) {
        // The adapter keeps the caller's list object rather than a copy, and every row is redrawn.
        this.moreAppsItems = moreAppsItems;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.promo_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        try {
            // Only the icon is bound here, because the click handler looks up the link itself; an
            // OutOfMemoryError during display is printed rather than propagated.
            imageLoader.displayImage(moreAppsItems.get(position).getGameIconLink(), myViewHolder.mImageView, loaderDisplayOptions);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return moreAppsItems.size();
    }

    /**
     * As an inner class, its click listener reads the adapter's context and whichever list the
     * adapter holds at click time.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;

        MyViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.imgPromo);

            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so the link matches whichever item this
                    // holder currently shows. Right after the list is replaced it has none until
                    // the next layout, and the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Opens the store link with a generic VIEW intent started from the adapter's
                    // context.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(moreAppsItems.get(getAdapterPosition()).getGooglePlayLink())));

                    Log.e("Promo Activity", "Item Clicked: " + getAdapterPosition());
                }
            });
        }
    }
}
