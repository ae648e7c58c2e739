/*
 * Intro pager with three image pages, a dot indicator and three buttons: next, got it, and skip.
 * initComponent wires up the views. The page listener then redraws the dots and shows "got it" in
 * place of "next" on the last page. Opening the screen writes stepperWizardView 0 to the shared
 * preferences, and "got it" and skip both write 1 and start LoginActivity without finishing this
 * activity. The page count comes from the length of title_array, while the dots use MAX_STEP and
 * the images use about_images_array. All three equal 3 and must stay equal.
 */
package com.renroria.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renroria.android.R;
import com.renroria.android.utils.AppSettings;

public class StepperWizard extends AppCompatActivity {

    /**
     * Only its length is used: it sets the adapter's page count and tells the listener which page
     * is last.
     */
    private String[] title_array = {
            "",
            "",
            "",
    };
    private int[] about_images_array = {
            R.drawable.intro_image_1,
            R.drawable.intro_image_2,
            R.drawable.intro_image_3
    };
    /**
     * The number of dots. If it is lower than the page count, dots[position] in bottomProgressDots
     * goes out of bounds.
     */
    private static final int MAX_STEP = 3;
    private ViewPager viewPager;
    /**
     * buttonNext is the "got it" button, shown only on the last page. buttonNexts moves to the
     * next page.
     */
    private TextView buttonNext,buttonNexts;
    private MyViewPagerAdapter myViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stepper_wizard);
        initComponent();
    }

    private void initComponent() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        buttonNext = (TextView) findViewById(R.id.btn_got_it);
        buttonNexts = (TextView) findViewById(R.id.btn_next);

        // Draws the dots for page 0 directly, because the page listener is added afterwards and is
        // not told about the starting page.
        bottomProgressDots(0);
        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        // Starting state for a page that is not the last one.
        buttonNext.setVisibility(View.GONE);
        buttonNexts.setVisibility(View.VISIBLE);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes 1 to mark the intro as done, then opens the login screen.
                AppSettings.sharedPreferences.edit().putInt("stepperWizardView", 1).apply();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
            }
        });

        buttonNexts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward from page 0 or page 1. On page 2 it does nothing, and the button
                // is hidden there anyway.
                if(viewPager.getCurrentItem() == 0){
                 viewPager.setCurrentItem(1);
                }else if(viewPager.getCurrentItem() == 1){
                    viewPager.setCurrentItem(2);
                }
            }
        });

        TextView skip = findViewById(R.id.btn_skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.sharedPreferences.edit().putInt("stepperWizardView", 1).apply();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
            }
        });

        // Resets the flag to 0 each time the wizard is set up, and it stays 0 until "got it" or
        // skip writes 1.
        AppSettings.sharedPreferences.edit().putInt("stepperWizardView", 0).apply();
    }

    /**
     * Clears and rebuilds every dot on each call, then tints the one at currentIndex.
     */
    private void bottomProgressDots(int currentIndex) {
        LinearLayout dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        ImageView[] dots = new ImageView[MAX_STEP];

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            // The size and margins are raw pixels, so the dots look smaller on denser screens.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
            params.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.shape_circle);
            dots[i].setColorFilter(getResources().getColor(R.color.overlay_dark_30), PorterDuff.Mode.SRC_IN);
            dotsLayout.addView(dots[i]);
        }

        // Repaints the current dot with the lighter grey_10 tint, while the others keep the dark
        // overlay tint.
        if (dots.length > 0) {
            dots[currentIndex].setImageResource(R.drawable.shape_circle);
            dots[currentIndex].setColorFilter(getResources().getColor(R.color.grey_10), PorterDuff.Mode.SRC_IN);
        }
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            bottomProgressDots(position);
            // With three titles the last index is 2, so only position 2 shows "got it" and hides
            // "next".
            if (position == title_array.length - 1) {
                buttonNext.setVisibility(View.VISIBLE);
                buttonNexts.setVisibility(View.GONE);
            } else {
                buttonNext.setVisibility(View.GONE);
                buttonNexts.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Gets the inflater again on every call, since the field is only a cache.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.item_stepper_wizard, container, false);
            ((ImageView) view.findViewById(R.id.image)).setImageResource(about_images_array[position]);
            // The pager adapter must add the view itself. Returning the view as the key is what
            // lets isViewFromObject match it by identity.
            container.addView(view);
            return view;
        }
        @Override
        public int getCount() {
            return title_array.length;
        }
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, which is the key the pager passes
            // back.
            View view = (View) object;
            container.removeView(view);
        }
    }
}
