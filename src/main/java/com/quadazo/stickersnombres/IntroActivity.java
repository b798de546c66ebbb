/*
 * Runs a three-page onboarding pager that ends in a Get Started button. The pages list built in
 * onCreate is shared by the adapter and every listener. The Next button, the Skip link and swiping
 * all move the ViewPager, and the tab indicator mirrors its position. Whenever the last page is
 * reached, showLastPageControls swaps the navigation controls for Get Started and the policies
 * text. Pressing Get Started stores a preference flag, opens SplashActivity and finishes this
 * activity.
 */
package com.quadazo.stickersnombres;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quadazo.stickersnombres.activities.SplashActivity;
import com.google.android.material.tabs.TabLayout;

import onboarding.IntroPagerAdapter;
import onboarding.OnboardingPage;
import base.ThemedActivity;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends ThemedActivity {

    public Button nextButton, getStartedButton;
    public TabLayout tabIndicator;
    public TextView skipTextView, policiesTextView;
    public ProgressBar progressBar;
    public ViewPager screenViewPager;
    public Animation buttonAnimation;
    /**
     * Holds the page index worked out by the Next button; it is re-read from the pager on each
     * click, so it is not kept in sync with swipes.
     */
    public int currentPage = 0;

    /**
     * The empty body swallows Back, so the intro can only be left through Get Started.
     */
    @Override
    public final void onBackPressed() {
    }

    /**
     * @noinspection deprecation
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) getSupportActionBar().hide();

        setContentView(R.layout.activity_intro);

        nextButton = findViewById(R.id.btn_next);
        getStartedButton = findViewById(R.id.btn_get_started);
        tabIndicator = findViewById(R.id.tab_indicator);
        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.button_animation);
        skipTextView = findViewById(R.id.tv_skip);
        policiesTextView = findViewById(R.id.politicas);
        progressBar = findViewById(R.id.progressBarLogin);

        // fill list screen
        final List<OnboardingPage> pages = new ArrayList<>();
        // Pages are shown in list order, and the third entry (index 2) is the one that brings up
        // the last-page controls.
        pages.add(new OnboardingPage(R.string.inicio_pantalla1, R.string.inicio_pantalla_texto_1, R.drawable.img3));
        pages.add(new OnboardingPage(R.string.inicio_pantalla2, R.string.inicio_pantalla_texto_2, R.drawable.img2));
        pages.add(new OnboardingPage(R.string.inicio_pantalla3, R.string.inicio_pantalla_texto_3, R.drawable.img1));

        // setup viewpager
        screenViewPager = findViewById(R.id.screen_viewpager);
        IntroPagerAdapter introViewPagerAdapter = new IntroPagerAdapter();
        introViewPagerAdapter.context = this;
        introViewPagerAdapter.pages = pages;
        screenViewPager.setAdapter(introViewPagerAdapter);
        screenViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // setup tab layout with viewpager
        tabIndicator.setupWithViewPager(screenViewPager);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example with three pages: on index 1, the click moves the pager to 2, which
                // equals size - 1, so the last-page controls are shown right away.
                currentPage = screenViewPager.getCurrentItem();

                // Check that the current page is within the page count
                if (currentPage < pages.size()) {
                    // Move to the next page when the button is pressed
                    currentPage++;
                    screenViewPager.setCurrentItem(currentPage);
                }

                // Check if it is the last page
                if (currentPage == pages.size() - 1) {
                    showLastPageControls(IntroActivity.this);
                }
            }
        });

        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The else branch restores the normal controls when the user swipes back from the
                // last page to an earlier one.
                if (tab.getPosition() == pages.size() - 1) {
                    showLastPageControls(IntroActivity.this);
                } else {
                    policiesTextView.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    getStartedButton.setVisibility(View.INVISIBLE);
                    skipTextView.setVisibility(View.VISIBLE);
                    tabIndicator.setVisibility(View.VISIBLE);
                }
            }
        };
        // register the listener only once
        tabIndicator.addOnTabSelectedListener(tabSelectedListener);

        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hiding the button and showing the progress bar gives feedback and stops a second
                // tap while the splash screen starts.
                getStartedButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                // When the 'Get Started' button is pressed, open the splash screen
                SharedPreferences sharedPreferences = getSharedPreferences("myPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // value indicating that the intro has been shown
                editor.putBoolean("isIntroOpnend", true);
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background, so finishing right after does not block.
                editor.apply();

                // Create an intent to start SplashActivity
                Intent splashIntent = new Intent(IntroActivity.this, SplashActivity.class);
                startActivity(splashIntent);

                // Close IntroActivity so the user can't go back
                finish();

                // Passing zero for both resources turns off the transition animation between the
                // two activities.
                overridePendingTransition(0, 0);
            }
        });

        // Skip button click listener
        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pages.size() is one past the last index (3 for three pages); ViewPager clamps it
                // to the final page, whose tab selection then shows the Get Started controls.
                screenViewPager.setCurrentItem(pages.size());
            }
        });
    }

    /**
     * This is static and works on the passed activity's fields, so both the Next listener and the
     * tab listener can reuse it. It hides Next, Skip and the tab dots, shows Get Started with its
     * animation, and shows the policies text.
     */
    public static void showLastPageControls(IntroActivity introActivity) {
        // Show controls for the last page
        introActivity.nextButton.setVisibility(View.INVISIBLE);
        introActivity.getStartedButton.setVisibility(View.VISIBLE);
        introActivity.skipTextView.setVisibility(View.INVISIBLE);
        introActivity.tabIndicator.setVisibility(View.INVISIBLE);
        introActivity.policiesTextView.setVisibility(View.VISIBLE);

        // Set animation on the "Get Started" button
        introActivity.getStartedButton.setAnimation(introActivity.buttonAnimation);
    }
}
