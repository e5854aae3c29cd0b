/*
 * Hosts the onboarding flow. onCreate lays the window out edge to edge, places OnBoardingFragment
 * in the container and sets a blurred background image through Utils. While the activity is
 * started, a local broadcast with action "changethemeonboarding" makes setTheme read the saved
 * theme name and recolor the gradient overlay and the root layout. The receiver is registered in
 * onStart and removed in onStop, so a theme change broadcast while the activity is stopped is not
 * applied until another one arrives.
 */
package com.nortatro.musicplayer.onboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

public class OnBoardingActivity extends AppCompatActivity {

    /**
     * Created in onCreate, which runs before onStart registers it, so the registered receiver is
     * never null.
     */
    private BroadcastReceiver changeThemeBroadcast;
    private ImageView blurredImage;
    private LinearLayout gradientBackground;
    private CoordinatorLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        // Lets the layout draw behind the system bars instead of being inset by the window.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        mainLayout = findViewById(R.id.main_layout_onboarding_activity);
        gradientBackground = findViewById(R.id.gradient_background_onboarding_activity);
        blurredImage = findViewById(R.id.blurred_album_art_onboarding_activity);
        blurredImage.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                v.setPaddingRelative(v.getPaddingStart(), v.getPaddingTop(), v.getPaddingEnd(), v.getPaddingBottom());
                return insets;
            }
        });
        OnBoardingFragment onBoardingFragment = new OnBoardingFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace keeps at most one fragment in the container; commit only schedules the
        // transaction, so the fragment attaches after this method returns.
        ft.replace(R.id.fragment_container_activity_onboarding, onBoardingFragment);
        ft.commit();
        // set image for blur transform
        Utils.getInstance().setBlurredImage(this, blurredImage, null);

        // The receiver ignores the intent's contents and only triggers setTheme, which reads the
        // stored theme itself.
        changeThemeBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setTheme();
            }
        };

    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered on start and unregistered on stop, so broadcasts reach only a visible
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                changeThemeBroadcast, new IntentFilter("changethemeonboarding"));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changeThemeBroadcast);
        super.onStop();
    }

    /**
     * Maps the stored theme name to a gradient drawable for the overlay and a color for the root
     * layout. A name that matches no case leaves both backgrounds unchanged.
     */
    private void setTheme() {
        String theme = Utils.getInstance().getSharedPrefVars().getTheme();
        switch (theme) {

            case "blacktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.black_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                break;
            case "whitteme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.white_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));
                break;
            case "redtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.red_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                break;
            case "bluepinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                break;
            case "greentheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.green_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                break;
            case "bluegraytheme":
                // This theme uses the generic gradient_background drawable rather than one named
                // after its color.
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                break;
            case "graytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.gray_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                break;
            case "yellowtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.yellow_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                break;
            case "pinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.pink_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                break;
            case "tealtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.teal_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800_50_precent));
                break;
            case "purpletheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.purple_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                break;
            case "limetheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.lime_gradient_background));
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                break;
        }
    }

}
