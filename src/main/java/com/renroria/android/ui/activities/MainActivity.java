/*
 * Hosts the main screen: a toolbar, a navigation drawer, and a bottom bar whose tabs show
 * fragments in R.id.content. showBottomNavigationScreen handles tab selection. It caches one
 * fragment per tab (frag1 to frag5) and hides or shows them rather than replacing them. Deep links
 * and the PARAM_SCREEN extra become a screen index passed to the drawer, and drawer selections
 * reach launchScreen, which either selects a tab or starts another activity. currentFragment,
 * currentTabId and the onResume flag are shared by these paths. The activity also reads the
 * install referrer, drives the rating prompt from the referring event, keeps the inbox badge in
 * step with the unread count and animates the toolbar between opaque and transparent.
 */
package com.renroria.android.ui.activities;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.InjectView;
import butterknife.Optional;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.birbit.android.jobqueue.JobManager;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;
import com.github.stkent.amplify.tracking.Amplify;
import com.github.stkent.amplify.tracking.PromptInteractionEvent;
import com.github.stkent.amplify.tracking.PromptViewEvent;
import com.github.stkent.amplify.tracking.interfaces.IEvent;
import com.github.stkent.amplify.tracking.interfaces.IEventListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.urbanairship.richpush.RichPushMessage;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.constants.IMenuItem;
import com.renroria.android.constants.Navigation;
import com.renroria.android.jobs.MarkProfileCompleteJob;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.RetrofitManager;
import com.renroria.android.network.retrofit.model.AppText;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.otto.ScopedBus;
import com.renroria.android.otto.events.OnBackPressedEvent;
import com.renroria.android.otto.events.PetClickedEvent;
import com.renroria.android.otto.events.PushCountChangedEvent;
import com.renroria.android.ratingprompt.PromptShownForEvent;
import com.renroria.android.ratingprompt.SignificantEvent;
import com.renroria.android.ui.fragments.BaseFragment;
import com.renroria.android.ui.fragments.NavigationDrawerFragment;
import com.renroria.android.ui.fragments.PetAppointmentsFragment;
import com.renroria.android.ui.fragments.PetFragment;
import com.renroria.android.ui.fragments.PetsNavigationFragment;
import com.renroria.android.ui.fragments.RequestRefillVetListFragment;
import com.renroria.android.ui.fragments.SharePetMedicalRecordsFragment2;
import com.renroria.android.ui.fragments.VetPagerFragment;
import com.renroria.android.ui.fragments.WebViewFragment;
import com.renroria.android.ui.fragments.urbanairship.AbstractInboxFragment;
import com.renroria.android.ui.fragments.urbanairship.InboxFragment;
import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.BirdDog;
import com.renroria.android.utils.DialogUtil;
import com.renroria.android.utils.UrbanAirship;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

public class MainActivity extends BaseActivity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks
        , VetPagerFragment.OnFragmentInteractionListener, AbstractInboxFragment.Listener, InstallReferrerStateListener
{

    /**
     * Intent extra holding a screen index; handleDeepLinksAndExtras reads it when a link path is
     * unknown or when there is no link.
     */
    public static final String PARAM_SCREEN = "com.renroria.android.screen";
    /**
     * Kept in a field because Picasso holds targets weakly; a local target could be collected
     * before the share image finishes loading.
     */
    private Target target;

    /**
     * Receives activity results through onActivityResult so the share dialog can report its
     * outcome.
     */
    CallbackManager callbackManager;

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title.
     */
    private CharSequence mTitle;

    @Inject
    protected RetrofitManager retrofitManager;

    @Inject
    ScopedBus scopedBus;
    /**
     * The fragment currently shown in R.id.content; every tab switch hides it, so it must point at
     * what is on screen.
     */
    private Fragment currentFragment;
    /**
     * Cached pets tab fragment, created on first selection and afterwards only hidden and shown,
     * so its child back stack (the pet detail) survives tab switches.
     */
    private Fragment frag1;
    /**
     * Cached appointments fragment, used only when the user has a client vet.
     */
    private Fragment frag2;
    /**
     * Cached refill vet list, used only when the user has more than one client vet.
     */
    private Fragment frag3;
    /**
     * Cached share records fragment.
     */
    private Fragment frag4;
    /**
     * Cached inbox fragment; launchScreen may replace it with a new instance carrying arguments
     * before the notifications tab is selected.
     */
    private Fragment frag5;

    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;

    @InjectView(R.id.drawer_layout)
    protected DrawerLayout drawerLayout;

    @InjectView(R.id.centerLogo)
    protected ImageView centerLogo;

    @Optional
    @InjectView(R.id.prompt_view)
    protected DefaultLayoutPromptView promptView;

    @InjectView(R.id.bottomBar)
    protected BottomBar bottomBar;

    /**
     * Top margin in pixels that the drawer layout gets while the toolbar is opaque; the toolbar
     * animations move the margin between this value and 0.
     */
    int actionBarSize;

    private FirebaseAnalytics mFirebaseAnalytics;
    private InstallReferrerClient mReferrerClient;
    /**
     * True only while onResume reselects the remembered tab, so the pets branch does not pop an
     * open pet detail.
     */
    private boolean onResume;
    /**
     * Last tab whose content was shown; it stays 0 until the first selection succeeds.
     */
    private int currentTabId;
    /**
     * Whether the toolbar is currently transparent; the non-animated toggles use it to skip
     * repeated calls.
     */
    private boolean transparentToolbarEnabled;
    /**
     * Set once the prompt event listener has been added, so later resumes do not add it again.
     */
    private boolean promptListenerAdded;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // null is passed instead of savedInstanceState, so the base activity restores nothing from
        // it and the tab fragments are built fresh.
        super.onCreate(null);

        setContentView(R.layout.activity_main);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        callbackManager = CallbackManager.Factory.create();

        // The connection answers asynchronously in onInstallReferrerSetupFinished, which reads the
        // referrer and then ends the connection.
        mReferrerClient = InstallReferrerClient.newBuilder(this).build();

        mReferrerClient.startConnection(this);

        // The toolbar is given its own opaque white drawable, because the transparency animations
        // change the alpha of this background.
        if (mToolbar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getToolBar().setBackground(new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.white)));
            } else {
                getToolBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.white)));
            }

            setSupportActionBar(mToolbar);
        }

        // Before the first layout this height can be 0; disableTransparentToolbarAnimated later
        // replaces it with the size resolved from the theme.
        actionBarSize = getSupportActionBar().getHeight();

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        // Installs the tab listeners before any tab is selected, so the first selection (and any
        // deep link) goes through showBottomNavigationScreen.
        initBottomNavigation();
        // The first tab's fragment is attached before a deep link selects a tab again.
        getSupportFragmentManager().executePendingTransactions();

        // Runs before the drawer is set up; it may select a drawer item at once.
        handleDeepLinksAndExtras();

        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, drawerLayout);

        //Disable the transition animation
        overridePendingTransition(0, 0);

        // Initialize Analytics
        Analytics.init(this);

        // Show the intro with the referral info, if it exists
        String referral = RenroRiaApp.get(this).getInstallReferrer();
        // The stored referrer is cleared before the intro starts, so a later onCreate does not
        // show the intro again for the same referral.
        if (referral != null) {
            RenroRiaApp.get(this).setInstallReferrer(null);
            showIntroActivity(referral);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is true only during this one reselection. showBottomNavigationScreen then takes
        // its hide/show path for the pets tab, which keeps an open pet detail, instead of popping
        // it.
        onResume = true;

        bottomBar.selectTabWithId(currentTabId);

        onResume = false;

        // If an update dialog is shown, its button jumps to the notifications tab.
        UrbanAirship.checkUpdateNeeded(this, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                //Redirect messages
                bottomBar.selectTabWithId(R.id.menu_item_notifications);
            }
        });

        // Refreshes the inbox badge on every resume, since messages may have arrived while the
        // activity was in the background.
        updateMessageCount();

        // Prompt shown: the association with the event it was shown for (the referring event, still
        // set while it shows) is recorded first, then the raw event. Prompt interactions go to
        // analytics.
        if (!promptListenerAdded) {
            promptListenerAdded = true;
            promptView.addPromptEventListener(new IEventListener()
            {
                @Override
                public void notifyEventTriggered(@NonNull IEvent event) {

                    if (event == PromptViewEvent.PROMPT_SHOWN) {
                        boolean claim = SignificantEvent.NATIONWIDE_CLAIM.name().equals(RenroRiaApp.get(getApplicationContext()).getReferringEvent());
                        Amplify.getSharedInstance().notifyEventTriggered(claim
                                ? PromptShownForEvent.PROMPT_SHOWN_FOR_NATIONWIDE_CLAIM.associatedEvent(SignificantEvent.NATIONWIDE_CLAIM)
                                : PromptShownForEvent.PROMPT_SHOWN_FOR_RECORDS_REQUEST.associatedEvent(
                                        SignificantEvent.RECORDS_REQUEST));

                        Amplify.getSharedInstance().notifyEventTriggered(event);
                    } else if (event instanceof PromptInteractionEvent) {
                        Analytics.trackPromptInteractionEvent((PromptInteractionEvent) event);
                    }
                }
            });
        }

        // The referring event is consumed at most once: a matching event triggers promptIfReady
        // and is then cleared, so the next resume does not prompt again. Any other value is left
        // untouched.
        final String lastEvent = RenroRiaApp.get(getApplicationContext()).getReferringEvent();

        if (lastEvent != null && lastEvent.equals(SignificantEvent.RECORDS_REQUEST.name())) {
            Amplify.getSharedInstance().promptIfReady(promptView, SignificantEvent.RECORDS_REQUEST);
            RenroRiaApp.get(getApplicationContext()).setReferringEvent(null);
        } else if (lastEvent != null && lastEvent.equals(SignificantEvent.NATIONWIDE_CLAIM.name())) {
            Amplify.getSharedInstance().promptIfReady(promptView, SignificantEvent.NATIONWIDE_CLAIM);
            RenroRiaApp.get(getApplicationContext()).setReferringEvent(null);
        }
    }

    private void initBottomNavigation() {
        // currentTabId changes only when the screen switched; showBottomNavigationScreen returns
        // false only for the single-vet refill case. In that case another activity opens, and
        // onResume afterwards reselects the tab that was shown before.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener()
        {
            @Override
            public void onTabSelected(@IdRes int tabId)
            {
                boolean isDifferent = showBottomNavigationScreen(tabId);
                if (isDifferent) {
                    currentTabId = tabId;
                }
            }
        });

        // Reselecting a tab runs the same logic. For the pets tab this pops an open pet detail
        // back to the list, because onResume is false here.
        bottomBar.setOnTabReselectListener(new OnTabReselectListener()
        {
            @Override
            public void onTabReSelected(@IdRes int tabId)
            {
                showBottomNavigationScreen(tabId);
            }
        });

        //Shift the notification badge horizontally
        bottomBar.getTabWithId(R.id.menu_item_notifications).setBadgeXoffset(-(int) getResources().getDimension(R.dimen.badge_x_offset));
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Passes the launching intent's extras, so arguments from a push or deep link (such as a
        // reminder id for the inbox) reach launchScreen.
        launchScreen(position, getIntent().getExtras());
    }

    /**
     * Shows the content for tabId inside one transaction and returns whether it was shown in
     * place. Cached tab fragments are hidden and shown to keep their state. Web view fragments for
     * users without a vet are created anew each time, and older ones are removed.
     */
    private boolean showBottomNavigationScreen(int tabId) {
        Fragment fragment;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        //Fade between tabs
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        // Set when the pets tab comes back with a pet detail open; the toolbar is then made
        // transparent and the drawer nav icon shown.
        boolean ignoreReselection = false;
        if (tabId == R.id.menu_item_pets) {
            // On first use nothing is hidden, because this is the first content added.
            if (frag1 == null) {
                frag1 = PetsNavigationFragment.newInstance();
                ft.add(R.id.content, frag1);
            } else if (!onResume && currentFragment instanceof PetsNavigationFragment && frag1.getChildFragmentManager().findFragmentByTag(PetFragment.class.getSimpleName()) != null) {
                frag1.getChildFragmentManager().popBackStackImmediate();
            } else {
                if (frag1.getChildFragmentManager().findFragmentByTag(PetFragment.class.getSimpleName()) != null) {
                    ignoreReselection = true;
                }
                ft.hide(currentFragment);
                ft.show(frag1);
            }
            currentFragment = frag1;
        } else if (tabId == R.id.menu_item_appointments) {
            // Users with a client vet get the cached appointments fragment; others get a fresh web
            // page built from their user id and access token.
            if (User.getCurrentUser().hasClientVet()) {
                if (frag2 == null) {
                    frag2 = PetAppointmentsFragment.newInstance();
                    ft.add(R.id.content, frag2);
                    ft.hide(currentFragment);
                } else {
                    ft.hide(currentFragment);
                    ft.show(frag2);
                }
                currentFragment = frag2;
            } else {
                final String url = String.format("https://my.petapp.example/app/UnaffiliatedAppt.aspx?id=%d&token=%s", User.getCurrentUser().getUserId(), AppSettings.getAccessToken());
                fragment = WebViewFragment.newInstance(url, "Appointments");
                ft.add(R.id.content, fragment);
                ft.hide(currentFragment);
                // The transaction is not committed yet, so the fragment just added is not in the
                // manager's list; only earlier web view fragments in R.id.content are removed.
                removeWebViewFragments(ft);
                currentFragment = fragment;
            }
        } else if (tabId == R.id.menu_item_refills) {
            User user = User.getCurrentUser();
            // With two or more client vets, a vet list is shown; with exactly one, the refill flow
            // opens in a separate activity; with none, a web page is shown.
            if (user.hasClientVet() && user.getClientVets().size() > 1) {
                if (frag3 == null) {
                    frag3 = RequestRefillVetListFragment.newInstance(new PetRequestRefillDataObject());
                    ft.add(R.id.content, frag3);
                    ft.hide(currentFragment);
                } else {
                    ft.hide(currentFragment);
                    ft.show(frag3);
                }
                currentFragment = frag3;
            } else if (user.hasClientVet() && user.getClientVets().size() == 1) {
                UserVet vet = user.getClientVets().get(0);

                // A vet with an online pharmacy opens its store page in AuthWebViewActivity;
                // otherwise the native refill screen starts.
                if (vet.hasOnlinePharmacy()) {
                    Intent intent = new Intent(this, AuthWebViewActivity.class);
                    String url = String.format("https://my.petapp.example/ClientPractice/Store/%s?token=%s&practiceid=%s",
                                                User.getCurrentUser().getUserId(), AppSettings.getAccessToken(), vet.getId());
                    intent.putExtra("com.renroria.android.baseUrl", "https://my.petapp.example/ClientPractice/Store");
                    intent.putExtra("url", url);
                    intent.putExtra("title", getString(R.string.Request_Refill));
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, PetRequestRefillActivity.class));
                }

                // Returns before committing, so the transaction is dropped. The shown fragment,
                // toolbar state and currentTabId all stay as they were.
                return false;
            } else {
                final String url = String.format("https://my.petapp.example/app/Unaffiliatedrefill.aspx?id=%d&token=%s", User.getCurrentUser().getUserId(), AppSettings.getAccessToken());
                fragment = WebViewFragment.newInstance(url, "No Refills");
                ft.add(R.id.content, fragment);
                ft.hide(currentFragment);
                removeWebViewFragments(ft);
                currentFragment = fragment;
            }
        } else if (tabId == R.id.menu_item_share_records) {
            if (frag4 == null) {
                frag4 = SharePetMedicalRecordsFragment2.newInstance(null);
                ft.add(R.id.content, frag4);
                ft.hide(currentFragment);
            } else {
                ft.hide(currentFragment);
                ft.show(frag4);
            }
            currentFragment = frag4;
        } else if (tabId == R.id.menu_item_notifications) {

            if (frag5 == null) {
                frag5 = InboxFragment.newInstance();
                ft.add(R.id.content, frag5);
                ft.hide(currentFragment);
            } else if (!frag5.isAdded()) {
                ft.add(R.id.content, frag5);
                ft.hide(currentFragment);
            }else {
                ft.hide(currentFragment);
                ft.show(frag5);
            }
            currentFragment = frag5;
        }

        // Allows the commit even after the activity state is saved (for example, from a dialog
        // callback), at the cost of the change possibly being lost on restore.
        ft.commitAllowingStateLoss();

        if (ignoreReselection) {
            enableTransparentToolbarAnimated();
        } else {
            disableTransparentToolbarAnimated();
        }

        // The nav icon is shown only while a pet detail is open on the pets tab.
        mNavigationDrawerFragment.showNavIcon(ignoreReselection);

        return true;
    }

    /**
     * Removes only web view fragments in R.id.content; fragments in other containers are left
     * alone.
     */
    private void removeWebViewFragments(FragmentTransaction ft) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof WebViewFragment && f.getId() == R.id.content) {
                ft.remove(f);
            }
        }
    }

    private void showFeaturesActivity() {
        startActivity(new Intent(getApplicationContext(), FeaturesActivity.class));
    }


    /**
     * Placed on the back stack, so back undoes it. The four animations cover enter, exit, pop
     * enter and pop exit.
     */
    private void showFeaturesFragment(BaseFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);

        ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down, R.anim.slide_up, R.anim.slide_down);

        ft.replace(R.id.full_screen_content, fragment);
        ft.commitAllowingStateLoss();
    }


    private void showVetSearchMapActivity() {
        Intent intent = new Intent(this, VetSearchMapActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Forwards the caller's extras when present, such as the drawer's intent extras for the
     * friends item.
     */
    private void showMyFamilyActivity(Bundle bundle) {
        Intent intent = new Intent(this, MyFamilyActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        startActivity(intent);
    }

    private void showSettingsActivity() {
        Intent intent = new Intent(this, SettingsActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showMyProfileActivity() {
        Intent intent = new Intent(this, MyProfileActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Both values go in as extras under "url" and "title" for WebViewActivity to read.
     */
    private void showWebViewActivity(String url, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("url", url);
        bundle.putSerializable("title", title);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Adds fragment to R.id.content as the new currentFragment. The previous fragment is hidden if
     * it is one of the cached tab fragments, so its state is kept; otherwise it is removed for
     * good.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (currentFragment != null) {

            //Reload the web view before leaving it
            if (currentFragment instanceof WebViewFragment) {
                WebView webView = ((WebViewFragment) currentFragment).getWebView();
                if (webView != null) {
                    webView.reload();
                }
            }

            //Hide the tab fragments but remove the rest
            if (currentFragment.equals(frag1) || currentFragment.equals(frag2) || currentFragment.equals(frag3)
                || currentFragment.equals(frag4) || currentFragment.equals(frag5)) {
                fragmentTransaction.hide(currentFragment);
            } else {
                fragmentTransaction.remove(currentFragment);
            }
        }

        currentFragment = fragment;

        fragmentTransaction.add(R.id.content, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // The toolbar shows centerLogo instead of a title.
        actionBar.setDisplayShowTitleEnabled(false); //We are displaying a logo instead of a title
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The keyboard is closed each time the menu is built.
        closeKeyboard();

        // When the drawer is closed, the method returns true without inflating any menu, so the
        // toolbar shows no option items.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only restore the action bar if the drawer is not showing.
            // Otherwise, let the drawer decide what to show in the action bar.
            restoreActionBar();
            return true;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public Toolbar getToolBar() {
        return mToolbar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share callback manager after the base class has handled them.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to email apps. The subject is
     * URI-encoded, and resolveActivity avoids starting an intent no app can handle.
     */
    private void openEmailClient() {
        String subject = "PetApp App - Help";
        String uriText = "mailto:support@petapp.example" +
                "?subject=" + Uri.encode(subject);

        Uri uri = Uri.parse(uriText);

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(uri);
        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(sendIntent);
        } else{
            Toast.makeText(getApplicationContext(),"Sorry, no app found to send email.",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the launch intent into a screen index and hands it to the drawer. A link path is
     * matched by name: for example, "/pets" becomes "pets", which maps to 103, the pets tab in
     * launchScreen. An unknown path falls back to the PARAM_SCREEN extra with default 0, so some
     * item is always selected. With no link the default is -1, and nothing is selected.
     */
    private void handleDeepLinksAndExtras()
    {
        String screenString;
        Intent intent = getIntent();
        int screenIndex;
        Uri data = intent.getData();

        if (data != null) {
            // A link's path (renroria://app/pets) comes with a leading slash.
            screenString = data.getPath().replaceFirst("^/", "");

            if (screenString.equals("pets")) {
                // 100 to 103 are fixed indexes that launchScreen checks directly: 103 pets tab,
                // 102 appointments tab, 101 inbox, 100 pets tab plus the edit pet screen.
                screenIndex = 103;
            } else if (screenString.equals("friends")) {
                screenIndex = Navigation.indexOf("friends");
            } else if (screenString.equals("appointments")) {
                screenIndex = 102;
            } else if (screenString.equals("profile")) {
                screenIndex = Navigation.indexOf("profile");
            } else if (screenString.contains("notifications")) {
                screenIndex = 101;
            } else if (screenString.equals("features")) {
                screenIndex = Navigation.indexOf("features");
            } else if (screenString.equals("about")) {
                screenIndex = Navigation.indexOf("about");
            } else if (screenString.equals("privacy")) {
                screenIndex = Navigation.indexOf("privacy");
            } else if (screenString.equals("terms")) {
                screenIndex = Navigation.indexOf("terms");
            } else if (screenString.contains("addpet")) {
                screenIndex = 100;
            } else {
                screenIndex = intent.getIntExtra(PARAM_SCREEN, 0);
            }

        } else {
            screenIndex = intent.getIntExtra(PARAM_SCREEN, -1);

            // The dialog appears only for launches without a link that carry this extra.
            if (intent.hasExtra("medical_records_requested")) {
                DialogUtil.showDialog(this, "Medical Records", "Your pet's medical records have been automatically requested.");

            }
        }
        if (screenIndex >= 0) {
            mNavigationDrawerFragment.selectItem(screenIndex);
        }
    }

    /**
     * Maps a drawer position or fixed index to a screen. Custom menu items are checked first, so a
     * position holding one never reaches the named branches. The remaining checks run in order,
     * and the first match wins.
     */
    private void launchScreen(int position, Bundle args) {
        closeKeyboard();

        if (position < Navigation.getMenuItems().size()) {
            IMenuItem item = Navigation.getMenuItems().get(position);
            if (item instanceof AppText.CustomMenuItem) {

                final String url = ((AppText.CustomMenuItem) item).getActionUrl();
                final String title = item.getTitle();

                // The title is compared in lower case, so any casing of "special offers" opens in
                // a Custom Tab instead of the in-app web view.
                if (item.getTitle().toLowerCase().equals("special offers")) {
                    final CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
                    intent.launchUrl(this, Uri.parse(url));
                } else {
                    showWebViewActivity(url, title);
                }

                return;
            }
        }

        // Tab indexes only select the tab; the tab listener then does the switch through
        // showBottomNavigationScreen.
        if (position == 103) {
            bottomBar.selectTabWithId(R.id.menu_item_pets);
        } else if (position == Navigation.indexOf("vet_search")) {
            showVetSearchMapActivity();
        } else if (position == 102) {
            bottomBar.selectTabWithId(R.id.menu_item_appointments);
        } else if (position == Navigation.indexOf("friends")) {
            showMyFamilyActivity(args);
        } else if (position == Navigation.indexOf("sign_out")) {
            DialogUtil.showDialog(this,
                    R.string.sign_out_confirmation,
                    R.string.sign_out_confirmation_details,
                    R.string.sign_out,
                    R.string.cancel,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // After logout, the login screen starts with CLEAR_TASK and NEW_TASK,
                            // so this activity and the rest of the task are dropped.
                            User.logout(MainActivity.this);
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
            );

        } else if (position == Navigation.indexOf("communication_settings")) {
            showSettingsActivity();

        } else if (position == 101) {
            // A non-zero reminder id gets its own factory. In every other case with args, the args
            // are attached unchanged. The new instance is not yet added, so the notifications
            // branch adds it.
            if (args != null) {
                int reminderId = args.getInt("com.renroria.android.reminderId", 0);

                if (reminderId != 0) {
                    frag5 = InboxFragment.newInstance(reminderId);
                } else if (args.getBoolean("com.renroria.android.addHeartwormMedication")) {
                    frag5 = InboxFragment.newInstance();
                    frag5.setArguments(args);
                } else if (args.getBoolean("com.renroria.android.addPrescriptionReminder")) {
                    frag5 = InboxFragment.newInstance();
                    frag5.setArguments(args);
                } else {
                    frag5 = InboxFragment.newInstance();
                    frag5.setArguments(args);
                }
            } else {
                frag5 = InboxFragment.newInstance();
            }

            bottomBar.selectTabWithId(R.id.menu_item_notifications);

        } else if (position == Navigation.indexOf("share_facebook")) {

            ShareDialog shareDialog = new ShareDialog(this);
            // The dialog is shown only when the device can show link content; the share event is
            // tracked right after it is shown.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle("PetApp")
                        .setContentUrl(Uri.parse("https://www.petapp.example"))
                        .build();

                shareDialog.show(linkContent);

                // Track the event
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("Result", "Success");
                properties.put("AcctType", "Facebook");

                Analytics.trackEvent("vvShare", "Create", properties);
                Analytics.trackEventFirebase("vvShare", "Create");

            } else {
                DialogUtil.showDialog(this, "Error", "Sorry. Your device does not support this feature.");
            }

        } else if (position == Navigation.indexOf("shared")) {

            final Intent intent = new Intent(Intent.ACTION_SEND);
            target = new Target()
            {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
                {
                    // Saves the bitmap to the media store so it can be shared as a content URI. If
                    // saving fails and the path is null, only the caption text is shared.
                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "PetApp", null);
                    intent.setType("image/*");

                    if (path != null) {
                        Uri getResult = Uri.parse(path);
                        intent.putExtra(Intent.EXTRA_STREAM, getResult);
                    }

                    intent.putExtra(Intent.EXTRA_TEXT, DataService.getShareSettings().getCaption());
                    startActivity(Intent.createChooser(intent, "Share PetApp"));
                }

                @Override
                public void onBitmapFailed(final Drawable errorDrawable)
                {

                }

                @Override
                public void onPrepareLoad(final Drawable placeHolderDrawable)
                {

                }
            };
            // Loading is asynchronous; the chooser opens from onBitmapLoaded, and a failed load
            // shares nothing.
            Picasso.with(this).load(R.drawable.renroria_share_small).into(target);

        } else if (position == Navigation.indexOf("profile")) {
            showMyProfileActivity();
        } else if (position == Navigation.indexOf("about")) {
            showWebViewActivity("https://petapp.example/pet-owners/", "About PetApp");
        } else if (position == Navigation.indexOf("terms")) {
            showWebViewActivity("https://my.petapp.example/app/terms.html", "Terms of Use");
        } else if (position == Navigation.indexOf("privacy")) {
            showWebViewActivity("https://my.petapp.example/app/privacypolicy.html", "Privacy Policy");
        } else if (position == Navigation.indexOf("help")) {
            startActivity(new Intent(this, HelpActivity.class));
        } else if (position == Navigation.indexOf("features")) {
            showFeaturesActivity();
        } else if (position == Navigation.indexOf("version")) {
            // Nothing to do for the version item

        } else if (position == 100) {
            // The pets tab is selected first, so the user lands there after leaving the edit pet
            // screen.
            bottomBar.selectTabWithId(R.id.menu_item_pets);
            startActivity(EditPetActivity.class);

        } else if (position == Navigation.indexOf("vet")) {
            int userId = User.getCurrentUser().getUserId();
            String url = String.format("https://my.petapp.example/app/requestmyrecords.aspx?id=%d&token=%s", userId, AppSettings.getAccessToken());

            showWebViewActivity(url, "Record Request Status");
        } else if (position == Navigation.indexOf("submit_claim")) {
            startActivity(SubmitClaimActivity.class);
        } else if (position == Navigation.indexOf("scratch_pay")) {
            Analytics.viewScreen("vvPets", "ScratchPay");
            Analytics.trackScreen(this, "vvPets", "ScratchPay");

            String url = String.format(Locale.US, "https://my.petapp.example/scratchPay/Process/%s", String.valueOf(User.getCurrentUser().getUserId()));
            showWebViewActivity(url, "Pay My Vet");
        }
    }

    /**
     * Overload used for activities that need no extras; it passes null to launch.
     */
    private void startActivity(Class c) {
        launch(c, null);
    }

    @Override
    @Subscribe
    public void onPushNotificationReceived(RichPushMessage message) {

        // Skipped while finishing or while the inbox is already on screen. Otherwise the message
        // is shown, and the dialog button jumps to the notifications tab.
        if (!isFinishing() && !(currentFragment instanceof InboxFragment)) {
            // Show the notification unless the inbox is already visible
            UrbanAirship.handlePushNotification(this, message, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    //Redirect messages
                    bottomBar.selectTabWithId(R.id.menu_item_notifications);
                }
            });
        }
    }

    @Subscribe
    public void onPetClicked(PetClickedEvent event) {
        // Do nothing at the moment here
    }

    @Subscribe
    public void onPushCountChanged(PushCountChangedEvent event) {
        // Keeps the badge in step whenever the unread count changes on the bus.
        updateMessageCount();
    }

    /**
     * Shows the unread count on the notifications tab, or removes the badge when it is 0 or less.
     */
    private void updateMessageCount() {
        int unreadMessageCount = UrbanAirship.getUnreadMessageCount();

        BottomBarTab tab = bottomBar.getTabWithId(R.id.menu_item_notifications);

        if (unreadMessageCount > 0) {
            tab.setBadgeCount(unreadMessageCount);
        } else {
            tab.removeBadge();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending analytics events are flushed before the activity is torn down.
        Analytics.get().flush();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The drawer gets the first chance to consume back.
        if (!mNavigationDrawerFragment.handleBackPressed()) {

            // A web view with history gets a bus event so subscribers can go back inside it. On
            // the pets list with no pet detail, back leaves as usual. In any other case back
            // returns to the pets tab instead of leaving.
            if (currentFragment instanceof WebViewFragment && ((WebViewFragment) currentFragment).canGoBack()) {
                scopedBus.post(new OnBackPressedEvent());
            } else if (currentFragment instanceof PetsNavigationFragment && frag1.getChildFragmentManager().findFragmentByTag(PetFragment.class.getSimpleName()) == null) {
                super.onBackPressed();
            } else {
                bottomBar.selectTabWithId(R.id.menu_item_pets);
            }
        }
    }

    /**
     * Runs for every framework fragment attached. With no stored user it logs, logs out and
     * restarts at login with a cleared task. An incomplete profile queues a MarkProfileCompleteJob
     * when the inherited job manager exists.
     */
    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);

        User user = AppSettings.getCurrentUser();

        // Force a new login if no user is stored
        if (user == null) {
            BirdDog.logNullUserException(this);
            User.logout(this);
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            MainActivity.this.startActivity(intent);
        } else if (!user.isProfileComplete()) {
            JobManager jobManager = this.jobManager;
            if (jobManager != null) {
                jobManager.addJobInBackground(new MarkProfileCompleteJob());
            }
        }
    }

    private void showIntroActivity(String referral) {
        Intent intent = new Intent(this, IntroActivity.class);
        intent.putExtra("com.renroria.android.url", referral);
        startActivity(intent);
    }

    /**
     * Sets the flag first, even when it then returns early because the top margin is already 0; in
     * that case neither the logo nor the toolbar background is animated. Otherwise, over 300 ms,
     * the drawer margin goes from actionBarSize to 0 (for example 168 to 0 px), the logo fades out
     * and the toolbar background alpha drops to 0.
     */
    public void enableTransparentToolbarAnimated() {
        transparentToolbarEnabled = true;

        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) drawerLayout.getLayoutParams();

        if (layoutParams.topMargin == 0) return;

        ValueAnimator valueAnimator = ValueAnimator.ofInt(actionBarSize, 0);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                layoutParams.setMargins(0, (Integer) valueAnimator.getAnimatedValue(), 0, 0);
                drawerLayout.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();

        AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
        alpha.setDuration(300);
        alpha.setFillAfter(true);
        centerLogo.startAnimation(alpha);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(getToolBar().getBackground(), PropertyValuesHolder.ofInt("alpha", 0));
        objectAnimator.setTarget(getToolBar().getBackground());
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    public void disableTransparentToolbarAnimated() {
        transparentToolbarEnabled = false;

        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) drawerLayout.getLayoutParams();

        final TypedValue tv = new TypedValue();
        // Refreshes actionBarSize from the theme in pixels; for example, 56dp on a density-3
        // screen gives 168. If the attribute does not resolve, the old value stays.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        // Returns early when the margin already matches, and then skips the logo and background
        // animations as well.
        if (layoutParams.topMargin == actionBarSize) return;

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, actionBarSize);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                // Layout params are read again on each frame and written back, so the new margin
                // is applied.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) drawerLayout.getLayoutParams();
                layoutParams.setMargins(0, (Integer) valueAnimator.getAnimatedValue(), 0, 0);
                drawerLayout.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();

        AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
        alpha.setDuration(300);
        alpha.setFillAfter(true);
        centerLogo.startAnimation(alpha);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(getToolBar().getBackground(), PropertyValuesHolder.ofInt("alpha", 255));
        objectAnimator.setTarget(getToolBar().getBackground());
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    /**
     * Fades only the logo and toolbar background, without moving the drawer margin. The flag guard
     * stops repeated calls from restarting the animation, including after the animated variant has
     * set the flag.
     */
    public void enableTransparentToolbar() {
        if (transparentToolbarEnabled) return;

        transparentToolbarEnabled = true;

        AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
        alpha.setDuration(300);
        alpha.setFillAfter(true);
        centerLogo.startAnimation(alpha);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(getToolBar().getBackground(), PropertyValuesHolder.ofInt("alpha", 0));
        objectAnimator.setTarget(getToolBar().getBackground());
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    /**
     * Counterpart of enableTransparentToolbar: it restores logo and background opacity only when
     * the flag says the toolbar is transparent.
     */
    public void disableTransparentToolbar() {
        if (!transparentToolbarEnabled) return;

        transparentToolbarEnabled = false;

        AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
        alpha.setDuration(300);
        alpha.setFillAfter(true);
        centerLogo.startAnimation(alpha);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(getToolBar().getBackground(), PropertyValuesHolder.ofInt("alpha", 255));
        objectAnimator.setTarget(getToolBar().getBackground());
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    /**
     * Parses the referrer string as &-separated key=value pairs, each URL-decoded as UTF-8. For
     * example, "utm_medium=a&utm_term=b" gives two keys. For a pair like "a=b=c", only "b" is
     * kept. A pair without "=" throws inside the try, which ends parsing but keeps the pairs read
     * so far.
     */
    private void getReferralUser() throws RemoteException {

        InstallReferrerClient referrerClient;
        ReferrerDetails response;

        referrerClient = mReferrerClient;
        response = referrerClient.getInstallReferrer();
        String referrerUrl = response.getInstallReferrer();

        HashMap<String, String> referrerObject = new HashMap<>(); // Reset for each attempt

        if (referrerUrl != null) {
            try {
                String[] referrerParams = referrerUrl.split("&");
                for (String param : referrerParams) {
                    String[] keyValue = param.split("=");
                    referrerObject.put(
                            URLDecoder.decode(keyValue[0], "UTF-8"),
                            URLDecoder.decode(keyValue[1], "UTF-8")
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A referral link carries both; the intro shows it at the next start (onCreate).
        // The client answers the same referrer at every start: it is stored once an install.
        String read = AppSettings.PREFS_INSTALL_REFERRER + "Read";
        if (referrerObject.containsKey("utm_medium") && referrerObject.containsKey("utm_term") && AppSettings.getSetting(read) == null) {
            RenroRiaApp.get(this).setInstallReferrer(referrerUrl);
            AppSettings.putSetting(read, referrerUrl);
        }
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // On OK the connection is ended after reading, even if reading throws. Other codes
        // leave the client as is.
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                try {
                    // Reading goes through the connection started in onCreate, which is ended in
                    // the finally block.
                    getReferralUser();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    mReferrerClient.endConnection();
                }

                break;

            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // The API not available on the current Play Store app.
                break;

            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection couldn't be established.
                break;
        }
    }

    /**
     * No reconnection is attempted; the referrer is read only through the connection started in
     * onCreate.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {
    }

    @Override
    public void onMessageOpen(RichPushMessage message) {
    }

}
