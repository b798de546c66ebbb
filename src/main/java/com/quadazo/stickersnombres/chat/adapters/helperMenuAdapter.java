/*
 * RecyclerView adapter that shows each HelperItem's menu label in a viewholder_ai_menus chip and
 * reports taps to the listener. Its ViewHolder and inflate helper are also used by
 * tagsMenuAdapter, so a layout change here affects both menus.
 */
package com.quadazo.stickersnombres.chat.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadazo.stickersnombres.R;

import java.util.List;

/** The helper buttons of the AI chat; a tap hands the item to the listener. */
public class helperMenuAdapter extends RecyclerView.Adapter<helperMenuAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClickHelper(HelperItem item);
    }

    private final List<HelperItem> items;
    private final OnItemClickListener listener;

    public helperMenuAdapter(List<HelperItem> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ViewHolder.inflate(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HelperItem item = items.get(position);
        holder.text.setText(item.getMenu());
        // The lambda captures this position's item at bind time. The listener is set on the text
        // view, so taps register only there.
        holder.text.setOnClickListener(v -> listener.onItemClickHelper(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            // The layout must contain ai_texto; otherwise text is null and binding fails.
            text = itemView.findViewById(R.id.ai_texto);
        }

        /** A chip of the AI menus (viewholder_ai_menus). */
        static ViewHolder inflate(ViewGroup parent) {
            // attachToRoot is false because RecyclerView adds the row itself.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_ai_menus, parent, false));
        }
    }
}
