/*
 * Hosts a search screen that looks up Instagram photos for a hashtag and the user accounts
 * matching the same text. Both lookups start together, from the intent's query on launch or from
 * refreshHashtag after a search. Hashtag results go into gridPhotoData, one list read by both the
 * grid adapter and the full-screen pager dialog; the max cursor and the isrefresh flag let
 * scrolling to the end of either one request the next page, one request at a time. Tapping a user,
 * or the button on a photo page, builds a profile dialog, loads follow state and counts, and pages
 * through that user's photos with the nextid cursor. AsyncTasks fetch and parse JSON on worker
 * threads into temporary lists, which onPostExecute merges on the main thread. Share and download
 * copy images out of the image loader's disc cache, and counters on MainActivity1 decide when an
 * interstitial ad is shown.
 */
package com.pelvora.instamapia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.app.instagram.IGramException;
import com.app.instagram.Instagram;
import com.app.oauth.exception.InvalidClientException;
import com.app.oauth.exception.InvalidGrantException;
import com.app.oauth.exception.InvalidRequestException;
import com.app.oauth.exception.InvalidScopeException;
import com.app.oauth.exception.InvalidTokenTypeException;
import com.app.oauth.exception.OAuthException;
import com.app.oauth.exception.UnauthorizedClientException;
import com.app.oauth.exception.UnsupportedGrantTypeException;
import com.app.view.app.EndlessListView;
import com.app.view.app.EndlessListView.OnLoadMoreListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.pelvora.instamapia.Like.LikeListener;
import com.pelvora.instamapia.MyCustomScroll.ScrollViewListener;
import com.pelvora.instamapia.pojo.InstaData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity {

    /**
     * Adapter for the profile dialog's photo list, built again by showMediaDialog around listData
     * for each opened profile.
     */
    CustomAdapter adapter;
    EditText edtSearch;
    Dialog d;
    private String TAG = "SearchTag";
    TextView txtprofile, txtTag, txtSearch, txtLocationHeader, txtNophoto;
    CustomGridView gridView;
    ProgressBar progressBar, prgBar;
    LinearLayout rlGrid;
    ImageAdapter imgAdapter;
    private MyPagerAdapter mpagerAdapter;
    RelativeLayout rlSearch, rlprofile;
    /**
     * Photos of the user in the profile dialog. The list is emptied when a dialog is built, and
     * each GetUserMedia page is appended to it.
     */
    private ArrayList<InstaData> listData = new ArrayList<InstaData>();
    /**
     * Latest hashtag task; refreshHashtag cancels it before starting a new query.
     */
    GetHashTagPhoto getInsta;
    AsyncTask<String, Void, String> getUserMedia;
    /**
     * Pagination cursor for the profile dialog's photos, set by getMedia from next_max_id. Null
     * means no further page. It is reset to null whenever a dialog for a different user is opened,
     * so the first request of that dialog asks for the first page.
     */
    private String nextid = null;
    private EndlessListView endlessListView;
    /**
     * Whether the profile list may ask for another page; GetUserMedia derives it from nextid after
     * each result.
     */
    private boolean mHaveMoreDataToLoad;
    /**
     * Set while a profile dialog is being opened or shown, so a second tap does not start a second
     * dialog and load. It is cleared when the dialog is dismissed or cancelled, and when the photo
     * pager opens or changes page.
     */
    private boolean mClick = false;
    /**
     * Set once the profile dialog is cancelled or dismissed, so a media page that arrives
     * afterwards does not show the dialog again.
     */
    private boolean mdialog = false;
    Dialog dialogMedia;
    ProgressDialog pDialog, pDialog2;
    /**
     * Page buffer that getMedia writes on a worker thread and that GetUserMedia copies into
     * listData on the main thread.
     */
    private ArrayList<InstaData> tempList = new ArrayList<InstaData>();
    /**
     * Page buffer for hashtag results. It is also the lock that keeps two hashtag tasks from
     * filling it and max at the same time.
     */
    private ArrayList<InstaData> tempHashTagList = new ArrayList<InstaData>();
    ImageView imgSearch, imglike_red;
    /**
     * Hashtag photos in display order. The same list instance backs the grid adapter and the pager
     * adapter, so both see each appended page after their notify calls.
     */
    private ArrayList<InstaData> gridPhotoData = new ArrayList<InstaData>();
    private ArrayList<InstaData> tempGridPhotoData = new ArrayList<InstaData>();
    /**
     * Current search text. Every hashtag and user request and the header label read it.
     */
    private String queryString;
    boolean gridData = false;
    public boolean islogin = false;
    String token = null;
    boolean showmap = true;
    boolean follow = false;
    ImageView btnfollow;
    TextView txtshowfollower, txtshowbio, txtshowfollws, txtshowphoto;
    ListView lvprofiles;
    CustomAdapterSearchUser profiles;
    private ArrayList<InstaData> userProfileData = new ArrayList<InstaData>();
    WebView webView;
    String request_token;
    static boolean gettoken = false;
    AsyncTask<String, String, String> makeFollowing;
    AsyncTask<String, String, String> checkFollowing;
    AsyncTask<String, String, String> userData;
    AsyncTask<String, String, String> makeLike;
    /**
     * True once a dialog has been laid out and its width stored in viewPagerWidth. Until then the
     * pager and profile list adapters are attached only by a layout listener, so pages are not
     * built with a zero height.
     */
    public boolean MediaWidth = false;
    /**
     * Width in pixels of the measured dialog content. The pager uses it as the height of its photo
     * views. It is also copied to MainActivity1.
     */
    public static int viewPagerWidth = 0;
    ImageLoader imageLoader;
    private ImageCacher imageCacher;
    private Context context;
    private String imageName = "IMGINSTA";
    private String appName;
    /**
     * PicMap keeps the download disclaimer choice, ADInstamapia keeps the persisted download ad
     * counter, and Premium tells whether ads are skipped.
     */
    SharedPreferences sharedPFPicmap, sharedPFAd, spInApp;
    int screenwidth, imagesize, borderwidth;
    private LinearLayout layfooter;
    ProgressBar prglistimagesfooter;
    /**
     * Gate for paging hashtag results. It is set when a page has been added and cleared when the
     * next page is requested, so scrolling or swiping at the end asks for one page at a time.
     */
    boolean isrefresh = false;
    /**
     * Pagination cursor for hashtag results, set by getHashTagMedia from next_max_id. Null means
     * the last page was reached; refreshHashtag also resets it for a new query.
     */
    private String max = null;
    Context c;
    /**
     * Id of the user whose profile the follow, counts and media tasks query. It changes when a
     * profile is tapped or a photo page is shown or selected.
     */
    String uid;
    private String username;
    /**
     * True in profile mode. It decides only whether the header shows the query with an @ or a #
     * prefix; both searches run either way.
     */
    private boolean searchuser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchlayout);
        sharedPFPicmap = getSharedPreferences("PicMap", Context.MODE_PRIVATE);
        sharedPFAd = getSharedPreferences("ADInstamapia", Context.MODE_PRIVATE);
        spInApp = getSharedPreferences("Premium", 0);
        layfooter = (LinearLayout) findViewById(R.id.layprogressbar);
        txtTag = (TextView) findViewById(R.id.txtTag);
        txtprofile = (TextView) findViewById(R.id.txtprofile);
        rlprofile = (RelativeLayout) findViewById(R.id.rlprofile);
        lvprofiles = (ListView) findViewById(R.id.listviewprofiles);
        txtNophoto = (TextView) findViewById(R.id.txt_nophoto);
        appName = getResources().getString(R.string.app_name);
        imageCacher = new ImageCacher(SearchActivity.this, -1);
        pDialog = new ProgressDialog(SearchActivity.this);
        pDialog.setTitle(getString(R.string.instagram_login));
        pDialog.setMessage(getString(R.string.please_wait));
        pDialog.setCancelable(false);
        // Non-cancellable wait dialog shown while a profile's first page of photos loads;
        // GetUserMedia's onPostExecute dismisses it.
        pDialog2 = new ProgressDialog(SearchActivity.this);
        pDialog2.setMessage(getString(R.string.please_wait));
        pDialog2.setCancelable(false);
        prglistimagesfooter = (ProgressBar) findViewById(R.id.prglistimagesfooter);
        d = new Dialog(SearchActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_login);
        FontUtils.setLight(SearchActivity.this, txtprofile);
        FontUtils.setLight(SearchActivity.this, txtTag);

        // search for profiles
        txtprofile.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches to profile mode and shows the user list. Results already loaded stay,
                // because both searches run for every query.
                showmap = false;
                rlprofile.setVisibility(View.VISIBLE);
                updateViewForProfile();
            }
        });

        // search for Tag
        txtTag.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches to hashtag mode, shows the photo grid and hides the user list.
                showmap = false;
                rlGrid.setVisibility(View.VISIBLE);
                rlprofile.setVisibility(View.GONE);
                updateViewForGrid();
            }
        });
        // Opening this screen counts toward the same download ad counter as share and download
        // taps.
        showadOnDownLoad();

        try {

            // The image loader is a process-wide singleton, so it is configured only if nothing
            // has initialised it yet.
            if (!ImageLoader.getInstance().isInited()) {
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                        .build();
                ImageLoader.getInstance().init(config);
            }

            imageLoader = ImageLoader.getInstance();
            Display display = getWindowManager().getDefaultDisplay();
            // Display.getSize exists from API 13; older platforms fall back to getWidth.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                screenwidth = size.x;
            } else {
                screenwidth = display.getWidth();
            }

            rlGrid = (LinearLayout) findViewById(R.id.rlgrid);
            gridView = (CustomGridView) findViewById(R.id.gridPhoto);
            gridView.setExpanded(true);

            // The user list adapter wraps userProfileData, which SearchUser replaces in place.
            profiles = new CustomAdapterSearchUser(SearchActivity.this, userProfileData);
            lvprofiles.setAdapter(profiles);

            imgAdapter = new ImageAdapter(SearchActivity.this, gridPhotoData);
            gridView.setAdapter(imgAdapter);
            // Built here but attached to a pager only in showCustomDialog, once a dialog width is
            // known.
            mpagerAdapter = new MyPagerAdapter(SearchActivity.this, gridPhotoData);
            MyCustomScroll scr = (MyCustomScroll) findViewById(R.id.scrollgridphoto);
            scr.setScrollViewListener(new ScrollViewListener() {

                @Override
                public void onScrollChanged(MyCustomScroll scrollView, int x, int y, int oldx, int oldy) {
                    // The view is scrolled to the end when the last child's bottom equals the
                    // scroll offset plus the visible height. Example: a child bottom of 2400, a
                    // height of 800 and a scrollY of 1600 give diff 0. That requests the next page
                    // of the current query, but only if a cursor exists and no page request is in
                    // flight.
                    View view = scrollView.getChildAt(scrollView.getChildCount() - 1);

                    int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

                    if (diff == 0) {

                        if (isrefresh) {
                            isrefresh = false;
                            if (max != null) {
                                getInsta = new GetHashTagPhoto();
                                getInsta.execute(queryString, max);
                            }
                        }
                    }
                }
            });
            // profile click
            lvprofiles.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // mClick blocks repeat taps until the dialog closes. uid must be set before
                    // showMediaDialog, because that method starts the follow and count tasks for
                    // this id. The dialog itself appears only when GetUserMedia finishes.
                    if (!mClick) {
                        mClick = true;
                        nextid = null;
                        pDialog2.show();
                        uid = userProfileData.get(position).getUserId();
                        showMediaDialog(userProfileData.get(position));
                        getUserMedia = new GetUserMedia();
                        getUserMedia.execute(nextid);
                    }
                }
            });

            gridView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the pager on the tapped photo; position indexes gridPhotoData, the
                    // same list the pager adapter shows.
                    showCustomDialog(position, gridPhotoData);
                }
            });
            imgSearch = (ImageView) findViewById(R.id.imgSearch);
            rlSearch = (RelativeLayout) findViewById(R.id.rlSearch);
            txtLocationHeader = (TextView) findViewById(R.id.txtLocationHeader);
            edtSearch = (EditText) findViewById(R.id.edtSearch);
            txtSearch = (TextView) findViewById(R.id.btnGo);
            FontUtils.setLightEdit(SearchActivity.this, edtSearch);
            FontUtils.setLight(SearchActivity.this, txtSearch);
            FontUtils.setLight(SearchActivity.this, txtLocationHeader);
            // The screen starts in hashtag mode.
            updateViewForGrid();
            // setTypeFacePager and showDownloadDialog read context.
            context = this;
            imgSearch.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the search bar in place of the header and clears the previous text.
                    rlSearch.setVisibility(View.VISIBLE);
                    imgSearch.setVisibility(View.GONE);
                    txtLocationHeader.setVisibility(View.GONE);
                    edtSearch.requestFocus(View.FOCUS_DOWN);
                    edtSearch.setText("");
                }
            });
            // Makes the soft keyboard offer a search action, which onEditorAction treats like
            // Enter.
            edtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            edtSearch.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The keyboard follows the focus of the search field.
                    if (hasFocus) {
                        setImeVisibility(true);
                    } else {
                        setImeVisibility(false);
                    }

                }
            });
            edtSearch.setOnEditorActionListener(new OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean flag = false;
                    // Only the key-down of Enter, or the soft keyboard's search action, which comes
                    // without an event, starts a search. Returning true consumes it, so the key-up
                    // does not trigger a second search.
                    if (event == null ? actionId == EditorInfo.IME_ACTION_SEARCH
                            : event.getAction() == KeyEvent.ACTION_DOWN) {
                        int keyCode = event == null ? KeyEvent.KEYCODE_ENTER : event.getKeyCode();
                        try {
                            switch (keyCode) {

                            case KeyEvent.KEYCODE_ENTER:
                                rlSearch.setVisibility(View.GONE);
                                txtLocationHeader.setVisibility(View.VISIBLE);
                                imgSearch.setVisibility(View.VISIBLE);
                                // An empty query only shows a hint toast. Nothing is cancelled or
                                // cleared, and the bar closes either way.
                                String srch = edtSearch.getText().toString();
                                if (srch != null && !srch.isEmpty()) {
                                    // queryString is set before refreshHashtag, because that
                                    // method searches by the field rather than by its argument.
                                    queryString = srch;
                                    if (searchuser) {
                                        txtLocationHeader.setText("@" + srch);
                                    } else {
                                        txtLocationHeader.setText("#" + srch);
                                    }

                                    refreshHashtag(srch);

                                } else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.enter_hashtag),
                                            Toast.LENGTH_SHORT).show();
                                }
                                break;
                            default:
                                // Any other key leaves flag false, so the event is not consumed.
                                return flag;

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        flag = true;

                    }
                    return flag;
                }
            });
            txtSearch.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes the search bar without running a search.
                    rlSearch.setVisibility(View.GONE);
                    txtLocationHeader.setVisibility(View.VISIBLE);
                    imgSearch.setVisibility(View.VISIBLE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        imagesize = getResources().getDimensionPixelSize(R.dimen.mapimage_width);
        borderwidth = getResources().getDimensionPixelSize(R.dimen.border_width);
       
        try {
            // The extra search=true opens an empty search bar. Otherwise the query extra is shown
            // as a hashtag and searched at once.
            Bundle bund = getIntent().getExtras();
            boolean s = bund.getBoolean("search", false);
            if (s) {
                rlSearch.setVisibility(View.VISIBLE);
                imgSearch.setVisibility(View.GONE);
                txtLocationHeader.setVisibility(View.GONE);
                edtSearch.requestFocus(View.FOCUS_DOWN);
                edtSearch.setText("");
            } else {
                queryString = getIntent().getStringExtra("query");
                txtLocationHeader.setText("#" + queryString);

                getInsta = new GetHashTagPhoto();
                getSearchUser = new SearchUser();
                // From Honeycomb on, plain execute runs tasks one after another, so the thread
                // pool lets the photo and user searches run in parallel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    getInsta.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, queryString, "");
                    getSearchUser.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, queryString, "");
                } else {
                    getInsta.execute(queryString, "");
                    getSearchUser.execute(queryString, "");
                }
            }
        } catch (Exception e) {

        }
       

    }

    @Override
    public void onBackPressed() {
        // Finishes with a slide-out transition instead of the default one.
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Marks profile mode in the segmented toggle. If a query was already run, the header is
     * relabelled with @; no results are reloaded.
     */
    private void updateViewForProfile() {
        searchuser = true;
        txtTag.setBackgroundResource(R.drawable.roundedcornertext);
        txtprofile.setBackgroundResource(R.drawable.roundedcornerfillright);
        txtprofile.setTextColor(getResources().getColor(R.color.white));
        txtTag.setTextColor(getResources().getColor(R.color.menubackground));
        if (queryString != null) {
            txtLocationHeader.setText("@" + queryString);
        }
    }

    /**
     * Marks hashtag mode in the toggle and relabels the header with # for an existing query; no
     * results are reloaded.
     */
    private void updateViewForGrid() {
        searchuser = false;
        txtTag.setBackgroundResource(R.drawable.roundedcornerfillleft);
        txtprofile.setBackgroundResource(R.drawable.roundedcornerright);
        txtprofile.setTextColor(getResources().getColor(R.color.menubackground));
        txtTag.setTextColor(getResources().getColor(R.color.white));
        if (queryString != null) {
            txtLocationHeader.setText("#" + queryString);
        }
    }

    /**
     * Shows or hides the soft keyboard for the search field. The manager is checked for null
     * before use.
     */
    private void setImeVisibility(final boolean visible) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            if (imm != null)
                imm.showSoftInput(edtSearch, 0);
        } else {
            if (imm != null)
                imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
        }
    }

    /**
     * Starts a new query. It empties both result lists and refreshes their views, stops the
     * previous query's tasks, and fetches the first page of photos and users. It touches adapters,
     * so it must run on the main thread.
     */
    private void refreshHashtag(String qur) {

        tempGridPhotoData.clear();
        gridPhotoData.clear();
        gridData = false;
        // A fresh ImageAdapter is attached over the same list, which is now empty.
        imgAdapter = new ImageAdapter(SearchActivity.this, gridPhotoData);
        gridView.setAdapter(imgAdapter);
        userProfileData.clear();
        profiles.notifyDataSetChanged();
        // The running hashtag and user tasks are cancelled before max is reset. A cancelled
        // AsyncTask never reaches onPostExecute, so it cannot append its page to the new results.
        cancel_getInsta();
        cancel_searchUser();

        // With max null and isrefresh false, scroll and swipe paging stay blocked until the first
        // page of the new query arrives and sets both again.
        max = null;
        isrefresh = false;
        getInsta = new GetHashTagPhoto();
        getSearchUser = new SearchUser();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getInsta.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, queryString, "");
            getSearchUser.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, queryString, "");
        } else {
            getInsta.execute(queryString, "");
            getSearchUser.execute(queryString, "");
        }

    }

    /**
     * Shows the hashtag photos full screen in a ViewPager dialog, starting at pos. data must be
     * the list the pager adapter wraps, because onPageSelected compares positions against its
     * size.
     */
    public void showCustomDialog(final int pos, final ArrayList<InstaData> data) {
        final Dialog dialog = new Dialog(this);
        final Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.customepagerdialog);
        // Opening the pager frees mClick and clears the profile cursor. uid is pointed at the
        // first shown photo's owner for the view-more button.
        mClick = false;
        nextid = null;
        uid = data.get(pos).getUserId();

        final ViewPager vp = (ViewPager) dialog.findViewById(R.id.view_pager);

        ViewTreeObserver vto = vp.getViewTreeObserver();
        // Runs once on the first layout. It removes itself, records the measured pager width for
        // photo heights, and attaches the adapter only if no width was known before.
        // removeGlobalOnLayoutListener is the pre-API-16 name of the same call.
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = vp.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
                viewPagerWidth = vp.getWidth();
                MainActivity1.viewPagerWidth = viewPagerWidth;

                if (!MediaWidth) {
                    vp.setAdapter(mpagerAdapter);
                    MediaWidth = true;
                }
            }
        });

        // The width is already known from an earlier dialog, so pages can be built at once.
        if (MediaWidth) {
            vp.setAdapter(mpagerAdapter);
        }

        vp.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Swiping to the last loaded photo requests the next hashtag page. Example: with
                // 20 photos, reaching position 19 while max holds a cursor and isrefresh is set
                // starts GetHashTagPhoto. The toast appears whenever a cursor exists, even if a
                // request is already running.
                if (position == data.size() - 1) {
                    if (max != null) {
                        Toast.makeText(SearchActivity.this, getString(R.string.loading_images), Toast.LENGTH_SHORT)
                                .show();
                        if (isrefresh) {
                            isrefresh = false;
                            if (max != null) {
                                getInsta = new GetHashTagPhoto();
                                getInsta.execute(queryString, max);
                            }
                        }

                    }
                }
                // uid follows the selected page, so the view-more button and the profile tasks use
                // that photo's owner. Each page change also counts toward the swipe ad.
                mClick = false;
                nextid = null;
                uid = data.get(position).getUserId();
                showadOnSwipe();

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        dialog.setCancelable(true);
        dialog.show();
        // The jump to pos is posted to the main looper, so it runs after show() has returned.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                vp.setCurrentItem(pos, false);

            }
        });
        // Set after show(). The current window attributes are copied and only the size is changed,
        // so the dialog fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Builds the profile dialog for one user but does not show it. GetUserMedia shows it once the
     * first page of media has arrived.
     */
    public void showMediaDialog(final InstaData data) {
        dialogMedia = new Dialog(this);
        Window window = dialogMedia.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER);
        dialogMedia.setContentView(R.layout.customview);
        // Both cancel and dismiss mark the dialog as closed and free mClick for the next profile
        // tap.
        dialogMedia.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mdialog = true;
                mClick = false;

            }
        });
        dialogMedia.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mdialog = true;
                mClick = false;
            }
        });
        // Reset for the new dialog. listData is emptied before the adapter is built over it, and
        // mdialog false lets GetUserMedia show the dialog.
        mdialog = false;
        nextid = null;
        listData.clear();
        final LinearLayout customViewMedia = (LinearLayout) dialogMedia.findViewById(R.id.customViewMedia);

        ViewTreeObserver vto = customViewMedia.getViewTreeObserver();
        // The same one-time width measurement as the pager dialog, used when this dialog is the
        // first one laid out. It attaches the adapter created further down; that adapter already
        // exists because layout happens only after the dialog is shown.
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = customViewMedia.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
                if (!MediaWidth) {
                    viewPagerWidth = customViewMedia.getWidth();
                    MainActivity1.viewPagerWidth = viewPagerWidth;
                    MediaWidth = true;
                    endlessListView.setAdapter(adapter);
                }

            }
        });
        TextView txtuname = (TextView) dialogMedia.findViewById(R.id.txtUname);
        txtuname.setText(data.getFullName());
        TextView txtfullname = (TextView) dialogMedia.findViewById(R.id.txtFullName);
        txtfullname.setText(data.getUserName());
        // The user name is handed to the photo list adapter built below.
        username = data.getUserName();
        ImageView imageprof = (ImageView) dialogMedia.findViewById(R.id.imgProfilePic);

        DisplayImageOptions opt = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.anonymous)
                .displayer(
                        new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(
                                R.dimen.coner_radious))).showImageForEmptyUri(R.drawable.no_image_available)
                .showImageOnFail(R.drawable.no_image_available).cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();

        // The profile picture loads asynchronously with rounded corners, with placeholders for
        // loading, empty and failed states.
        imageLoader.displayImage(data.getUserImagePath(), imageprof, opt);
        // The header is inflated for each dialog. The count text views are fields, so UserData
        // writes into the header of the most recently built dialog.
        View header = getLayoutInflater().inflate(R.layout.listheader, null);
        txtshowphoto = (TextView) header.findViewById(R.id.txtshowphoto);
        txtshowfollower = (TextView) header.findViewById(R.id.txtshowfollower);
        txtshowfollws = (TextView) header.findViewById(R.id.txtshowfollws);
        btnfollow = (ImageView) dialogMedia.findViewById(R.id.btnfollow);
        TextView txtfollows = (TextView) header.findViewById(R.id.txtfollows);
        TextView txtphoto = (TextView) header.findViewById(R.id.txtphoto);
        TextView txtfollower = (TextView) header.findViewById(R.id.txtfollower);
        setTypeFaceMediaDialog(txtuname, txtfullname, txtfollows, txtphoto, txtfollower, txtshowphoto, txtshowfollower,
                txtshowfollws);
        try {
            // Stops the previous profile's tasks, so their late replies cannot set follow or the
            // counts of this profile.
            cancel_CheckFollowing();
            cancel_UserData();
            checkFollowing = new CheckFollowing();
            userData = new UserData();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                checkFollowing.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uid);
                userData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uid);
            } else {
                new CheckFollowing().execute(uid);
                new UserData().execute(uid);
            }

        } catch (Exception e) {
        }

        // The button is hidden while the request runs, so it cannot be tapped again until
        // Following shows it. follow, last set by CheckFollowing or Following, decides whether the
        // request follows or unfollows.
        btnfollow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    btnfollow.setVisibility(View.INVISIBLE);
                    if (!follow) {
                        cancel_makeFollowing();
                        makeFollowing = new Following();
                        makeFollowing.execute(uid, "follow");
                    } else {
                        cancel_makeFollowing();
                        makeFollowing = new Following();
                        makeFollowing.execute(uid, "unfollow");

                    }

                } catch (Exception e) {

                }

            }
        });

        // No paging happens until the first GetUserMedia result sets mHaveMoreDataToLoad from
        // nextid.
        mHaveMoreDataToLoad = false;
        adapter = new CustomAdapter(SearchActivity.this, listData, username);
        endlessListView = (EndlessListView) dialogMedia.findViewById(R.id.listView);
        // On older platforms a ListView accepts header views only before setAdapter, which may
        // come later from the layout listener.
        endlessListView.addHeaderView(header);
        if (MediaWidth) {
            endlessListView.setAdapter(adapter);

        }
        // The listener requests further pages at nextid while a cursor remains.
        endlessListView.setOnLoadMoreListener(loadMoreListener);

        dialogMedia.setCancelable(true);

    }

    // set font face for media dialog
    private void setTypeFaceMediaDialog(TextView txtuname, TextView txtfullname, TextView txtfollows, TextView txtphoto,
            TextView txtfollower, TextView txtshowphoto2, TextView txtshowfollower2, TextView txtshowfollws2) {
        FontUtils.setLight(SearchActivity.this, txtuname);
        FontUtils.setLight(SearchActivity.this, txtfullname);
        FontUtils.setLight(SearchActivity.this, txtfollows);
        FontUtils.setLight(SearchActivity.this, txtphoto);
        FontUtils.setLight(SearchActivity.this, txtfollower);
        FontUtils.setUltraLight(SearchActivity.this, txtshowphoto2);
        FontUtils.setUltraLight(SearchActivity.this, txtshowfollower2);
        FontUtils.setUltraLight(SearchActivity.this, txtshowfollws2);

    }

    /**
     * Copies an already cached image into a folder named after the app under the public Pictures
     * directory, and returns whether the copy succeeded. The last URL segment becomes the file
     * name: a URL ending in /p/abc.jpg saves as abc.jpg. Nothing is downloaded; if the loader's
     * disc cache has no file for the URL, nothing is written and false is returned.
     */
    private boolean saveToGallery(String imageUrl) {
        int s;
        // file name is everything after the last '/'
        for (s = imageUrl.length() - 1; imageUrl.charAt(s) != '/'; s--) {
        }
        String newImageUrl = imageUrl.substring(s + 1);

        File path = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/" + appName);

        if (!path.exists()) {
            path.mkdirs();
        }

        File fileForImage = new File(path, newImageUrl);

        boolean saved = false;

        InputStream sourceStream = null;
        // The disc cache is keyed by the same URL that the pager passed to displayImage.
        File cachedImage = ImageLoader.getInstance().getDiscCache().get(imageUrl);
        if (cachedImage != null && cachedImage.exists()) {
            try {
                sourceStream = new FileInputStream(cachedImage);
            } catch (IOException e) {

            }
        }

        if (sourceStream != null) {
            OutputStream targetStream = null;
            try {
                targetStream = new FileOutputStream(fileForImage);
                IoUtils.copyStream(sourceStream, targetStream, null);
                // Both streams are closed before saved is set, so a failing close counts as a
                // failed save and shows no toast.
                targetStream.close();
                sourceStream.close();
                saved = true;
                Toast.makeText(SearchActivity.this, getString(R.string.downloaded), Toast.LENGTH_LONG).show();
            } catch (IOException e) {

            } finally {
                // Closing twice does nothing, so this only matters when the copy failed.
                IoUtils.closeSilently(targetStream);
                IoUtils.closeSilently(sourceStream);
            }
        }

        // Asks the media scanner to index the target path so the file appears in gallery apps.
        // This call is made even when nothing was saved.
        MediaScannerConnection.scanFile(SearchActivity.this, new String[] { fileForImage.toString() }, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });

        return saved;

    }

    /**
     * Writes the cached image to the fixed shareImage.jpg and offers it through the chooser to
     * apps that accept ACTION_SEND with an image type. Each share overwrites that same file.
     */
    public void onShareClicked(String imageUrl) {
        try {
            saveImage(imageUrl);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // The path matches where saveImage writes: the app-named folder at the root of
            // external storage.
            shareIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/" + appName
                            + "/shareImage.jpg"));
            startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (ActivityNotFoundException ex) {

        } catch (Exception e) {

        }
    }

    /**
     * Copies the cached image for the URL to shareImage.jpg in the app folder at the external
     * storage root, deleting any earlier copy first. Returns whether the copy finished. Like
     * saveToGallery, it reads only from the image loader's disc cache.
     */
    private boolean saveImage(String imageurl) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/" + appName);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        String fname = "shareImage.jpg";
        File file = new File(myDir, fname);
        if (file.exists()) {
            file.delete();
        }
        boolean saved = false;
        InputStream sourceStream = null;
        File cachedImage = ImageLoader.getInstance().getDiscCache().get(imageurl);
        if (cachedImage != null && cachedImage.exists()) {
            try {
                sourceStream = new FileInputStream(cachedImage);
            } catch (IOException e) {

            }
        }

        if (sourceStream != null) {
            try {
                OutputStream targetStream = new FileOutputStream(file);
                try {
                    IoUtils.copyStream(sourceStream, targetStream, null);
                    saved = true;
                } catch (IOException e) {

                } finally {
                    // The inner finally closes the target even when the copy throws; the outer
                    // finally closes the source in every case.
                    targetStream.close();
                }
            } catch (IOException e) {

            } finally {
                try {
                    sourceStream.close();
                } catch (IOException e) {
                }
            }
        }

        return saved;

    }

    /**
     * Applies the light font to the text views of one pager page.
     */
    private void setTypeFacePager(TextView txtFullName, TextView txtTime, TextView txtDistance, TextView txtuname,
            TextView txtlikecount, TextView txtcommentcount, TextView txtcaption) {
        FontUtils.setLight(context, txtFullName);
        FontUtils.setLight(context, txtTime);
        FontUtils.setLight(context, txtDistance);
        FontUtils.setLight(context, txtuname);
        FontUtils.setLight(context, txtlikecount);
        FontUtils.setLight(context, txtcommentcount);
        FontUtils.setLight(context, txtcaption);

    }

    private double distance(double lat1, double lon1, double lat2, double lon2, char unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1))
                * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        if (unit == 'K') {
            dist = dist * 1.609344;
        } else if (unit == 'N') {
            dist = dist * 0.8684;
        }
        return (dist);
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Turns a creation time into a relative label, using the largest non-zero unit among weeks,
     * days, hours and minutes, or seconds if all are zero. Example: a gap of 9 days 3 hours has
     * one whole week, so it reads as one week ago; 2 days 5 hours gives 2 days ago. Both calendars
     * only supply epoch milliseconds, so the GMT zone does not change the gap.
     */
    private String getTime(long time) {
        Calendar thatDay = Calendar.getInstance();
        // The stored time is in seconds, hence the factor of 1000.
        thatDay.setTimeInMillis(time * 1000);
        Calendar today = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"));
        long t = today.getTimeInMillis() - thatDay.getTimeInMillis();
        long week = (t / (1000 * 60 * 60 * 24 * 7));
        int day = (int) ((t % (1000 * 60 * 60 * 24 * 7)) / (1000 * 60 * 60 * 24));
        int hour = (int) (((t % (1000 * 60 * 60 * 24 * 7)) % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60));
        int minute = (int) ((((t % (1000 * 60 * 60 * 24 * 7)) % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60));
        int second = (int) (((((t % (1000 * 60 * 60 * 24 * 7)) % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        if (week > 0) {
            return week == 1 ? getString(R.string.one_week_ago) : getString(R.string.weeks_ago, week);
        } else if (day > 0) {
            return day == 1 ? getString(R.string.one_day_ago) : getString(R.string.days_ago, day);
        } else if (hour > 0) {
            return hour == 1 ? getString(R.string.one_hour_ago) : getString(R.string.hours_ago, hour);
        } else if (minute > 0) {
            return minute == 1 ? getString(R.string.one_minute_ago) : getString(R.string.minutes_ago, minute);
        } else {
            return getString(R.string.seconds_ago, second);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        try {
            if (getInsta != null) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            if (getSearchUser != null) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of the selected user's recent media with the shared access token and parses
     * it into tempList, keeping only items of type image. It runs on a worker thread, and
     * GetUserMedia copies tempList on the main thread afterwards. Each failure is only logged, so
     * tempList then holds whatever was parsed before it.
     */
    private void getMedia(String maxid) {
        tempList.clear();
        Instagram igram = new Instagram("YOUR_INSTAGRAM_CLIENT_ID", "", MainActivity1.maccessToken,
                "https://www.socialbakers.com/free-tools/tracker/auth/instagram/callback");

        try {
            String result = igram.getUsersMediaRecent(uid, 0, null, null, null, maxid);

            JSONObject jobj = new JSONObject(result);

            JSONArray data = jobj.getJSONArray("data");
            JSONObject pagination = jobj.getJSONObject("pagination");
            // nextid is cleared before pagination is read, so a response without next_max_id ends
            // paging for this profile.
            nextid = null;
            if (!pagination.isNull("next_max_id")) {
                nextid = pagination.getString("next_max_id");

            }

            for (int i = 0; i < data.length(); i++) {

                JSONObject obj = data.getJSONObject(i);

                String type = obj.getString("type");
                if (type.equals("image")) {
                    JSONObject likesobject = obj.getJSONObject("likes");

                    int like = likesobject.getInt("count");

                    JSONObject commentobj = obj.getJSONObject("comments");
                    String mediaid = obj.getString("id");
                    boolean userlike = obj.getBoolean("user_has_liked");
                    int count = commentobj.getInt("count");

                    String caption = "";
                    // A null caption becomes an empty string.
                    if (!obj.isNull("caption")) {
                        JSONObject objcaption = obj.getJSONObject("caption");

                        caption = objcaption.getString("text");
                    }
                    JSONObject imageobject = obj.getJSONObject("images");

                    String prolink = imageobject.getJSONObject("standard_resolution").getString("url");
                    long createtime = obj.getLong("created_time");
                    InstaData im = new InstaData();

                    im.setLikeCount(like);
                    im.setId(mediaid);
                    im.setCommentCount(count);
                    im.setImagePath(prolink);
                    im.setCaptionText(caption);
                    im.setLike(userlike);
                    im.setCreatedTime(createtime);

                    tempList.add(im);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();

        } catch (InvalidRequestException e) {
            e.printStackTrace();

        } catch (InvalidClientException e) {
            e.printStackTrace();

        } catch (InvalidGrantException e) {

            e.printStackTrace();
        } catch (UnauthorizedClientException e) {
            e.printStackTrace();
        } catch (UnsupportedGrantTypeException e) {
            e.printStackTrace();

        } catch (InvalidScopeException e) {
            e.printStackTrace();
        } catch (InvalidTokenTypeException e) {
            e.printStackTrace();

        } catch (IGramException e) {
            e.printStackTrace();
        } catch (OAuthException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Fetches one page of the dialog user's photos. The single parameter is the cursor, null for
     * the first page.
     */
    public class GetUserMedia extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                getMedia(params[0]);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (pDialog2 != null) {
                    if (pDialog2.isShowing()) {
                        pDialog2.dismiss();

                    }
                }
            } catch (Exception e) {

            }

            // The page is appended even if the dialog was closed in the meantime; listData is
            // emptied again when the next dialog is built.
            listData.addAll(tempList);

            // The dialog is shown only while it has not been closed, so a load that finishes after
            // the user backed out stays hidden.
            if (!mdialog) {
                if (dialogMedia != null) {
                    dialogMedia.show();
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialogMedia.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    dialogMedia.getWindow().setAttributes(lp);
                }
                // A dialog dismissed while this page loaded has already cleared mClick.
                mClick = true;
            }

            // loadMoreCompleat ends the list's loading state. mHaveMoreDataToLoad then allows
            // another page only while a cursor remains.
            adapter.notifyDataSetChanged();
            endlessListView.loadMoreCompleat();

            if (nextid != null) {
                mHaveMoreDataToLoad = true;
            } else
                mHaveMoreDataToLoad = false;

            super.onPostExecute(result);
        }
    }

    /**
     * Fetches one page of photos for a hashtag. The parameters are the query and the cursor, an
     * empty string for the first page.
     */
    public class GetHashTagPhoto extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The footer spinner shows while loading, and the no-photo label is hidden until a
            // result is in.
            layfooter.setVisibility(View.VISIBLE);
            txtNophoto.setVisibility(View.GONE);

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // One worker at a time fills tempHashTagList and max, and a task that a new search
                // cancelled before its turn loads nothing.
                synchronized (tempHashTagList) {
                    if (!isCancelled()) {
                        getHashTagMedia(params[0], params[1]);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            layfooter.setVisibility(View.GONE);

            // Appends to the list shared by the grid and the pager, then refreshes both. The
            // no-photo label appears only while the whole result list is still empty, for example
            // after a first page with no images.
            gridPhotoData.addAll(tempHashTagList);
            imgAdapter.notifyDataSetChanged();
            mpagerAdapter.notifyDataSetChanged();
            if (gridPhotoData.isEmpty()) {
                txtNophoto.setVisibility(View.VISIBLE);
            }
            // Reopens the paging gate. max was set in the background and tells whether a next page
            // exists.
            isrefresh = true;
        }
    }

    /**
     * Searches accounts matching the query. On a meta code of 200 it replaces the profile list
     * with the matches.
     */
    public class SearchUser extends AsyncTask<String, String, String> {
        /**
         * The client is built when the task object is created, so it uses the access token current
         * at that moment.
         */
        Instagram igram = new Instagram("YOUR_INSTAGRAM_CLIENT_ID", "", MainActivity1.maccessToken,
                "https://www.socialbakers.com/free-tools/tracker/auth/instagram/callback");
        String id, fullname, profilepic, uname;
        // Each search fills its own list, so a cancelled search that is still running cannot add
        // its users to the next one's.
        ArrayList<InstaData> tempuserProfileData = new ArrayList<InstaData>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prglistimagesfooter.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String s = null;
            try {
                String result = igram.getUsersSearch(params[0]);
                JSONObject jobj = new JSONObject(result);

                if (jobj.optJSONObject("meta").optString("code").equals("200")) {
                    JSONArray arrayData = jobj.optJSONArray("data");

                    for (int i = 0; i < arrayData.length(); i++) {
                        JSONObject data = arrayData.getJSONObject(i);
                        id = data.getString("id");
                        fullname = data.getString("full_name");
                        uname = data.getString("username");
                        // An empty full name falls back to the user name, so the list has a
                        // display name for that row.
                        if (fullname.equals("")) {
                            fullname = data.getString("username");
                        }
                        profilepic = data.getString("profile_picture");

                        InstaData im = new InstaData();

                        im.setUserId(id);
                        im.setUserImagePath(profilepic);
                        im.setUserName(uname);
                        im.setFullName(fullname);

                        tempuserProfileData.add(im);
                    }
                    s = "OK";
                } else {
                    s = "ERROR";
                }

            } catch (Exception e) {

            }
            // An exception leaves s null, and onPostExecute then keeps the current list.
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            prglistimagesfooter.setVisibility(View.GONE);

            if (result != null) {
                if (result.equals("OK")) {
                    // The list is replaced wholesale, so results from different queries never mix.
                    // An ERROR or null result keeps the current list.
                    userProfileData.clear();
                    userProfileData.addAll(tempuserProfileData);
                    profiles.notifyDataSetChanged();
                }

            }
            super.onPostExecute(result);
        }

    }

    /**
     * Latest user search task; refreshHashtag cancels it together with getInsta.
     */
    SearchUser getSearchUser;

    /**
     * cancel(true) may interrupt the worker. Clearing the field lets a new task be stored, and any
     * failure is ignored.
     */
    public void cancel_searchUser() {
        try {
            if (getSearchUser != null) {
                getSearchUser.cancel(true);
                getSearchUser = null;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Same pattern for the hashtag task. A cancelled task skips onPostExecute, and one that had
     * not started skips its fetch inside the lock.
     */
    public void cancel_getInsta() {
        try {
            if (getInsta != null) {
                getInsta.cancel(true);
                getInsta = null;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Called before a new profile's checks, so a slow reply for an earlier user cannot set follow
     * and the button of the new one.
     */
    public void cancel_CheckFollowing() {
        try {
            if (checkFollowing != null) {
                checkFollowing.cancel(true);
                checkFollowing = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops the counts task of the previous profile, so its numbers cannot land in the new header.
     */
    public void cancel_UserData() {
        try {
            if (userData != null) {
                userData.cancel(true);
                userData = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops a follow request still running before a new one is sent for the same button.
     */
    public void cancel_makeFollowing() {
        try {
            if (makeFollowing != null) {
                makeFollowing.cancel(true);
                makeFollowing = null;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Sets the relationship with the user in the first parameter, using the action in the second
     * (follow or unfollow, as sent by the button). It reports the resulting outgoing status as
     * following or not following. Any other status, a non-200 meta code or an error gives null.
     */
    class Following extends AsyncTask<String, String, String> {
        Instagram igram = new Instagram("YOUR_INSTAGRAM_CLIENT_ID", "", MainActivity1.maccessToken,
                "https://www.socialbakers.com/free-tools/tracker/auth/instagram/callback");

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                String result = igram.setUsersRelationship(params[0], params[1]);

                JSONObject jobj = new JSONObject(result);

                if (jobj.getJSONObject("meta").getString("code").equals("200")) {
                    JSONObject data = jobj.getJSONObject("data");

                    if (data.getString("outgoing_status").equals("follows")) {

                        return "following";
                    } else if (data.getString("outgoing_status").equals("none")) {
                        return "not following";
                    }

                }

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // The button reappears in every case. On null, follow and the icon keep their previous
            // state.
            btnfollow.setVisibility(View.VISIBLE);
            if (result != null) {

                if (result.equals("following")) {
                    follow = true;

                    btnfollow.setImageResource(R.drawable.following_btn1);
                } else {
                    follow = false;
                    btnfollow.setImageResource(R.drawable.follow_btn1);
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Reads the relationship with the dialog's user to set follow and the button icon. A private
     * account that is not followed yields privateuser, which only shows a toast and leaves follow
     * and the icon unchanged.
     */
    class CheckFollowing extends AsyncTask<String, String, String> {
        Instagram igram = new Instagram("YOUR_INSTAGRAM_CLIENT_ID", "", MainActivity1.maccessToken,
                "https://www.socialbakers.com/free-tools/tracker/auth/instagram/callback");

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String result = igram.getUsersRelationship(params[0]);

                JSONObject jobj = new JSONObject(result);

                if (jobj.getJSONObject("meta").getString("code").equals("200")) {
                    JSONObject data = jobj.getJSONObject("data");

                    if (data.getBoolean("target_user_is_private")) {

                        if (!data.getString("outgoing_status").equals("follows")) {
                            return "privateuser";

                        }

                    }
                    if (data.getString("outgoing_status").equals("follows")) {

                        return "Following";

                    } else if (data.getString("outgoing_status").equals("none")) {
                        return "not following";
                    }

                }

            } catch (Exception e) {

            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            // The capitalised Following here is this task's own result string, separate from the
            // lowercase one the Following task returns.
            if (result != null) {

                if (result.equals("privateuser")) {
                    Toast.makeText(SearchActivity.this, getString(R.string.private_user), Toast.LENGTH_SHORT).show();

                } else {

                    if (result.equals("Following")) {

                        follow = true;
                        btnfollow.setImageResource(R.drawable.following_btn1);

                    } else {
                        follow = false;
                        btnfollow.setImageResource(R.drawable.follow_btn1);
                    }
                }
            }
            // The follow button is shown once the check ends, whatever the result.
            btnfollow.setVisibility(View.VISIBLE);
            super.onPostExecute(result);
        }
    }

    /**
     * Loads the user's media, follower and following counts into the header of the most recently
     * built profile dialog.
     */
    public class UserData extends AsyncTask<String, String, String> {
        Instagram igram;
        String photo, follows, follower;

        public UserData() {
            igram = new Instagram("YOUR_INSTAGRAM_CLIENT_ID", "", MainActivity1.maccessToken,
                    "https://www.socialbakers.com/free-tools/tracker/auth/instagram/callback");
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String s = null;
            try {

                String result = igram.getUserInfo(params[0]);
                JSONObject jobj = new JSONObject(result);

                if (jobj.getJSONObject("meta").optString("code").equals("200")) {
                    JSONObject data = jobj.optJSONObject("data");
                    JSONObject counts = data.optJSONObject("counts");

                    // optString and optInt give an empty string and 0 for missing keys. A missing
                    // counts object throws and leaves s null, so no counts are shown.
                    photo = counts.optString("media");

                    follower = "" + counts.optInt("followed_by");

                    follows = "" + counts.optInt("follows");

                    s = "OK";

                } else {
                    s = "ERROR";
                }

            } catch (Exception e) {
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                if (result.equals("OK")) {

                    FontUtils.setTextFollowing(SearchActivity.this, photo, txtshowphoto);
                    FontUtils.setTextFollowing(SearchActivity.this, follower, txtshowfollower);
                    FontUtils.setTextFollowing(SearchActivity.this, follows, txtshowfollws);
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Hooked to the profile list's load-more callback. It requests the page at nextid if a cursor
     * remained after the last load, and otherwise tells the user there are no more images. The
     * returned value says whether a load was started.
     */
    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {

        @Override
        public boolean onLoadMore() {

            if (mHaveMoreDataToLoad) {
                new GetUserMedia().execute(nextid);
            } else {
                Toast.makeText(SearchActivity.this, getString(R.string.nomoreimages), Toast.LENGTH_SHORT).show();
            }

            return mHaveMoreDataToLoad;
        }
    };

    /**
     * Loads one page of recent media for the tag and fills tempHashTagList with the image items,
     * each with its owner, counts, caption, thumbnail and full image URL. It also moves max to the
     * next cursor. It runs on a worker thread inside GetHashTagPhoto's lock, and failures are only
     * logged.
     */
    private void getHashTagMedia(String query, String maxid) {

        tempHashTagList.clear();
        Instagram igram = new Instagram("YOUR_INSTAGRAM_CLIENT_ID", "", MainActivity1.maccessToken,
                "https://www.socialbakers.com/free-tools/tracker/auth/instagram/callback");

        try {
            String result = igram.getHashTagMediaRecent(query, 0, null, null, null, maxid);

            JSONObject jobj = new JSONObject(result);

            JSONArray data = jobj.getJSONArray("data");
            JSONObject pagination = jobj.getJSONObject("pagination");

            // max is cleared first, so a last page without next_max_id ends scroll and swipe
            // paging.
            max = null;
            if (!pagination.isNull("next_max_id")) {
                max = pagination.getString("next_max_id");
            }

            for (int i = 0; i < data.length(); i++) {

                JSONObject obj = data.getJSONObject(i);

                String type = obj.getString("type");

                if (type.equals("image")) {
                    String mediaid = obj.getString("id");

                    JSONObject commentobject = obj.getJSONObject("comments");
                    int comment = commentobject.getInt("count");

                    // A null user_has_liked counts as not liked.
                    boolean user_like = false;
                    if (!obj.isNull("user_has_liked")) {
                        user_like = obj.getBoolean("user_has_liked");
                    }

                    JSONObject likesobject = obj.getJSONObject("likes");
                    int like = likesobject.getInt("count");

                    JSONObject img = obj.getJSONObject("images");

                    JSONObject imgtype = img.getJSONObject("standard_resolution");

                    String imgurl = imgtype.getString("url");

                    // The thumbnail URL feeds the view behind the full image while the full image
                    // loads.
                    JSONObject imgtype1 = img.getJSONObject("thumbnail");

                    String imgthumnailurl = imgtype1.getString("url");

                    String captext = "";
                    if (!obj.isNull("caption")) {
                        JSONObject caption = obj.getJSONObject("caption");
                        captext = caption.getString("text");
                    }

                    JSONObject user = obj.getJSONObject("user");

                    String uname = user.getString("username");
                    String fullname = user.getString("full_name");
                    if (fullname.equals("")) {
                        fullname = user.getString("username");
                    }
                    String uprofilepic = user.getString("profile_picture");
                    // This local uid is the photo owner's id stored in the item; the field with
                    // the same name is not changed here.
                    String uid = user.getString("id");

                    long createtime = obj.getLong("created_time");

                    InstaData im = new InstaData();
                    im.setType(type);
                    im.setLikeCount(like);
                    im.setCommentCount(comment);
                    im.setImagePath(imgurl);
                    im.setCaptionText(captext);
                    im.setUserId(uid);
                    im.setUserImagePath(uprofilepic);
                    im.setUserName(uname);
                    im.setFullName(fullname);
                    im.setCreatedTime(createtime);
                    im.setId(mediaid);
                    im.setLike(user_like);
                    im.setImgThumnailUrl(imgthumnailurl);

                    tempHashTagList.add(im);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();

        } catch (InvalidRequestException e) {
            e.printStackTrace();

        } catch (InvalidClientException e) {
            e.printStackTrace();

        } catch (InvalidGrantException e) {

            e.printStackTrace();
        } catch (UnauthorizedClientException e) {
            e.printStackTrace();
        } catch (UnsupportedGrantTypeException e) {
            e.printStackTrace();

        } catch (InvalidScopeException e) {
            e.printStackTrace();
        } catch (InvalidTokenTypeException e) {
            e.printStackTrace();

        } catch (IGramException e) {
            e.printStackTrace();
        } catch (OAuthException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Builds one full-screen page per photo in the shared hashtag list, with owner, time, counts,
     * linked caption, and like, view-more, share and download controls. The pager creates and
     * removes pages as the user swipes, so each page's listeners capture their own item and
     * position.
     */
    private class MyPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater = null;
        private ImageLoader imgLoaderPager;

        private DisplayImageOptions options1, opt;
        private ArrayList<InstaData> data = new ArrayList<InstaData>();
        private Context context;

        MyPagerAdapter(Context context, ArrayList<InstaData> pList) {

            this.context = context;
            // The adapter keeps the caller's list rather than a copy, so appended pages show up
            // after notifyDataSetChanged.
            data = pList;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // options1 loads the photos; opt loads profile pictures with rounded corners.
            options1 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.transparent)
                    .showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.no_image_available)
                    .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            opt = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.anonymous)
                    .displayer(
                            new RoundedBitmapDisplayer(getResources()
                                    .getDimensionPixelSize(R.dimen.coner_radious)))
                    .showImageForEmptyUri(R.drawable.no_image_available)
                    .showImageOnFail(R.drawable.no_image_available).cacheInMemory(true).cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();

            imgLoaderPager = ImageLoader.getInstance();

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its root view, because instantiateItem returns that view.
            return view == object;
        }

        public ArrayList<int[]> getSpans(String body, char prefix) {
            ArrayList<int[]> spans = new ArrayList<int[]>();

            Pattern pattern = Pattern.compile(prefix + "\\w+");
            Matcher matcher = pattern.matcher(body);

            // Check all occurrences
            while (matcher.find()) {
                int[] currentSpan = new int[2];
                currentSpan[0] = matcher.start();
                currentSpan[1] = matcher.end();
                spans.add(currentSpan);
            }

            return spans;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {

            final View vi = inflater.inflate(R.layout.customepageritemwithlist, null);
            final InstaData insdata = data.get(position);

            TextView txtFullName = (TextView) vi.findViewById(R.id.txtFullName);
            TextView txtTime = (TextView) vi.findViewById(R.id.txtTime);
            TextView txtDistance = (TextView) vi.findViewById(R.id.txtdistance);
            txtDistance.setVisibility(View.GONE);
            txtFullName.setText(insdata.getUserName());
            // The creation time becomes a relative label such as 2 days ago.
            txtTime.setText(getTime(insdata.getCreatedTime()));

            TextView txtuname = (TextView) vi.findViewById(R.id.txtUname);
            txtuname.setText(insdata.getFullName());
            ImageView imageprof = (ImageView) vi.findViewById(R.id.imgProfilePic);

            imgLoaderPager.displayImage(insdata.getUserImagePath(), imageprof, opt);
            mHaveMoreDataToLoad = false;

            final ImageView imglikeheart = (ImageView) vi.findViewById(R.id.imglikeheart);
            TextView txtlikecount = (TextView) vi.findViewById(R.id.txtLikeCount);
            TextView txtcommentcount = (TextView) vi.findViewById(R.id.txtCommentCount);

            TextView txtcaption = (TextView) vi.findViewById(R.id.txtCaption);

            ImageView imgonmapbehind = (ImageView) vi.findViewById(R.id.imgonmapbehind);
            // Both photo views take the measured dialog width as their height.
            imgonmapbehind.getLayoutParams().height = viewPagerWidth;

            final ImageView imageOnMap = (ImageView) vi.findViewById(R.id.imgonmap);

            imageOnMap.getLayoutParams().height = viewPagerWidth;

            FontUtils.setTextFollowing(SearchActivity.this, "" + insdata.getLikeCount(), txtlikecount);
            FontUtils.setTextFollowing(SearchActivity.this, "" + insdata.getCommentCount(), txtcommentcount);

            String commentsText = insdata.getCaptionText();
            // Tags get Hashtag spans and mentions get CalloutLink spans; LinkMovementMethod makes
            // those spans respond to taps.
            ArrayList<int[]> hashtagSpans = getSpans(commentsText, '#');
            ArrayList<int[]> calloutSpans = getSpans(commentsText, '@');
            SpannableString commentsContent = new SpannableString(insdata.getCaptionText());
            for (int i = 0; i < hashtagSpans.size(); i++) {
                int[] span = hashtagSpans.get(i);
                int hashTagStart = span[0];
                int hashTagEnd = span[1];
                commentsContent.setSpan(new Hashtag(context), hashTagStart, hashTagEnd, 0);

            }
            for (int i = 0; i < calloutSpans.size(); i++) {
                int[] span = calloutSpans.get(i);
                int calloutStart = span[0];
                int calloutEnd = span[1];
                commentsContent.setSpan(new CalloutLink(context), calloutStart, calloutEnd, 0);

            }
            txtcaption.setMovementMethod(LinkMovementMethod.getInstance());
            txtcaption.setText(commentsContent);

            setTypeFacePager(txtFullName, txtTime, txtDistance, txtuname, txtlikecount, txtcommentcount, txtcaption);
            final ProgressBar spinner = (ProgressBar) vi.findViewById(R.id.loading2);

            // The thumbnail fills the view behind, and the spinner shows until the full image has
            // loaded or failed.
            imgLoaderPager.displayImage(insdata.getImgThumnailUrl(), imgonmapbehind, options1);
            imgLoaderPager.displayImage(insdata.getImagePath(), imageOnMap, options1, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    spinner.setVisibility(View.GONE);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            final ImageView imglike = (ImageView) vi.findViewById(R.id.imglike);
            // The heart icon reflects whether the signed-in user has already liked the photo.
            if (insdata.getLike()) {

                imglike.setImageResource(R.drawable.red_heart);
            } else {

                imglike.setImageResource(R.drawable.heart);
            }
            imglike.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        // Optimistic like: the count, flag and icon change at once and are rolled
                        // back if the Like task does not report success. The pager's
                        // notifyDataSetChanged does not rebuild pages already shown, so this
                        // page's count label is updated by hand.
                        if (!insdata.getLike()) {
                            imglike.setImageResource(R.drawable.red_heart);
                            insdata.setLikeCount(insdata.getLikeCount() + 1);
                            insdata.setLike(true);
                            data.set(position, insdata);
                            notifyDataSetChanged();
                            TextView tvlike = (TextView) vi.findViewById(R.id.txtLikeCount);
                            tvlike.setText("" + insdata.getLikeCount());

                            // The heart fades in over 600 ms, then fades out for 600 ms starting
                            // at 1000 ms, so it is gone about 1.6 s after the tap. It is hidden
                            // when the set ends. AnimationSet(false) lets each part keep its own
                            // interpolator.
                            Animation fadeIn = new AlphaAnimation(0, 1);
                            fadeIn.setInterpolator(new AccelerateInterpolator());
                            fadeIn.setDuration(600);

                            Animation fadeOut = new AlphaAnimation(1, 0);
                            fadeOut.setInterpolator(new DecelerateInterpolator());
                            fadeOut.setStartOffset(1000);
                            fadeOut.setDuration(600);

                            final AnimationSet animation = new AnimationSet(false);
                            animation.addAnimation(fadeIn);
                            animation.addAnimation(fadeOut);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    imglikeheart.setVisibility(View.INVISIBLE);
                                }
                            });
                            // The click already runs on the main thread, so this executes at once.
                            // clearAnimation stops a heart that is still fading from an earlier
                            // like.
                            SearchActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    imglikeheart.clearAnimation();
                                    imglikeheart.setVisibility(View.VISIBLE);
                                    imglikeheart.setAnimation(animation);
                                }
                            });

                            new Like(new LikeListener() {
                                @Override
                                public void onLikeDone(String l) {
                                    // Any result other than the success value checked here,
                                    // including null, undoes the like on this page and in the
                                    // item.
                                    if (l == null || !l.equals("liekd")) {
                                        imglike.setImageResource(R.drawable.heart);
                                        insdata.setLikeCount(insdata.getLikeCount() - 1);
                                        insdata.setLike(false);
                                        data.set(position, insdata);
                                        notifyDataSetChanged();
                                        TextView tvlike = (TextView) vi.findViewById(R.id.txtLikeCount);
                                        tvlike.setText("" + insdata.getLikeCount());
                                    }

                                }
                            }).execute(insdata.getId());
                        } else {
                            // A liked photo cannot be unliked from here; tapping it again only
                            // shows a toast.
                            Toast.makeText(getApplicationContext(), getString(R.string.already_liked), Toast.LENGTH_LONG)
                                    .show();
                        }

                    } catch (Exception e) {
                    }

                }
            });

            ImageView btnviewmorephoto = (ImageView) vi.findViewById(R.id.btnViewMorePhoto);
            btnviewmorephoto.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the profile of this page's owner. uid was pointed at that owner when
                    // the page was shown or selected, and mClick blocks a second dialog.
                    if (!mClick) {
                        mClick = true;
                        nextid = null;
                        pDialog2.show();
                        showMediaDialog(data.get(position));
                        getUserMedia = new GetUserMedia();
                        getUserMedia.execute(nextid);
                    }

                }
            });
            final String id = insdata.getId();
            // a second tap within one second counts as a double tap and likes the photo
            imageOnMap.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Double tap to like: a second tap on the same photo within 1000 ms of the
                    // previous one likes the post. time and tappedId are static, as pages are rebuilt.
                    if (time != 0 && id.equals(tappedId)) {
                        long t = new Date().getTime();
                        if (t - time <= 1000) {
                            try {

                                if (!insdata.getLike()) {
                                    imglike.setImageResource(R.drawable.red_heart);
                                    insdata.setLikeCount(insdata.getLikeCount() + 1);
                                    insdata.setLike(true);
                                    data.set(position, insdata);
                                    notifyDataSetChanged();
                                    TextView tvlike = (TextView) vi.findViewById(R.id.txtLikeCount);
                                    tvlike.setText("" + insdata.getLikeCount());

                                    Animation fadeIn = new AlphaAnimation(0, 1);
                                    fadeIn.setInterpolator(new AccelerateInterpolator());
                                    fadeIn.setDuration(600);

                                    Animation fadeOut = new AlphaAnimation(1, 0);
                                    fadeOut.setInterpolator(new DecelerateInterpolator());
                                    fadeOut.setStartOffset(1000);
                                    fadeOut.setDuration(600);

                                    final AnimationSet animation = new AnimationSet(false);
                                    animation.addAnimation(fadeIn);
                                    animation.addAnimation(fadeOut);
                                    animation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                            Log.v("Like:", "Like Animation: Start");
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            Log.v("Like:", "Like Animation: on End");
                                            imglikeheart.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    SearchActivity.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            imglikeheart.clearAnimation();
                                            imglikeheart.setVisibility(View.VISIBLE);
                                            imglikeheart.setAnimation(animation);
                                        }
                                    });

                                    new Like(new LikeListener() {
                                        @Override
                                        public void onLikeDone(String l) {
                                            if (l == null || !l.equals("liekd")) {
                                                imglike.setImageResource(R.drawable.heart);
                                                insdata.setLikeCount(insdata.getLikeCount() - 1);
                                                insdata.setLike(false);
                                                data.set(position, insdata);
                                                notifyDataSetChanged();
                                                TextView tvlike = (TextView) vi.findViewById(R.id.txtLikeCount);
                                                tvlike.setText("" + insdata.getLikeCount());
                                            }

                                        }
                                    }).execute(id);
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.already_liked),
                                            Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                            }
                            // A successful double tap resets time, so a third tap starts a new
                            // pair.
                            time = 0;
                        } else {
                            // Too slow: this tap becomes the first of a new pair. Taps at 5000 and
                            // 5700 ms like the photo, since the gap is 700; taps at 5000 and 6200
                            // do not, but a further tap at 6900 then does.
                            time = new Date().getTime();
                        }
                    } else {
                        time = new Date().getTime();
                        tappedId = id;
                    }

                }
            });

            ImageView imgShare = (ImageView) vi.findViewById(R.id.imgshare);
            imgShare.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sharing also counts toward the download ad counter.
                    showadOnDownLoad();
                    onShareClicked(insdata.getImagePath());
                }
            });

            ImageView imgDownload = (ImageView) vi.findViewById(R.id.imgdownload);
            imgDownload.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showadOnDownLoad();
                    // The stored download choice, set by the disclaimer's first button, skips the
                    // dialog and saves at once.
                    if (sharedPFPicmap.getBoolean("download", false)) {
                        saveToGallery(insdata.getImagePath());
                    } else {
                        showDownloadDialog(insdata.getUserName(), insdata.getImagePath());
                    }

                }
            });

            container.addView(vi, 0);
            return vi;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added for this position.
            container.removeView((View) object);
        }

    }

    /**
     * Time in ms of the last unpaired tap on a photo; 0 when no tap is pending.
     */
    static long time = 0;
    /**
     * Media id of the photo that received that tap.
     */
    static String tappedId;

    /**
     * Counts downloads, shares and screen openings for non-premium users, and persists the count.
     * From 0, four calls raise it to 4; the fifth call, and every call after it until an ad is
     * actually shown, goes to displayDownLoadInterstitial.
     */
    private void showadOnDownLoad() {
        if (!spInApp.getBoolean("isPremium", false)) {
            if (MainActivity1.adDisplayDownloadCount > 3) {
                displayDownLoadInterstitial();
            } else {
                MainActivity1.adDisplayDownloadCount++;
                sharedPFAd.edit().putInt("adcountdownload", MainActivity1.adDisplayDownloadCount).commit();
            }
        }
    }

    private void showadOnDownLoad1() {
        if (MainActivity1.adDisplayDownloadCount > 3) {
            displayDownLoadInterstitial();
        } else {

            sharedPFAd.edit().putInt("adcountdownload", MainActivity1.adDisplayDownloadCount).commit();
        }
    }

    private void setad() {
        if (!spInApp.getBoolean("isPremium", false)) {
            if (MainActivity1.adDisplayCount > 2) {
                displayInterstitial();
            }

        }

    }

    private void displayInterstitial() {

        // Interstitial ad
        if (MainActivity1.interstitial != null) {

            if (MainActivity1.interstitial.isLoaded()) {
                MainActivity1.interstitial.show();
                MainActivity1.adDisplayCount = 0;

            } else {
                MainActivity1.interstitial = new InterstitialAd(SearchActivity.this);
                MainActivity1.interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

                // Create ad request.
                AdRequest adRequest = new AdRequest.Builder().build();

                // Begin loading your interstitial.
                MainActivity1.interstitial.loadAd(adRequest);

            }

        } else {
            MainActivity1.interstitial = new InterstitialAd(SearchActivity.this);
            MainActivity1.interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Begin loading your interstitial.
            MainActivity1.interstitial.loadAd(adRequest);

        }

    }

    /**
     * Shows the shared interstitial if it is loaded, then resets and persists the download
     * counter. Otherwise it replaces the ad with a fresh one that starts loading and leaves the
     * counter, so a later call tries again.
     */
    private void displayDownLoadInterstitial() {

        // Interstitial ad
        if (MainActivity1.interstitial != null) {

            if (MainActivity1.interstitial.isLoaded()) {
                MainActivity1.interstitial.show();
                MainActivity1.adDisplayDownloadCount = 0;

                sharedPFAd.edit().putInt("adcountdownload", MainActivity1.adDisplayDownloadCount).commit();

            } else {
                MainActivity1.interstitial = new InterstitialAd(SearchActivity.this);
                MainActivity1.interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

                // Create ad request.
                AdRequest adRequest = new AdRequest.Builder().build();

                // Begin loading your interstitial.
                MainActivity1.interstitial.loadAd(adRequest);

            }

        } else {
            MainActivity1.interstitial = new InterstitialAd(SearchActivity.this);
            MainActivity1.interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Begin loading your interstitial.
            MainActivity1.interstitial.loadAd(adRequest);

        }

    }

    /**
     * The swipe counter adDisplayCount lives only in memory. From 0, ten page changes raise it to
     * 10; the eleventh, and each one after until an ad is shown, calls displaySwipeInterstitial.
     */
    private void showadOnSwipe() {
        if (!spInApp.getBoolean("isPremium", false)) {

            if (MainActivity1.adDisplayCount > 9) {
                displaySwipeInterstitial();

            } else {
                MainActivity1.adDisplayCount++;

            }
        }

    }

    /**
     * Works like the download variant, but resets adDisplayCount and writes nothing to
     * preferences.
     */
    private void displaySwipeInterstitial() {

        // Interstitial ad
        if (MainActivity1.interstitial != null) {

            if (MainActivity1.interstitial.isLoaded()) {
                MainActivity1.interstitial.show();
                MainActivity1.adDisplayCount = 0;

            } else {
                MainActivity1.interstitial = new InterstitialAd(SearchActivity.this);
                MainActivity1.interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

                // Create ad request.
                AdRequest adRequest = new AdRequest.Builder().build();

                // Begin loading your interstitial.
                MainActivity1.interstitial.loadAd(adRequest);

            }

        } else {
            MainActivity1.interstitial = new InterstitialAd(SearchActivity.this);
            MainActivity1.interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Begin loading your interstitial.
            MainActivity1.interstitial.loadAd(adRequest);

        }

    }

    /**
     * Shows a disclaimer naming the photo's owner before a download. The first button stores the
     * choice and saves, so later downloads skip this dialog. The neutral button stores false and
     * saves nothing. The negative button saves only this time, so the dialog appears again next
     * time.
     */
    private void showDownloadDialog(String uname, final String imagepath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Disclaimer");
        builder.setMessage(getString(R.string.downloadtext,"@"+uname));
        builder.setPositiveButton(getString(R.string.alert_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sharedPFPicmap.edit().putBoolean("download", true).commit();
                saveToGallery(imagepath);
                dialog.cancel();
            }
        });
        builder.setNeutralButton(getString(R.string.stop_saving), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sharedPFPicmap.edit().putBoolean("download", false).commit();
                dialog.cancel();
            }
        });
        builder.setNegativeButton(getString(R.string.go_ahead), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sharedPFPicmap.edit().putBoolean("download", false).commit();
                saveToGallery(imagepath);
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
