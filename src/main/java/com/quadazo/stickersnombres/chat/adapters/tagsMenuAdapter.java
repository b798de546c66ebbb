/*
 * RecyclerView adapter for tag chips that reuses helperMenuAdapter's view holder. Selection lives
 * only in PreferencesManager, keyed by each tag's ChatBot text. Every bind reads the stored list;
 * a tap writes it, refreshes that chip and then tells the listener.
 */
package com.quadazo.stickersnombres.chat.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadazo.stickersnombres.R;

import java.util.List;

/**
 * The tag chips of the AI chat. A tap chooses the tag's ChatBot word for the prompt, or drops it,
 * in PreferencesManager; chosen chips are highlighted.
 */
public class tagsMenuAdapter extends RecyclerView.Adapter<helperMenuAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClickTags(TagItem item);
    }

    private final Context context;
    private final List<TagItem> items;
    private final OnItemClickListener listener;

    public tagsMenuAdapter(Context context, List<TagItem> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /** The same chip as the helper buttons. */
    @NonNull
    @Override
    public helperMenuAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return helperMenuAdapter.ViewHolder.inflate(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull helperMenuAdapter.ViewHolder holder, int position) {
        TagItem item = items.get(position);
        holder.text.setText(item.getMenu());
        // Matched on ChatBot text, so two tags that share that text are highlighted together.
        boolean selected = PreferencesManager.getSelectedItems(context).contains(item.getChatBot());
        holder.text.setBackgroundResource(selected ? R.color.chat_backgoundMenu_tagshelper_selected : R.color.chat_backgoundMenu_tagshelper);
        holder.text.setOnClickListener(v -> {
            PreferencesManager.toggleItem(context, item.getChatBot());
            // Uses the holder's current position, because the item may have moved since it was
            // bound; the rebind reads the toggled selection.
            notifyItemChanged(holder.getAdapterPosition());
            // Called after the toggle is saved, so the listener already sees the new selection in
            // PreferencesManager.
            listener.onItemClickTags(item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
