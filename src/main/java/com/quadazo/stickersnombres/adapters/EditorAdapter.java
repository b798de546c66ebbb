/*
 * Shows a list of EditorPOJO items as image cards and lets the user open any item's images in a
 * bottom sheet, where each image can be edited or downloaded. Each card loads its example URL
 * through Glide at a fixed size chosen by the item's shape. A tap, allowed only while
 * MainApplication.ads_actives is true, builds a sheet that loads the item's text URL and blank
 * URL. It keeps a progress view up until the needed loads finish, then reveals one panel or both.
 * From the sheet a selector button opens PhotoEditorActivity with one URL, and a download button
 * saves the decoded bitmap: through loadAndShowAD, which saves only after an interstitial ad
 * closes, or straight through saveImage when ads are off at the moment of the tap. The context is
 * cast to Activity throughout, so the adapter must be built with an Activity.
 */
package com.quadazo.stickersnombres.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quadazo.stickersnombres.MainApplication;
import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.data_source.mainDataService;
import com.quadazo.stickersnombres.editor.Activities.PhotoEditorActivity;
import com.quadazo.stickersnombres.models.EditorPOJO;
import com.quadazo.stickersnombres.utils.Utils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * RecyclerView adapter with a single card layout; every click handler and Glide target it creates
 * captures the item, the holder and the context of the bind that made it.
 */
public class EditorAdapter extends RecyclerView.Adapter<EditorAdapter.ViewHolder> {
    /**
     * Items to show, one per adapter position; the reference passed in is kept as is, so outside
     * changes to this list become visible only after RecyclerView is notified.
     */
    private final List<EditorPOJO> list;
    /**
     * Used for inflating, Glide requests, resource strings and starting activities, and cast to
     * Activity for UI-thread work and transitions.
     */
    private final Context context;
    private final mainDataService mainDataService;
    private mainDataService.QueryType type;
    /**
     * Holds the interstitial last delivered by loadAndShowAD; it is set back to null when that ad
     * is dismissed, fails to show, or when a load fails.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Replaced by a new dialog on each loadAndShowAD call and dismissed from that call's ad
     * callbacks.
     */
    ProgressDialog progressDialog;

    public EditorAdapter(Context context, mainDataService mainDataService, List<EditorPOJO> list, mainDataService.QueryType type) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.mainDataService = mainDataService;
    }

    /**
     * Caches the three views of viewholder_images so binding avoids repeated lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private MaterialCardView cardView;
        private ImageView imageView;
        private FrameLayout imageContenedore;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            // Frame whose ConstraintLayout dimension ratio is rewritten on every bind to fit the
            // item's shape.
            imageContenedore = itemView.findViewById(R.id.imagesContainer);
            imageView = itemView.findViewById(R.id.image_holder);
            cardView = itemView.findViewById(R.id.card_view);
        }

    }

    @Override
    public EditorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the root gets proper layout params, and attach is false because
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.viewholder_images, parent, false);
        return new ViewHolder(view, viewType);
    }


    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so any recycled holder can be rebound to any item.
        return 1;
    }

    @Override
    public void onBindViewHolder(EditorAdapter.ViewHolder holder, int position) {
        EditorPOJO pojo = list.get(position);
        // Throws ClassCastException here if the adapter was built with a non-Activity context; the
        // cast value is used for runOnUiThread and saveImage.
        Activity activity = (Activity) context;
        // Guards a layout that has no image_holder view, in which case the card is left unbound
        // and gets no click listener.
        if(holder.imageView == null)return;
        // Both branches set the ratio and the decode size on every bind, because a recycled holder
        // may still carry the other shape's settings.
        if (pojo.isSquare()) {
            // "H,1:1" lets ConstraintLayout compute the height from the width, so the card is
            // square.
            setDimensionRatio(holder.imageContenedore, "H,1:1");
            // Converts 90 dp to pixels for this screen, truncating the fraction; at density 2.0
            // this gives 180, so square items decode at 180 by 180 pixels.
            int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90f, context.getResources().getDisplayMetrics());
            int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90f, context.getResources().getDisplayMetrics());
            // DATA caches the downloaded source bytes on disk, so other sizes of the same URL can
            // be decoded without downloading again, while override keeps the decoded bitmap small.
            Glide.with(context).load(pojo.getUrlExample())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .override(widthPx, heightPx)
                    .into(holder.imageView);
        } else {
            // Width to height of 9 to 14 with the height derived: a card 180 pixels wide becomes
            // 180 × 14 / 9 = 280 pixels tall.
            setDimensionRatio(holder.imageContenedore, "H,9:14");
            int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90f, context.getResources().getDisplayMetrics());
            // At density 2.0 the non-square decode size is 180 by 300 pixels.
            int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, context.getResources().getDisplayMetrics());
            Glide.with(context).load(pojo.getUrlExample())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .override(widthPx, heightPx)
                    .into(holder.imageView);
        }

        // A fresh listener is set on every bind, so it replaces the one captured for whatever item
        // this holder showed before.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainApplication.ads_actives) {
                    // Flips the card's checked state now; the Handler below flips it back after
                    // 180 ms, so the card shows a brief checked flash.
                    holder.cardView.setChecked(!holder.cardView.isChecked());
                    // Inflated with no parent because BottomSheetDialog supplies the container
                    // through setContentView.
                    View view_sheet = LayoutInflater.from(context).inflate(R.layout.editor_bsheet_layout, null);
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
                    bottomSheetDialog.setContentView(view_sheet);
                    ImageView leftImage;
                    ImageView rigthImage;
                    LinearLayout rigthContainer;
                    LinearLayout leftContainer;
                    LinearLayout mainConteiner;
                    LinearLayout mainProgress;
                    LinearLayout spaceCenter;

                    spaceCenter = view_sheet.findViewById(R.id.space_center);
                    LinearLayout spaceStart = view_sheet.findViewById(R.id.spece_start);
                    LinearLayout spaceLeft = view_sheet.findViewById(R.id.spece_left);
                    rigthContainer = view_sheet.findViewById(R.id.right_image);
                    leftContainer = view_sheet.findViewById(R.id.left_image);

                    mainConteiner = view_sheet.findViewById(R.id.main_ConteinerEditor);
                    mainProgress = view_sheet.findViewById(R.id.mainProgress);
                    // The sheet starts with only the progress view; each load branch below swaps
                    // it for mainConteiner once its images are ready.
                    mainProgress.setVisibility(View.VISIBLE);
                    mainConteiner.setVisibility(View.GONE);

                    // The right panel shows the blank URL image and the left panel shows the text
                    // URL image; the selector and download buttons follow the same pairing.
                    rigthImage = view_sheet.findViewById(R.id.imageUrlBlank);
                    leftImage = view_sheet.findViewById(R.id.imageUrlText);
                    MaterialButton selectorUrltext = view_sheet.findViewById(R.id.selector_imageUrlText);
                    MaterialButton selectorBlank = view_sheet.findViewById(R.id.selector_UrlBlank);
                    MaterialButton download_left = view_sheet.findViewById(R.id.download_imageUrlText);
                    MaterialButton download_right = view_sheet.findViewById(R.id.download_imageUrlBlank);
                    // Opens the editor with the text URL as SELECTED_PHOTOS and "Online" as
                    // URL_TYPE, plays a slide transition on the calling Activity, then closes the
                    // sheet.
                    selectorUrltext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent go_to = new Intent(context, PhotoEditorActivity.class);
                            go_to.putExtra("SELECTED_PHOTOS", pojo.getUrlText());
                            go_to.putExtra("URL_TYPE", "Online");
                            context.startActivity(go_to);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            bottomSheetDialog.dismiss();
                        }
                    });
                    // Same as the text selector, but passes the blank URL.
                    selectorBlank.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent go_to = new Intent(context, PhotoEditorActivity.class);
                            go_to.putExtra("SELECTED_PHOTOS", pojo.getUrlBlank());
                            go_to.putExtra("URL_TYPE", "Online");
                            context.startActivity(go_to);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            bottomSheetDialog.dismiss();
                        }
                    });

                    // A failed load closes the sheet with the error notice, instead of leaving its
                    // progress view up.
                    Runnable loadFailed = () -> {
                        bottomSheetDialog.dismiss();
                        MainApplication.showToast(context, context.getResources().getString(R.string.ia_gen_imgErrorGenerated), 2);
                    };
                    // Three cases follow: exactly one URL set, both set, or neither. For example,
                    // text "x" with an empty blank URL takes the first inner branch and reveals
                    // only the left panel.
                    if (pojo.getUrlText().isEmpty() || pojo.getUrlBlank().isEmpty()) {
                        if (!pojo.getUrlText().isEmpty()) {
                            // A CustomTarget receives the Drawable itself instead of binding
                            // straight to the view, so the code can keep a Bitmap for downloading
                            // and choose when to reveal the sheet.
                            Glide.with(context).load(pojo.getUrlText())
                                    .into(new CustomTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            // Kept for this sheet's download button alone, so
                                            // another item's sheet loading later can't change it.
                                            Bitmap bitmap_getUrlText = drawableToBitmap(resource);
                                            // Loads the already decoded drawable into the left
                                            // ImageView through Glide.
                                            Glide.with(context).load(resource).into(leftImage);
                                            // The download listener is set only here, once a
                                            // bitmap exists; the panel stays hidden until then
                                            // anyway.
                                            download_left.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The sheet closes first, and ads_actives is read
                                                    // again at tap time, so a change since the sheet
                                                    // opened picks the other path.
                                                    bottomSheetDialog.dismiss();
                                                    if (MainApplication.ads_actives) {
                                                        loadAndShowAD(context, bitmap_getUrlText, pojo.getName(), (Activity) context);
                                                    } else {
                                                        saveImage(bitmap_getUrlText, pojo.getName(), activity, context);
                                                    }
                                                }
                                            });
                                            // Timer waits one second on its own background thread,
                                            // so view changes are sent back with runOnUiThread,
                                            // since views may only be touched on the UI thread.
                                            new Timer().schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    activity.runOnUiThread(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Only the left panel is shown; the center spacer
                                                                    // and the right panel are hidden because there is no
                                                                    // blank image.
                                                                    leftContainer.setVisibility(View.VISIBLE);
                                                                    spaceCenter.setVisibility(View.GONE);
                                                                    rigthContainer.setVisibility(View.GONE);
                                                                    mainProgress.setVisibility(View.GONE);
                                                                    mainConteiner.setVisibility(View.VISIBLE);
                                                                }
                                                            }
                                                    );
                                                }
                                            }, 1000L);
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                        }
                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            loadFailed.run();
                                        }
                                    });
                        } else if (!pojo.getUrlBlank().isEmpty()) {
                            // Blank-only case, mirroring the text-only branch with the right-side
                            // views.
                            Glide.with(context).load(pojo.getUrlBlank())
                                    .into(new CustomTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            // This sheet's own, like bitmap_getUrlText.
                                            Bitmap bitmap_getUrlBlank = drawableToBitmap(resource);
                                            Glide.with(context).load(resource).into(rigthImage);
                                            download_right.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    bottomSheetDialog.dismiss();
                                                    if (MainApplication.ads_actives) {
                                                        loadAndShowAD(context, bitmap_getUrlBlank, pojo.getName(), (Activity) context);
                                                    } else {
                                                        saveImage(bitmap_getUrlBlank, pojo.getName(), activity, context);
                                                    }
                                                }
                                            });
                                            new Timer().schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    activity.runOnUiThread(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Only the right panel is shown; the spacer and the
                                                                    // left panel are hidden.
                                                                    rigthContainer.setVisibility(View.VISIBLE);
                                                                    spaceCenter.setVisibility(View.GONE);
                                                                    leftContainer.setVisibility(View.GONE);
                                                                    mainProgress.setVisibility(View.GONE);
                                                                    mainConteiner.setVisibility(View.VISIBLE);
                                                                }
                                                            }
                                                    );
                                                }
                                            }, 1000L);
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                        }
                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            loadFailed.run();
                                        }
                                    });
                        } else {
                            // Neither URL is set: only the error toast appears, and the show call
                            // below is skipped for this case.
                            MainApplication.showToast(context, context.getResources().getString(R.string.ia_gen_imgErrorGenerated), 2);
                        }
                    } else {
                        // Counts finished image loads; the sheet is revealed once both are in
                        int[] imagesLoadComeplte = {0};
                        // The counter is a one-element array because the anonymous targets can
                        // only capture effectively final locals; Glide delivers both callbacks on
                        // the main thread, so the increments never run at the same time.
                        Glide.with(context).load(pojo.getUrlText())
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        Bitmap bitmap_getUrlText = drawableToBitmap(resource);
                                        Glide.with(context).load(resource).into(leftImage);
                                        download_left.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                bottomSheetDialog.dismiss();
                                                if (MainApplication.ads_actives) {
                                                    loadAndShowAD(context, bitmap_getUrlText, pojo.getName(), (Activity) context);
                                                } else {
                                                    saveImage(bitmap_getUrlText, pojo.getName(), activity, context);
                                                }
                                            }
                                        });
                                        // Whichever load finishes second raises the count to 2 and
                                        // schedules the reveal; the first one sees 1 and does
                                        // nothing, so loads finishing in either order reveal the
                                        // sheet only once.
                                        imagesLoadComeplte[0]++;
                                        // Arrays.equals against {2} holds exactly when
                                        // imagesLoadComeplte[0] equals 2.
                                        if (Arrays.equals(imagesLoadComeplte, new int[]{2})) {
                                            new Timer().schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    activity.runOnUiThread(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Both panels are shown, with the center spacer
                                                                    // between them.
                                                                    spaceCenter.setVisibility(View.VISIBLE);
                                                                    rigthContainer.setVisibility(View.VISIBLE);
                                                                    leftContainer.setVisibility(View.VISIBLE);
                                                                    mainProgress.setVisibility(View.GONE);
                                                                    mainConteiner.setVisibility(View.VISIBLE);
                                                                }
                                                            }
                                                    );
                                                }
                                            }, 1000L);
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        // A failure of either image closes the whole sheet with
                                        // the error toast.
                                        loadFailed.run();
                                    }
                                });

                        Glide.with(context).load(pojo.getUrlBlank())
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        Bitmap bitmap_getUrlBlank = drawableToBitmap(resource);
                                        Glide.with(context).load(resource).into(rigthImage);
                                        download_right.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                bottomSheetDialog.dismiss();
                                                if (MainApplication.ads_actives) {
                                                    loadAndShowAD(context, bitmap_getUrlBlank, pojo.getName(), (Activity) context);
                                                } else {
                                                    saveImage(bitmap_getUrlBlank, pojo.getName(), activity, context);
                                                }
                                            }
                                        });
                                        // Same counting as the text target; the order of the two
                                        // loads does not matter.
                                        imagesLoadComeplte[0]++;
                                        if (Arrays.equals(imagesLoadComeplte, new int[]{2})) {
                                            new Timer().schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    activity.runOnUiThread(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    spaceCenter.setVisibility(View.VISIBLE);
                                                                    rigthContainer.setVisibility(View.VISIBLE);
                                                                    leftContainer.setVisibility(View.VISIBLE);
                                                                    mainProgress.setVisibility(View.GONE);
                                                                    mainConteiner.setVisibility(View.VISIBLE);
                                                                }
                                                            }
                                                    );
                                                }
                                            }, 1000L);
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        loadFailed.run();
                                    }
                                });
                    }
                    // view_sheet's parent is the dialog's bottom sheet container, which
                    // BottomSheetBehavior.from needs; both callback methods are empty.
                    BottomSheetBehavior.from((View) view_sheet.getParent()).setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                        @Override
                        public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        }

                        @Override
                        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                        }
                    });
                    // With neither URL there is nothing to show but the toast above.
                    if (!pojo.getUrlText().isEmpty() || !pojo.getUrlBlank().isEmpty()) {
                        bottomSheetDialog.show();
                    }

                    // Runs on the main looper after 180 ms to put the card back to the checked
                    // state it had before the tap.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.cardView.setChecked(!holder.cardView.isChecked());
                        }
                    }, 180);
                } else {
                    // Ads are off, so no sheet opens and the no_permisosads message is shown.
                    MainApplication.showToast(context, context.getResources().getString(R.string.no_permisosads), 2);
                }

            }
        });
    }

    /**
     * Casts the frame's layout params, so imagesContainer must sit directly in a ConstraintLayout
     * or this throws ClassCastException. setLayoutParams re-applies them so the new ratio takes
     * effect on the next layout.
     */
    private void setDimensionRatio(FrameLayout view, String ratio) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.dimensionRatio = ratio;
        view.setLayoutParams(params);
    }

    /**
     * A null bitmap or activity returns silently with no toast. Any whitespace in the name becomes
     * an underscore, so "Mi Sticker 1" is saved under "Mi_Sticker_1", together with the app_name
     * string and two flags passed to Utils.save.
     */
    private void saveImage(Bitmap bitmap, String name, Activity activity, Context context) {
        if (bitmap != null) {
            if (activity == null) return;
            boolean save = Utils.save(activity, bitmap, context.getString(R.string.app_name), name.replaceAll("\\s", "_"), true, false);
            // The toast is posted to the main looper after 2 ms, so it runs on the main thread
            // whichever thread called saveImage; success shows descargaCompleta, failure shows
            // descargaError.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (save) {
                    MainApplication.showToast(context, context.getResources().getString(R.string.descargaCompleta), 3);
                } else {
                    MainApplication.showToast(context, context.getResources().getString(R.string.descargaError), 1);
                }
            }, 2);
        }
    }

    /**
     * Converts a loaded Drawable into a Bitmap for saving, with three cases. A BitmapDrawable
     * hands back its own bitmap. A VectorDrawable is drawn into a new 1 by 1 ARGB_8888 bitmap,
     * scaled to those bounds. Any other drawable is drawn at its intrinsic size.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawable) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            Canvas canvas = new Canvas(bitmapDrawable.getBitmap());
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmapDrawable.getBitmap();
        } else {
            // Drawables with no intrinsic size report -1, which createBitmap rejects with
            // IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must match the canvas, or draw would use the drawable's previous bounds and
            // could leave the bitmap partly empty.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so the count follows the list the adapter was given.
        return list.size();
    }

    /**
     * Replaces the stored query type; nothing is rebound here.
     */
    public void setType(mainDataService.QueryType type) {
        this.type = type;
    }

    /**
     * The image is saved only after the ad is dismissed. If the ad fails to load, a toast appears
     * instead and nothing is saved. If it fails to show, nothing is saved and a toast asks to try
     * again.
     */
    public void loadAndShowAD(Context context, Bitmap bitmapImage, String name, Activity activity) {
        // A non-cancelable dialog covers the screen while the ad loads, so the user cannot tap
        // through before the ad appears.
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.carga_inicio);
        // A transparent window background leaves only the carga_inicio layout visible.
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView loading_ad = progressDialog.findViewById(R.id.carga_anuncio);
        // The carga_anuncio label in that layout is hidden for this flow.
        loading_ad.setVisibility(View.GONE);

        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from the interstitial_editor string resource.
        String interstitial = context.getResources().getString(R.string.interstitial_editor);
        // The load runs asynchronously; the bitmap, name and activity passed in are captured by
        // the callbacks and used only once the ad flow ends.
        InterstitialAd.load(context, interstitial, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                if (mInterstitialAd != null) {
                    // The progress dialog is dismissed before the ad is shown, so it is not left
                    // behind the ad.
                    progressDialog.dismiss();
                    mInterstitialAd.show((Activity) context);
                }
                // The content callback ties the save to the ad's outcome; click, impression and
                // shown events need no action.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        mInterstitialAd = null;
                        // Saves with the bitmap captured when the download button was tapped.
                        saveImage(bitmapImage, name, activity, context);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        mInterstitialAd = null;
                        // The ad never appeared, so the bitmap is not saved and the intentedenuevo
                        // toast asks the user to retry.
                        MainApplication.showToast(activity, context.getResources().getString(R.string.intentedenuevo), 1);
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Clears any earlier ad, closes the progress dialog and shows the limitehoras
                // toast; no save happens on this path.
                mInterstitialAd = null;
                progressDialog.dismiss();
                MainApplication.showToast(activity, context.getResources().getString(R.string.limitehoras), 1);
            }
        });
    }
}
