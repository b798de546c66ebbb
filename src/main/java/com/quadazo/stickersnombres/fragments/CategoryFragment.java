/*
 * Shows two grids in one layout and switches between them. The first is a filterable list of
 * categories read from a local JSON file. The second is a paged image list for the category that
 * was tapped. Category filtering runs on one background thread and hands its results to the main
 * thread. Image pages arrive through the data service's callback and are appended only if they
 * still belong to the shown category and follow the last page taken. onCreateView sets the data
 * service, so it must run before setFragment or loadCategories.
 */
package com.quadazo.stickersnombres.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.quadazo.stickersnombres.MainApplication;
import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.adapters.ImagesAdapter;
import com.quadazo.stickersnombres.data_source.mainDataService;
import com.quadazo.stickersnombres.models.ImagesPOJO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The category cards of categorias_Images.json ({name, title, url}); a tap lists that category's
 * images (the file <name>.json), page by page, and focus() goes back to the cards.
 */
public class CategoryFragment extends Fragment {
    /**
     * Rows of the category grid; changed only inside main-thread posts, so the adapter never sees
     * it half-updated.
     */
    private final ArrayList<JSONObject> categories = new ArrayList<>();
    public final CategoriesAdapter adapter = new CategoriesAdapter();
    /**
     * Handed to ImagesAdapter at creation; each change here is followed by a notify call on that
     * adapter.
     */
    private final ArrayList<ImagesPOJO> images = new ArrayList<>();
    /**
     * One thread, so filter tasks run in the order requested and their posts reach the main thread
     * in that order; the last filter typed is the one left showing.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private mainDataService dataService;
    private RecyclerView categoriesView;
    private RecyclerView imagesView;
    private ImagesAdapter imagesAdapter;
    /**
     * Name of the category whose images are shown; page replies for any other name are dropped.
     */
    private String category;
    /**
     * Highest page appended so far, 0 when none; the next scroll asks for lastFetch + 1.
     */
    private int lastFetch = 0;
    /**
     * True while a page request is out, so the repeated onScrolled calls at the bottom trigger
     * only one request.
     */
    private boolean loading = false;
    /**
     * Set by an empty page; stops further fetches until showCategory resets it.
     */
    private boolean atEnd = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reycler_categories, container, false);
        dataService = MainApplication.getDataService(requireActivity().getApplication());
        categoriesView = view.findViewById(R.id.recyclerView);
        categoriesView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        categoriesView.setAdapter(adapter);
        imagesView = view.findViewById(R.id.images_cat);
        imagesView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        imagesAdapter = new ImagesAdapter(requireActivity(), dataService, images, mainDataService.QueryType.CATEGORY);
        imagesView.setAdapter(imagesAdapter);
        imagesView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot move further down, which
                // also holds when the content is shorter than the view.
                if (!loading && !atEnd && !recyclerView.canScrollVertically(1)) fetchImages(lastFetch + 1);
            }
        });
        return view;
    }

    public void setFragment() {
        loadCategories(null);
    }

    /** Lists the categories whose title or name contains filter (all of them for null or empty). */
    public void loadCategories(String filter) {
        // Both sides are lower-cased with Locale.ROOT, so the match ignores case whatever the
        // device language; e.g. filter "Ab" becomes "ab" and matches a title "Tabla". An empty
        // query is contained in every string, so null lists all.
        String query = filter == null ? "" : filter.toLowerCase(Locale.ROOT);
        executor.execute(() -> {
            // Runs on the executor's thread, keeping the file read off the main thread;
            // dataService is null until onCreateView has run.
            JSONArray array = dataService.readArray("categorias_Images.json");
            ArrayList<JSONObject> found = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for entries that are not objects, and these are
                // skipped; optString gives "" for a missing key, so such a field never matches a
                // non-empty filter.
                JSONObject o = array.optJSONObject(i);
                if (o != null && (o.optString("title").toLowerCase(Locale.ROOT).contains(query)
                        || o.optString("name").toLowerCase(Locale.ROOT).contains(query))) found.add(o);
            }
            // The list and the adapter are only touched on the main thread, as RecyclerView
            // requires.
            new Handler(Looper.getMainLooper()).post(() -> {
                categories.clear();
                categories.addAll(found);
                adapter.notifyDataSetChanged();
            });
        });
    }

    /** Back to the category cards. */
    public void focus() {
        // Null until onCreateView has run, and then there is nothing to switch. The category is
        // kept, so a reply already on its way may still append to the hidden list.
        if (imagesView == null) return;
        imagesView.setVisibility(View.GONE);
        categoriesView.setVisibility(View.VISIBLE);
    }

    private void showCategory(String name) {
        // lastFetch is reset to 0 and images cleared first, so page 1's reply passes the page
        // guard and is inserted from index 0.
        category = name;
        lastFetch = 0;
        atEnd = false;
        images.clear();
        imagesAdapter.notifyDataSetChanged();
        categoriesView.setVisibility(View.GONE);
        imagesView.setVisibility(View.VISIBLE);
        fetchImages(1);
    }

    private void fetchImages(int page) {
        loading = true;
        // Captured so the reply is compared with the category at request time, not with whatever
        // is shown when it arrives.
        String name = category;
        dataService.getWallpapers(page, mainDataService.QueryType.CATEGORY, name, "", list ->
                new Handler(Looper.getMainLooper()).post(() -> {
                    // A page of a category left meanwhile is dropped.
                    if (!name.equals(category) || page != lastFetch + 1) return;
                    // The page test also drops repeats: with lastFetch 2, the first reply for page
                    // 3 is appended and sets lastFetch to 3, and a second reply for page 3 then
                    // fails 3 != 4.
                    loading = false;
                    // An empty page marks the end; lastFetch stays where it was.
                    if (list.isEmpty()) {
                        atEnd = true;
                        return;
                    }
                    // Only the appended range is announced, so rows already on screen are not
                    // rebound.
                    int from = images.size();
                    images.addAll(list);
                    imagesAdapter.notifyItemRangeInserted(from, list.size());
                    lastFetch = page;
                }));
    }

    /** One card per category: its image and title. */
    public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView title;

            Holder(View view) {
                super(view);
                image = view.findViewById(R.id.image_holder);
                title = view.findViewById(R.id.title);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            JSONObject category = categories.get(position);
            holder.title.setText(category.optString("title"));
            // Glide ties the load to the view, so this request replaces one left from the holder's
            // earlier row.
            Glide.with(holder.itemView.getContext()).load(category.optString("url")).into(holder.image);
            // Set on every bind because holders are recycled; the lambda captures this row's
            // object, so a reused holder never opens the category it showed before.
            holder.itemView.setOnClickListener(v -> showCategory(category.optString("name")));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }
}
