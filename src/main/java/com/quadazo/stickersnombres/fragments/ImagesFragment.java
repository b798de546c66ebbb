/*
 * Shows images in a two-column staggered grid, loading them one page at a time from the data
 * service, and shows an error layout when the list is empty. setFragment starts a new query: it
 * resets the paging state, clears the list, raises the query counter and fetches page 1. Each
 * result is passed to the UI thread and then to handleRes, which appends the items, records the
 * page and turns scroll loading back on; an empty page marks the end. The scroll listener asks for
 * the next page once the bottom is reached, and turns scroll loading off first, so each loaded
 * page starts at most one more fetch.
 */
package com.quadazo.stickersnombres.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quadazo.stickersnombres.MainApplication;
import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.adapters.ImagesAdapter;
import com.quadazo.stickersnombres.data_source.mainDataService;
import com.quadazo.stickersnombres.models.ImagesPOJO;

import java.util.ArrayList;

public class ImagesFragment extends Fragment {

    private View view;
    private ImagesAdapter adapter;
    private ArrayList<ImagesPOJO> list = new ArrayList<>();
    /**
     * True only after a non-empty page has been appended; the scroll listener clears it before it
     * fetches, so later scroll events do not request the same page again.
     */
    private boolean isScrollLoad = false;
    /**
     * The last page that was appended; the next scroll fetch asks for lastFetch + 1, and
     * setFragment resets it to 0.
     */
    private int lastFetch = 0;
    private mainDataService dataService;
    /**
     * Set when a page comes back empty; it blocks further scroll fetches until setFragment clears
     * it.
     */
    private boolean atEnd = false;
    private LinearLayout errorLayout;
    private mainDataService.QueryType type = mainDataService.QueryType.NONE;
    private String extras;
    private String cat_search;
    /** Counts queries, so a page of a replaced query is dropped. */
    private int query = 0;
    public ImagesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_reycler, container, false);
        // On the main thread, so the adapter is there for the host's first setFragment.
        init();
        return view;
    }

    private void init(){
        Log.d("ImageFragment", "init");
        if (getActivity() != null)
            dataService = MainApplication.getDataService(requireActivity().getApplication());
        errorLayout = view.findViewById(R.id.errorLayout);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter holds this same list instance, so every change to list is followed by a
        // notify call; the adapter's type is updated later through setType.
        adapter = new ImagesAdapter(getContext(), dataService, list, mainDataService.QueryType.NONE);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visible = manager.getChildCount();
                int total = manager.getItemCount();
                // The array given to findFirstVisibleItemPositions needs one slot for each span
                // (two here), so the call is made only when the list holds two or more items;
                // otherwise first stays 0.
                int[] firstVisibleRow = new int[list.size()];
                int first = 0;
                if (list.size() >= 2){
                    int[] r = manager.findFirstVisibleItemPositions(firstVisibleRow);
                    first = r[0];
                }

                // Loads only when the last item is on screen, for example 6 visible children
                // starting at position 14 with 20 items gives 20 >= 20.
                if (!isScrollLoad || (visible + first) < total)
                    return;
                isScrollLoad = false;
                if (atEnd)
                    return;
                // Runs the fetch in a later main-thread message rather than inside the scroll
                // callback.
                new Handler(Looper.getMainLooper()).post(() -> fetchImages(lastFetch + 1));
                Log.d("ImageFragment", "scroll to bottom "+ type);
            }
        });

    }



    private void fetchImages(int page) {
        Log.d("ImageFragment", "fetchImages: "+ page);
        // If the result arrives after the fragment is detached, it is dropped. isScrollLoad then
        // stays false, so scrolling loads nothing more for this query. So is a page of a query
        // that setFragment has replaced meanwhile.
        int query = this.query;
        // The lambda's list parameter hides the field, and the local query keeps the counter value
        // from when the fetch started.
        dataService.getWallpapers(page, this.type, this.extras, this.cat_search, list -> {
            if (isAdded()) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        if (query == this.query) handleRes(page, list);
                    });
                } else {
                    Log.e("ImageFragment", "Activity is null");
                }
            } else {
                Log.e("ImageFragment", "Fragment not attached to an Activity");
            }
        });
    }

    /**
     * An empty page sets atEnd and leaves isScrollLoad false, and the error layout shows only if
     * nothing was loaded before. For a non-empty page with 20 items already shown and 10 new ones,
     * rows 20 to 29 are reported as inserted and lastFetch becomes page.
     */
    private void handleRes(int page, ArrayList<ImagesPOJO> list){
        Log.d("ImageFragment", "handleRes: "+ list.size());
        if (list.isEmpty()){
            this.atEnd = true;
            handleErrorLayout();
            return;
        }
        int from = this.list.size();
        this.list.addAll(list);
        adapter.notifyItemRangeInserted(from, list.size());
        this.lastFetch = page;
        this.isScrollLoad = true;
        handleErrorLayout();
    }

    public void focus(){}

    /**
     * Before onCreateView has built the adapter, only the fields are reset and no fetch starts;
     * afterwards the grid is emptied, the error layout is hidden and prepared, and page 1 is
     * requested.
     */
    public void setFragment(mainDataService.QueryType type, String extras, String cat_search){
        Log.d("ImageFragment", "setFragment: "+ type);
        this.isScrollLoad = false;
        this.type = type;
        this.extras  = extras;
        this.cat_search = cat_search;
        this.lastFetch = 0;
        this.atEnd = false;
        this.query++;
        this.list.clear();
        if (this.adapter != null) {
            this.adapter.setType(type);
            // The whole list was cleared, so a full refresh is needed rather than a range
            // notification.
            this.adapter.notifyDataSetChanged();
            this.errorLayout.setVisibility(View.GONE);
            setErrorLayout();
            fetchImages(1);
        }

    }

    /**
     * For any type other than FAVORITE, switches the error image and title to the no-results ones
     * and hides the subtitle; for FAVORITE the layout stays as inflated.
     */
    private void setErrorLayout(){
        ImageView e = errorLayout.findViewById(R.id.errorImage);
        TextView t = errorLayout.findViewById(R.id.errorTitle);
        TextView st = errorLayout.findViewById(R.id.errorSubTitle);
        if (this.type != mainDataService.QueryType.FAVORITE) {
            e.setImageResource(R.drawable.no_res);
            t.setText(R.string.no_res);
            st.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the error layout only while the list is empty.
     */
    private void handleErrorLayout(){
        if (this.list.isEmpty()){
            this.errorLayout.setVisibility(View.VISIBLE);
        } else {
            this.errorLayout.setVisibility(View.GONE);
        }
    }

}
