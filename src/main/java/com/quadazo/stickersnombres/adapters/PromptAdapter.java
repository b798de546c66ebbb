/*
 * Shows a grid of prompt cards, each an image whose shape comes from the item's type code, and
 * copies the prompt's text to the clipboard when one is tapped. Binding picks the container ratio
 * from the code, and Glide then loads the image into the view sized by that container. The click
 * handler copies the text, shows a toast and flashes the card's checked state for 180 ms.
 */
package com.quadazo.stickersnombres.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
import com.quadazo.stickersnombres.MainApplication;
import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.models.PromptPOJO;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class PromptAdapter extends RecyclerView.Adapter<PromptAdapter.ViewHolder> {

    /**
     * Looks up the image, card and container views once when a row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        MaterialCardView cardView;
        FrameLayout container;
        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image_holder);
            container = view.findViewById(R.id.promptContainer);
            cardView = view.findViewById(R.id.card_view);
        }
    }

    private final List<PromptPOJO> mData;

    /**
     * Keeps the caller's list itself, so the caller must notify the adapter after changing it.
     */
    public PromptAdapter(List<PromptPOJO> data) {
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_prompts, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // A position at or past the list's end binds nothing and leaves the row as it was.
        if(position < mData.size()) {

            // Codes "1", "2" and "3" give 1:1, 9:14 and 11:7, with the height derived from the
            // width. Any other code sets no ratio and loads no image, so a reused holder keeps its
            // earlier shape and picture. A null code throws NullPointerException at the first
            // equals.
            PromptPOJO item = mData.get(position);

            // Para definir el tamaño de la imagen
            if(item.getImgType().equals("1")) {
                setDimensionRatio(holder.container, "H,1:1");

                // No override is given, so Glide sizes the decode to the image view as laid out in
                // its container; DATA keeps the fetched original on disk.
                Glide.with(holder.itemView.getContext()).load(item.getUrlImage()).diskCacheStrategy(DiskCacheStrategy.DATA).transition(DrawableTransitionOptions.withCrossFade()).into(holder.image);

            }

            else if(item.getImgType().equals("2")) {
                setDimensionRatio(holder.container, "H,9:14");

                Glide.with(holder.itemView.getContext()).load(item.getUrlImage()).diskCacheStrategy(DiskCacheStrategy.DATA).transition(DrawableTransitionOptions.withCrossFade()).into(holder.image);

            }

            else if(item.getImgType().equals("3")) {
                // 11:7 is the wide shape: a container 220 px wide gets 140 px of height.
                setDimensionRatio(holder.container, "H,11:7");

                Glide.with(holder.itemView.getContext()).load(item.getUrlImage()).diskCacheStrategy(DiskCacheStrategy.DATA).transition(DrawableTransitionOptions.withCrossFade()).into(holder.image);
            }

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ClipboardManager clipboard = (ClipboardManager) holder.cardView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The label "Copy Prompt" only describes the clip; what gets pasted is the
                    // prompt text.
                    ClipData clip = ClipData.newPlainText("Copy Prompt", item.getTextPrompt());
                    // There is no early return here, so each tap flips the state and queues its
                    // own flip back. Two quick taps make four flips in all, and the card ends
                    // where it started.
                    holder.cardView.setChecked(!holder.cardView.isChecked());
                    clipboard.setPrimaryClip(clip);
                    // Runs after setPrimaryClip, so the message appears only once the text has
                    // been placed on the clipboard.
                    MainApplication.showToast(holder.cardView.getContext(), holder.cardView.getContext().getResources().getString(R.string.texto_prompt), 2);

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Flips once more after 180 ms, undoing this tap's flip.
                            holder.cardView.setChecked(!holder.cardView.isChecked());
                        }
                    }, 180);

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Counts the caller's list as it is now, so the grid length follows that list.
        return mData.size();
    }

    private void setDimensionRatio(FrameLayout item, String ratio) {
        // Casts to ConstraintLayout params, so the container must sit directly in a
        // ConstraintLayout; setting the params back makes the new ratio take effect in the next
        // layout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) item.getLayoutParams();
        params.dimensionRatio = ratio;  /** Here you can change your ratio */
        item.setLayoutParams(params);
    }

}
