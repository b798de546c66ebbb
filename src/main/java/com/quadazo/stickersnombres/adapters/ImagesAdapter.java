/*
 * Shows a grid of image cards from a list of ImagesPOJO. Each card is shaped by whether its item
 * is square, and its picture is loaded with Glide at a fixed decode size in pixels. Tapping a card
 * marks it checked, and 180 ms later opens ImagesActivity with the tapped item as an extra, using
 * a right-to-left slide. The list is stored by reference in the constructor, so the caller must
 * notify the adapter after changing it.
 */
package com.quadazo.stickersnombres.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.activities.ImagesActivity;
import com.quadazo.stickersnombres.data_source.mainDataService;
import com.quadazo.stickersnombres.models.ImagesPOJO;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {

    /**
     * Must be an Activity: binding casts it to Activity, and the tap handler uses it to start the
     * next screen and set its transition, so any other Context throws ClassCastException on the
     * first bind.
     */
    private final Context context;
    private final com.quadazo.stickersnombres.data_source.mainDataService mainDataService;

    private mainDataService.QueryType type;
    private final List<ImagesPOJO> list;

    private InterstitialAd mInterstitialAd;

    /**
     * Looks up the container, image and card views once per inflated row, so each bind only resets
     * the ratio, image and click listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private FrameLayout imageContenedore;
        private MaterialCardView cardView;

        public ViewHolder(View itemView, final int viewType) {
            super(itemView);

            imageContenedore = itemView.findViewById(R.id.imagesContainer);
            imageView = itemView.findViewById(R.id.image_holder);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }

    public ImagesAdapter(Context mainActivity, mainDataService mainDataService, List<ImagesPOJO>list, mainDataService.QueryType type) {
        this.context = mainActivity;
        this.list = list;
        this.type = type;
        this.mainDataService = mainDataService;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout without attaching it to the parent, because
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.viewholder_images, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final ImagesPOJO pojo = list.get(position);

        Activity activity = (Activity)context;

        // Both branches set a ratio because holders are reused: a square item bound into a holder
        // last used for a tall one would otherwise keep 9:14.
        if (pojo.isSquare()) {

            setDimensionRatio(holder.imageContenedore, "H,1:1");

            int dp = 90;

            // applyDimension scales dp by screen density and the cast truncates, e.g. 90 dp at
            // density 2.625 gives 236.25, stored as 236 px.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());

            // DATA keeps the fetched original on disk, so a later bind of the same URL reads the
            // cached file and only repeats the decode at the override size.
            Glide.with(context).load(pojo.getUrl()).diskCacheStrategy(DiskCacheStrategy.DATA).transition(DrawableTransitionOptions.withCrossFade()).override(width, height).into(holder.imageView);

        } else {

            // With the "H," prefix the height follows the width: a container 180 px wide becomes
            // 280 px tall at 9:14.
            setDimensionRatio(holder.imageContenedore, "H,9:14");


            // Tall items decode at 90 by 150 dp, e.g. 180 by 300 px at density 2.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, context.getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, context.getResources().getDisplayMetrics());

            Glide.with(context).load(pojo.getUrl()).diskCacheStrategy(DiskCacheStrategy.DATA).transition(DrawableTransitionOptions.withCrossFade()).override(width, height).into(holder.imageView);
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The checked state flips at once so the tap shows. It flips back after 180 ms,
                // just before the new screen starts; a tap while it is checked is one already
                // on its way.
                if (holder.cardView.isChecked()) return;
                holder.cardView.setChecked(!holder.cardView.isChecked());

                Handler handler = new Handler(Looper.getMainLooper());

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        holder.cardView.setChecked(!holder.cardView.isChecked());

                        Intent intent = new Intent(context, ImagesActivity.class);
                        // The key "pojo" is the one the opened screen has to read the item back
                        // under.
                        intent.putExtra("pojo", pojo);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }
                }, 180);

            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the caller's list as it is now, so the grid length follows that list.
        return list.size();
    }

    public void setType(mainDataService.QueryType type) {
        this.type = type;
    }

    /**
     * The cast needs the container's parent to be a ConstraintLayout, or it throws
     * ClassCastException; setting the params back requests a layout so the new ratio takes effect.
     */
    private void setDimensionRatio(FrameLayout item, String ratio) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) item.getLayoutParams();
        params.dimensionRatio = ratio;  /** Here you can change your ratio */
        item.setLayoutParams(params);
    }

    @Override
    public int getItemViewType(int position) {
           // A single constant type puts every row in one recycling pool with one layout.
           return 1;
    }
}
