/*
 * Loads editor templates from the data service a page at a time into a two-column staggered grid
 * and asks for the next page when the user scrolls to the bottom. setFragment switches the
 * template source and starts again from page 1. A query counter, captured at each request, lets
 * replies for a replaced source be thrown away. The error layout shows whenever the list is still
 * empty after a reply.
 */
package com.quadazo.stickersnombres.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quadazo.stickersnombres.MainApplication;
import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.adapters.EditorAdapter;
import com.quadazo.stickersnombres.data_source.mainDataService;
import com.quadazo.stickersnombres.models.EditorPOJO;

import java.util.ArrayList;

/**
 * Editor templates in a two-column grid: principal_editor.json, or one category's file, a page at a
 * time; scrolling to the bottom asks for the next page.
 */
public class EditorFragment extends Fragment {
    private final ArrayList<EditorPOJO> list = new ArrayList<>();
    private EditorAdapter adapter;
    private View errorLayout;
    private mainDataService dataService;
    /**
     * Starts as EDITOR; the adapter is built with whatever this holds when the view is created.
     */
    private mainDataService.QueryType type = mainDataService.QueryType.EDITOR;
    private String category;
    /**
     * Highest page appended, 0 when none; scrolling asks for lastFetch + 1.
     */
    private int lastFetch = 0;
    private boolean loading = false;
    private boolean atEnd = false;
    /** Counts queries, so a page of a replaced query is dropped. */
    private int query = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reycler, container, false);
        dataService = MainApplication.getDataService(requireActivity().getApplication());
        errorLayout = view.findViewById(R.id.errorLayout);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new EditorAdapter(requireActivity(), dataService, list, type);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!loading && !atEnd && !recyclerView.canScrollVertically(1)) fetch(lastFetch + 1);
            }
        });
        // The first page is fetched as soon as the view exists, with whatever category setFragment
        // left (null for the principal list).
        fetch(1);
        return view;
    }

    /** Shows principal_editor.json when category is null, else that category's templates, from page 1. */
    public void setFragment(mainDataService.QueryType type, String category, String search) {
        this.type = type;
        this.category = category;
        this.lastFetch = 0;
        this.atEnd = false;
        // Raising the counter makes any reply still out for the old source fail the check in
        // fetch.
        this.query++;
        this.list.clear();
        // Before onCreateView the adapter is null, so only the state is recorded; onCreateView
        // then builds the adapter with this type and fetches page 1.
        if (adapter != null) {
            adapter.setType(type);
            adapter.notifyDataSetChanged();
            fetch(1);
        }
    }

    private void fetch(int page) {
        loading = true;
        // Copy of the counter at request time, compared when the reply arrives.
        int query = this.query;
        dataService.getEditorTemplates(page, category, result -> {
            // No activity means the fragment is detached, so there is no UI thread or view to
            // update.
            if (getActivity() == null) return;
            getActivity().runOnUiThread(() -> {
                if (query != this.query) return;
                loading = false;
                // An empty page marks the end and appends nothing.
                if (result.isEmpty()) {
                    atEnd = true;
                } else {
                    int from = list.size();
                    list.addAll(result);
                    adapter.notifyItemRangeInserted(from, result.size());
                    lastFetch = page;
                }
                // E.g. an empty first page leaves the list empty and shows the error layout, while
                // an empty later page keeps it hidden.
                errorLayout.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
    }
}
