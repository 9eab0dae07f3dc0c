/*
 * Base class for the live-race screens. It injects services, builds the photo, tweet and
 * video-repeat side panels, runs the photo-upload and share-GPS flows, and draws race routes and
 * split markers on a GoogleMap. A subclass binds the view fields, then calls
 * initLiveParentActivity and initButtons; the panels and hashtag these create are then used by the
 * click, open and close handlers. Most actions wait for an asynchronous service callback and then
 * start another activity, whose outcome comes back through onActivityResult or
 * onRequestPermissionsResult keyed by small integer codes. Connectivity is tracked in
 * isConnectedToInternet by a receiver registered in onResume and removed in onPause.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.ConnectionUtil;
import com.allefen.core_commons.base.utils.ImageUtil;
import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Photo;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.map.MapRouteInfo;
import com.allefen.core_copernico.service.map.MarkerSplitInfo;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_commons.view.ActivityTakePhotoCamera_;
import com.allefen.view_commons.view.ActivityUploadPhoto_;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.BottomList;
import com.allefen.view_live.adapter.BottomListAdapter;
import com.allefen.view_live.adapter.PhotosListAdapter;
import com.allefen.view_live.adapter.TweetListAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.widgets.PhotoPanel;
import com.allefen.view_live.view.widgets.TwitterPanel;
import com.allefen.view_live.view.widgets.VideoRepetitionsPanel;
import com.twitter.sdk.android.tweetui.SearchTimeline;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public abstract class LiveParentActivity extends AppCompatActivity implements InjectableAppService, InjectableAppUserService {

    /**
     * Passed to startForResult when an action binding must be completed before sharing GPS. It is
     * not one of the codes that onActivityResult here reacts to, so its result has to be routed
     * elsewhere, for example to onRequestActionBindingShareGps or onRequestActionBindingVideoRep.
     */
    protected static final int REQUEST_CODE_ACTION_BINDING_SHARE_GPS = 1909;

    /**
     * Empty until setHashtagOfRace succeeds. While it is empty, the camera and upload flows fetch
     * the race name to use in its place.
     */
    protected String hashtag = "";
    /**
     * Written only by getPhotoFromGallery; these three fields hold the last gallery pick between
     * decoding and upload.
     */
    private File file;
    private Bitmap bitmap;
    private String imagePath;

    /**
     * Resolves content URIs to file paths and resizes decoded bitmaps for the gallery-upload path.
     */
    private ImageUtil imageUtil = new ImageUtil();

    protected RelativeLayout layoutRecyclerPhotos;
    protected RelativeLayout layoutRecyclerTweets;
    protected RecyclerView recyclerPhotos;

    @Inject
    protected  AnalyticsService analyticsService;

    /**
     * Both panels are created in initButtons and stay null before that, which is why
     * openPhotosList and closeRightMenu check them for null.
     */
    protected PhotoPanel photoPanel;
    protected TwitterPanel twitterPanel;
    protected LinearLayout uploadPhoto;
    protected RelativeLayout closeRightMenuPhoto;
    protected RelativeLayout closeRightMenuTwitter;

    protected ListView listTweets;
    protected TextView textCreateTweet;

    protected ImageView photosLeft;
    protected ImageView twitterLeft;
    protected ImageView photos;

    protected LinearLayout rightMenuButtons;

    protected View twitter;

    /**
     * Never assigned in this class, so a subclass must set it before openTweetsList,
     * openVideoRepList or closeVideoRepList run.
     */
    protected VideoRepetitionsPanel videoRepetitionsPanel;

    protected FrameLayout videoRepeat;

    @Inject
    protected AssetsService assetsService;
    @Inject
    protected com.allefen.core_sportmaniacs.service.race.RaceService smRaceService;
    @Inject
    TwitterService twitterService;
    @Inject
    RaceService raceService;
    @Inject
    PhotoService photoService;
    @Inject
    AthleteService athleteService;

    @Inject
    protected AthleteLocationService athleteLocationService;

    /**
     * Set to true on every onResume and then overwritten by each connectivity broadcast, so it can
     * read true for a while after resuming with no network.
     */
    protected boolean isConnectedToInternet;
    /**
     * Replaced on every onResume by checkInternet, so onPause always unregisters the most recently
     * registered instance.
     */
    private BroadcastReceiver receiver;

    /**
     * Forwarded to the dorsal screen when the user turns out not to be registered for the race; it
     * is set by the subclass.
     */
    protected String userId;

    /**
     * Optional; when it is still null at initLiveParentActivity time, no banner is initialised and
     * no brand event is ever sent.
     */
    protected BannerView photosBannerView;

    protected AppService appService;
    protected AppUserService appUserService;

    /**
     * Must run before anything touches the injected services. The banner setup reads assetsService
     * and analyticsService, so injection has to come first.
     */
    protected void initLiveParentActivity() {
        // Inject dependencies
        ViewLiveApp.getInstance().getAppComponent().inject(LiveParentActivity.this);
        // The second component injects into the same instance, filling the fields that the first
        // component does not provide.
        ViewCommonsApp.getInstance().getAppComponent().inject(LiveParentActivity.this);
        twitterService.startTwitter(LiveParentActivity.this);
        initPhotosBanner();
    }

    /**
     * Wires the gallery banner only if the subclass bound photosBannerView before calling
     * initLiveParentActivity.
     */
    private void initPhotosBanner() {
        if (photosBannerView != null) {
            photosBannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean success, CVBrand cvBrand) {
                    // A brand event is logged only on a successful init, because cvBrand is read
                    // only on that branch.
                    if (success)
                        analyticsService.eventBrand("gallery", cvBrand.getType_data());
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            photosBannerView.init(LiveParentActivity.this, assetsService, GlobalVariables.race, "gallery");
        }
    }

    /**
     * Creates both panels from the bound layout views, so those views must be assigned first. It
     * then tints the upload button and starts the hashtag request.
     */
    protected void initButtons() {
        photoPanel = new PhotoPanel(layoutRecyclerPhotos, recyclerPhotos, closeRightMenuPhoto);
        twitterPanel = new TwitterPanel(layoutRecyclerTweets, textCreateTweet, closeRightMenuTwitter);
        // Tinting is skipped when there is no upload button, no app assets, or an empty primary
        // colour.
        if (uploadPhoto != null && GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getPrimaryColor())) {
            // A colour string that Color.parseColor rejects is ignored, leaving the button with
            // its layout tint.
            try { uploadPhoto.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(GlobalVariables.appAssets.getPrimaryColor()))); } catch (Exception ex) {}
        }
        // This must come after twitterPanel is built, because the success callback writes the
        // hashtag label into it.
        setHashtagOfRace();
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    /**
     * Opens the photo panel and closes the other two, so only the photo panel of the three stays
     * open; each panel is null-checked.
     */
    protected void openPhotosList() {
        if (photoPanel != null && !photoPanel.isOpen()) photoPanel.openLayout();
        if (twitterPanel != null && twitterPanel.isOpen()) twitterPanel.closeLayout();
        if (videoRepetitionsPanel != null && videoRepetitionsPanel.isOpen()) videoRepetitionsPanel.closeLayout();

        analyticsService.eventFotoOpen();
    }

    /**
     * Same rule for the video-repetition panel: it opens, and the photo and tweet panels close.
     */
    protected void openVideoRepList() {
        if (photoPanel != null && photoPanel.isOpen()) photoPanel.closeLayout();
        if (twitterPanel != null && twitterPanel.isOpen()) twitterPanel.closeLayout();
        if (videoRepetitionsPanel != null && !videoRepetitionsPanel.isOpen()) videoRepetitionsPanel.openLayout();

        analyticsService.eventVideoRepetitionsOpen();
    }

    /**
     * The photos view must already be bound; false hides it completely (GONE), not just invisibly.
     */
    protected void setPhotoVisibility(boolean visibility) {
        photos.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the photos in a three-column grid. A null response becomes an empty list, which is
     * what the failure path of photosClicked passes, so a failed fetch still ends with an empty
     * grid.
     */
    protected void setPhotosAdapter(Context context, RecyclerView recyclerViewPhotos, PhotosResponse photosResponse) {
        recyclerViewPhotos.setLayoutManager(new GridLayoutManager(context, 3));
        ArrayList<Photo> photos;
        if (photosResponse == null)
            photos = new ArrayList<>();
        else
            photos = photosResponse.getData().getPhotos();
        PhotosListAdapter adapter = new PhotosListAdapter(photos, context);
        recyclerViewPhotos.setAdapter(adapter);
        // Tapping a photo opens ActivityViewImage_ with the current race slug and the photo id.
        adapter.setOnAdapterListener(new PhotosListAdapter.OnAdapterListener() {
            @Override
            public void onItemClicked(Photo photo) {
                Intent intent = new Intent(context, ActivityViewImage_.class);
                intent.putExtra("race", GlobalVariables.race);
                intent.putExtra("photo", photo.getId());
                startActivity(intent);
            }
        });
        // The progress overlay is hidden on both success and failure. It is looked up inside
        // layoutRecyclerPhotos, and the step is skipped if the layout has no such view.
        View backProgress = layoutRecyclerPhotos.findViewById(R.id.black_photos_progress);
        if (backProgress != null) backProgress.setVisibility(View.GONE);
    }

    /**
     * Unlike openPhotosList this does no null checks, so initButtons must have run and
     * videoRepetitionsPanel must be set.
     */
    protected void openTweetsList() {
        if (photoPanel.isOpen()) photoPanel.closeLayout();
        if (!twitterPanel.isOpen()) twitterPanel.openLayout();
        if (videoRepetitionsPanel.isOpen()) videoRepetitionsPanel.closeLayout();

        analyticsService.eventTwitterOpen();
    }

    /**
     * Builds a timeline of the most recent tweets for the query and shows it in the given list.
     */
    protected void getTweetsFromSearch(String query, ListView listTweets) {
        final SearchTimeline searchTimeline = new SearchTimeline.Builder().query(query).resultType(SearchTimeline.ResultType.RECENT).build();

        final TweetListAdapter adapter = new TweetListAdapter(this, searchTimeline);
        // The progress overlay is hidden only when the adapter reports invalidation; a plain
        // onChanged notification leaves it visible.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onInvalidated() {
                View backProgress = layoutRecyclerTweets.findViewById(R.id.black_twitter_progress);
                if (backProgress != null) backProgress.setVisibility(View.GONE);
            }
        });
        listTweets.setAdapter(adapter);
    }

    /**
     * These close methods act without checking the panel's state; closeRightMenu is the version
     * that checks for null and for an open panel.
     */
    protected void closePhotosList() {
        photoPanel.closeLayout();
    }

    protected void closeTweetsList() {
        twitterPanel.closeLayout();
    }

    protected void closeVideoRepList() { videoRepetitionsPanel.closeLayout(); }

    /**
     * Fetches the race hashtag asynchronously. On failure nothing changes, so the field keeps its
     * previous value, which is empty on first use.
     */
    protected void setHashtagOfRace() {
        raceService.getHashtagOfRace(GlobalVariables.race, new DefaultCallback<String>() {
            @Override
            public void onFailure(String message, int code) {

            }

            @Override
            public void onSuccess(String hashtag) {
                // The callback may arrive off the main thread, and it updates the twitter panel,
                // so the work is posted to the UI thread.
                runOnUiThread(()->{
                    // Stored globally as well as in this instance, so screens opened later can
                    // read GlobalVariables.hashtag.
                    GlobalVariables.hashtag = hashtag;
                    LiveParentActivity.this.hashtag = GlobalVariables.hashtag;
                    // The label is the tweet string resource followed directly by the hashtag,
                    // with no separator added here.
                    twitterPanel.setHashTag(getString(R.string.tweet) + hashtag);
                });
            }
        });
    }

    /**
     * Request code for the upload-photo action binding. Like the share-GPS code, it is not handled
     * in onActivityResult here.
     */
    protected static final int REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO = 6691;
    /**
     * Asks appService whether the "upload_photo" action needs a binding for this race and display
     * language. Only whether result is null decides the path; value, error and code are not read.
     */
    protected void onUploadPhotoClicked () {
        appService.havePermission(GlobalVariables.race, getString(R.string.display_language),
                "upload_photo",
                new UnifiedDefaultCallback<CVActionBinding>() {
                    @Override
                    public void onResult(boolean value, CVActionBinding result, String error, int code) {
                        // No binding means the flow continues straight to the login check.
                        // Otherwise ActivityActionBinding_ runs for result, carrying the race, the
                        // analytics token and the target action.
                        if (result == null)
                            onUploadPhotoClickedAux();
                        else
                            ActivityActionBinding_.intent(LiveParentActivity.this)
                                    .actionBinding(result)
                                    .raceSlug(GlobalVariables.race)
                                    .token(analyticsService.getToken())
                                    .actionTarget("upload_photo")
                                    .startForResult(REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO);
                    }
                });
    }

    /**
     * On RESULT_OK the upload-photo path continues through onUploadPhotoClickedAux; any other
     * result code ends the flow.
     */
    protected void onRequestActionBindingShareGps(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) onUploadPhotoClickedAux();
    }

    /**
     * Checks for a logged-in user. A user gets the gallery/camera chooser for type "race".
     * Otherwise the login screen opens with request code 9, and onActivityResult reopens the
     * chooser when that returns RESULT_OK, so the flow resumes after login.
     */
    private void onUploadPhotoClickedAux() {
        appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
            @Override
            public void onResult(boolean value, User user, String error, int code) {
                if (value && user != null) uploadPhotoDialog(LiveParentActivity.this, "race");
                else {
                    analyticsService.screenIdentify(LiveParentActivity.this);
                    //Si el usuario no está conectado se le lleva a la pantalla de login
                    ActivityLogin_.intent(LiveParentActivity.this).token(analyticsService.getToken()).startForResult(9);
                }
            }
        });
    }

    /**
     * Builds the chooser on the given activity's UI thread, because it is reached from service
     * callbacks. Position 0 is the gallery; every other position is the camera.
     */
    protected void uploadPhotoDialog(Activity activity, final String type) {
        activity.runOnUiThread(()->{
            BottomList bl = new BottomList();
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
            ArrayList<String> options = new ArrayList<>();
            options.add(getString(R.string.gallery));
            options.add(getString(R.string.camera));
            bl.showBottomListview(bottomSheetDialog, activity, options,
                    new BottomListAdapter.ItemListener() {
                        public void onItemClick(String item, int pos) {
                            // The sheet is cancelled before anything is launched, so it is not
                            // left open over the next screen.
                            bottomSheetDialog.cancel();
                            if (pos == 0) {
                                // When storage permission is still needed, the request carries the
                                // type, and the gallery opens later only through
                                // onRequestPermissionsResult.
                                if (RequestPermissions.Storage.shouldRequestStorage(activity)) {
                                    RequestPermissions.Storage.requestStorage(activity, type);
                                } else {
                                    openGallery(type);
                                }
                            } else {
                                // "race" uses the in-app camera screen, which needs a hashtag;
                                // every other type uses the system capture intent.
                                if (type.equals("race")) {
                                    createIntentTakePhoto();
                                } else {
                                    dispatchTakePictureIntent();
                                }
                            }
                        }
                    });
        });
    }

    /**
     * Opens an image picker. "race" uses request code 3, the only code onActivityResult turns into
     * getPhotoFromGallery; any other type uses 4, which onActivityResult ignores. Code 4 in
     * onRequestPermissionsResult belongs to the separate permission channel.
     */
    public void openGallery(String type) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (type.equals("race")) {
            startActivityForResult(intent, 3);
        } else startActivityForResult(intent, 4);
    }


    /**
     * The camera screen is always opened with type "race", whatever hashtag is passed.
     */
    protected void createIntentTakePhotoAux(String hashtag){
        ActivityTakePhotoCamera_.intent(LiveParentActivity.this)
                .hashtag(hashtag)
                .type("race")
                .race(GlobalVariables.race)
                .start();
    }

    /**
     * Uses the stored hashtag when it is non-empty. Otherwise it fetches the race and uses its
     * name; for example, an empty hashtag and a race named X open the camera with X. A failed
     * fetch, or a result missing its data (the caught exception), falls back to the hashtag even
     * though it is still empty.
     */
    private void createIntentTakePhoto() {
        if (!StringUtils.isEmpty(hashtag)) {
            createIntentTakePhotoAux(hashtag);
        } else {
            raceService.get(GlobalVariables.race, new UnifiedDefaultCallback<Race>() {
                @Override
                public void onResult(boolean value, Race result, String error, int code) {
                    if (value) {
                        try {
                            createIntentTakePhotoAux(result.getDataRace().getName());
                        } catch (Exception e) {
                            createIntentTakePhotoAux(hashtag);
                        }
                    } else createIntentTakePhotoAux(hashtag);
                }
            });
        }
    }

    /**
     * Starts capture only if some app resolves ACTION_IMAGE_CAPTURE; otherwise nothing happens and
     * the user gets no message. Request code 2 is not handled in onActivityResult here.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (getPackageManager().resolveActivity(takePictureIntent, 0) != null) {
            startActivityForResult(takePictureIntent, 2);
        }
    }

    /**
     * On RESULT_OK the share-GPS path continues; any other result ends it.
     */
    protected void onRequestActionBindingVideoRep(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) goToShareGpsAux();
    }

    /**
     * Checks whether the user is registered for the race. Not registered goes to ActivityDorsal_
     * with userId and shouldGoToShareGps=true; registered goes to ActivityShareGpsPhone_ with the
     * athlete.
     */
    protected void goToShareGpsAux() {
        athleteService.getAthleteInscription(GlobalVariables.race, new DefaultCallback<DataAthlete>() {
            @Override
            public void onFailure(String message, int code) {
                //El usuario no está inscrito
                Intent i = new Intent(LiveParentActivity.this, ActivityDorsal_.class);
                i.putExtra("userId", userId);
                i.putExtra("shouldGoToShareGps", true);
                startActivity(i);
            }

            @Override
            public void onSuccess(DataAthlete athleteResponse) {
                // A successful call with a null body is treated as not registered by reusing
                // onFailure with placeholder arguments.
                if (athleteResponse != null) {
                    //El usuario está inscrito
                    Intent i = new Intent(LiveParentActivity.this, ActivityShareGpsPhone_.class);
                    i.putExtra("athlete", athleteResponse);
                    startActivity(i);
                } else {
                    //El usuario no está inscrito
                    onFailure(null, 0);
                }
            }
        });
    }

    /**
     * Same gate as onUploadPhotoClicked, but for the "share_gps" action. A required binding
     * returns under REQUEST_CODE_ACTION_BINDING_SHARE_GPS.
     */
    protected void goToShareGps() {
        appService.havePermission(GlobalVariables.race, getString(R.string.display_language),
                "share_gps",
                new UnifiedDefaultCallback<CVActionBinding>() {
                    @Override
                    public void onResult(boolean value, CVActionBinding result, String error, int code) {
                        if (result == null)
                            goToShareGpsAux();
                        else
                            ActivityActionBinding_.intent(LiveParentActivity.this)
                                    .actionBinding(result)
                                    .raceSlug(GlobalVariables.race)
                                    .token(analyticsService.getToken())
                                    .actionTarget("share_gps")
                                    .startForResult(REQUEST_CODE_ACTION_BINDING_SHARE_GPS);
                    }
                });
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }


        /**
         * Reacts only to RESULT_OK. Codes: 3 (with data) takes the picked photo, 5 starts the
         * in-app camera, 6 starts system capture, 7 and 8 open the gallery for "race" and
         * "profile", and 9 and 10 reopen the chooser for those types. Every other code, including
         * 2, 4 and the action-binding codes, does nothing here.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                // The data null check is needed because getPhotoFromGallery reads data.getData().
                if (requestCode == 3 && data != null) {
                    getPhotoFromGallery(data);
                } else if (requestCode == 5) {
                    createIntentTakePhoto();
                } else if (requestCode == 6) {
                    dispatchTakePictureIntent();
                } else if (requestCode == 7) {
                    openGallery("race");
                } else if (requestCode == 8) {
                    openGallery("profile");
                } else if (requestCode == 9) {
                    uploadPhotoDialog(LiveParentActivity.this, "race");
                } else if (requestCode == 10) {
                    uploadPhotoDialog(LiveParentActivity.this, "profile");
                }
            }
        }

        /**
         * Each case proceeds only if the first two entries in the grant array are granted; codes
         * not listed do nothing.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            switch (requestCode) {
                case 7:
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        // Permission is granted.
                        openGallery("profile");
                    }
                    return;
                // This starts a chain: permission 4 granted opens the share-location screen for
                // result 5, and RESULT_OK for 5 in onActivityResult calls createIntentTakePhoto.
                case 4:
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        // Permission is granted.
                        Intent intent = new Intent(LiveParentActivity.this, ActivityEnableShareLocation_.class);
                        intent.putExtra("takePhoto", true);
                        startActivityForResult(intent, 5);
                    }
                    return;
                case 5:
                    //If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        // Permission is granted.
                        dispatchTakePictureIntent();
                    }
                    return;
                case 6:
                    //If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        // Permission is granted.
                        openGallery("race");
                    }
                    return;
            }
        }

        /**
         * Resolves the picked URI to a path; a null path shows an error toast. If the file cannot
         * be decoded, the bitmap is null and the method returns without a message.
         */
        protected void getPhotoFromGallery(Intent data) {
            String picturePath = imageUtil.getPicturePath(data.getData(), this);
            if (picturePath != null) {
                file = new File(picturePath);
                bitmap = BitmapFactory.decodeFile(picturePath);
                if (bitmap != null) {
                    // The resized bitmap replaces the decoded one in the field, while the upload
                    // screen receives a path resolved a second time through getRealPathFromURI.
                    bitmap = imageUtil.resizeImage(bitmap);
                    imagePath = imageUtil.getRealPathFromURI(this, data.getData());
                    // The upload is started with type null, unlike the "race" and "profile" types
                    // used by the chooser.
                    goToUploadPhotoActivity(hashtag, imagePath, file, null);
                }
            } else {
                Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Starts ActivityUploadPhoto_ with the type, race slug, image path and hashtag; the file
         * argument is not put into the intent.
         */
        private void goToUploadPhotoActivityAux(String hashtag, String imagePath, File file, String type) {
            ActivityUploadPhoto_.intent(LiveParentActivity.this)
                    .type(type)
                    .race(GlobalVariables.race)
                    .imagePath(imagePath)
                    .hashtag(hashtag)
                    .start();
        }

        /**
         * Uses the same hashtag fallback as createIntentTakePhoto: a non-empty hashtag is used as
         * is, otherwise the race name is fetched, and the empty hashtag is passed on failure or
         * when the race data is missing.
         */
        protected void goToUploadPhotoActivity(final String hashtag, final String imagePath, final File file, String type) {
            if (!StringUtils.isEmpty(hashtag)) {
                goToUploadPhotoActivityAux(hashtag, imagePath, file, type);
            } else {
                raceService.get(GlobalVariables.race, new UnifiedDefaultCallback<Race>() {
                    @Override
                    public void onResult(boolean value, Race result, String error, int code) {
                        if (value) {
                            try {
                                goToUploadPhotoActivityAux(result.getDataRace().getName(), imagePath, file, type);
                            } catch (Exception e) {
                                goToUploadPhotoActivityAux(hashtag, imagePath, file, type);
                            }
                        } else goToUploadPhotoActivityAux(hashtag, imagePath, file, type);
                    }
                });
            }
        }

        protected void goToEnableTwitter() {
            Intent camera = new Intent(LiveParentActivity.this, ActivityEnableTwitter_.class);
            startActivity(camera);
        }

        /**
         * On the map screen this switches straight to the profile tab. From the dorsal screen it
         * opens the map with type "profile" and FLAG_ACTIVITY_SINGLE_TOP, so a map already on top
         * of the task is reused. Any other subclass does nothing.
         */
        protected void goToUserMap() {
            if (this instanceof ActivityMap) {
                ((ActivityMap) this).tabProfileClicked();
            } else if (this instanceof ActivityDorsal) {
                Intent i = new Intent(LiveParentActivity.this, ActivityMap_.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("type", "profile");
                startActivity(i);
            }
        }

        /**
         * Given the athletes matching the user for this race: none does nothing; several open the
         * athlete-selection screen with the logged user; exactly one is registered and then
         * goToShareGps runs. A failed registration ends the flow silently.
         */
        protected void goToShareGpsCheckInscription(ArrayList<DataAthlete> athletesRace, String athleteID) {
            if (!athletesRace.isEmpty()) {
                if (athletesRace.size() > 1) {
                    appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                        @Override
                        public void onResult(boolean value, User result, String error, int code) {
                            // The user is passed on whatever loggedUser returned, even if value is
                            // false and the user is null.
                            Intent i3 = new Intent(LiveParentActivity.this, ActivitySelectAthlete_.class);
                            i3.putExtra("user", result);
                            startActivity(i3);
                        }
                    });
                } else {
                    athleteService.postAthleteInscription(athletesRace.get(0), GlobalVariables.race, new DefaultCallback<AthletePostResponse>() {
                        @Override
                        public void onFailure(String message, int code) {

                        }

                        @Override
                        public void onSuccess(AthletePostResponse result) {
                            goToShareGps();
                        }
                    });
                }
            }
        }

        /**
         * Same branching as goToShareGpsCheckInscription, except that an empty list goes straight
         * to the user map.
         */
        protected void goToUserMapCheckInscription(ArrayList<DataAthlete> athletesRace, String athleteID) {
            if (!athletesRace.isEmpty()) {
                if (athletesRace.size() > 1) {
                    appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                        @Override
                        public void onResult(boolean value, User result, String error, int code) {
                            Intent i3 = new Intent(LiveParentActivity.this, ActivitySelectAthlete_.class);
                            i3.putExtra("user", result);
                            startActivity(i3);
                        }
                    });
                } else {
                    athleteService.postAthleteInscription(athletesRace.get(0), GlobalVariables.race, new DefaultCallback<AthletePostResponse>() {
                        @Override
                        public void onFailure(String message, int code) {

                        }

                        @Override
                        public void onSuccess(AthletePostResponse result) {
                            goToUserMap();
                        }
                    });
                }
            } else {
                goToUserMap();
            }
        }

    /**
     * Fetches the route points for the current race and event index; the caller's callback
     * receives the result unchanged, on whatever thread the service uses.
     */
    protected void getPointsLineRace (DefaultCallback<ArrayList<Point>> callback) {
        raceService.getPoints(GlobalVariables.race, GlobalVariables.posEvent, callback);
    }

    protected LatLng createLatLngFromPoint(Point point) {
            return new LatLng(point.getLat(), point.getLng());
        }

        /**
         * A null list yields an empty list, so callers can always iterate over the result.
         */
        protected ArrayList<LatLng> convertArrayPointsToLatLng(ArrayList<Point> points) {
            ArrayList<LatLng> arrayList = new ArrayList<>();
            if (points!=null) {
                for (Point point:points
                ) {
                    arrayList.add(createLatLngFromPoint(point));
                }
            }
            return arrayList;
        }

        /**
         * Picks the colour in increasing priority: the colorPrimary resource, then the app's
         * primary colour, then linesColor. Nothing is drawn when mapRouteInfo is null.
         */
        protected void setRaceMapRoute (MapRouteInfo mapRouteInfo, GoogleMap map, String linesColor, Context context) {
            int routeColor = ContextCompat.getColor(this, R.color.colorPrimary);
            if (GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getPrimaryColor())) {
                // The mask forces full opacity. For example, "#80FF0000" parses to 0x80FF0000; &
                // 0x00FFFFFF gives 0x00FF0000, and | 0xFF000000 gives 0xFFFF0000. An unparsable
                // string is ignored.
                try { routeColor = Color.parseColor(GlobalVariables.appAssets.getPrimaryColor()) & 0x00ffffff | 0xff000000; } catch (Exception ex) {}
            }
            if (linesColor != null) {
                // linesColor is used exactly as parsed, alpha included, and a bad value only logs
                // an error, leaving the earlier colour.
                try { routeColor = Color.parseColor(linesColor); } catch (Exception ex) { Log.e(LiveParentActivity.class.toString(), "Error parsing color " + linesColor); }
            }
            if(mapRouteInfo!=null) {
                GoogleMap googleMap = map;
                googleMap.addPolyline(new PolylineOptions().addAll(mapRouteInfo.points)
                        .color(routeColor).width(6));
            }
        }

        /**
         * Split markers start from aqua_blue and, unlike the route, skip the app's primary colour;
         * only linesColor can override it.
         */
        protected void setRaceMapRouteSplits (GoogleMap map, List<MarkerSplitInfo> markerSplitsInfo, String linesColor) {
            int routeColor = ContextCompat.getColor(this, R.color.aqua_blue);
            if (linesColor != null) {
                try { routeColor = Color.parseColor(linesColor); } catch (Exception ex) { Log.e(LiveParentActivity.class.toString(), "Error parsing color " + linesColor); }
            }
            setMarkersSplits(map, routeColor, markerSplitsInfo);
        }

        /**
         * A null list draws nothing, and entries without a position are skipped. "start" gets the
         * rotated exit icon, "finish" gets the goal icon, and every other type gets a split icon
         * labelled with its name.
         */
        private void setMarkersSplits(GoogleMap mMap, int color, List<MarkerSplitInfo> markerSplitsInfo) {
            if(markerSplitsInfo!=null) {
                for (MarkerSplitInfo markerSplitInfo : markerSplitsInfo) {
                    if (markerSplitInfo.position != null) {
                        BitmapDescriptor markerIcon;
                        switch (markerSplitInfo.type) {
                            case "start":
                                markerIcon = BitmapDescriptorFactory.fromBitmap(getExitMarkerBitmapFromView(markerSplitInfo.degrees, color));
                                break;
                            case "finish":
                                markerIcon = BitmapDescriptorFactory.fromBitmap(getGoalMarkerBitmapFromView(color));
                                break;
                            default:
                                markerIcon = BitmapDescriptorFactory.fromBitmap(getSplitMarkerBitmapFromView(markerSplitInfo.splitName, color));
                                break;
                        }
                        // An anchor of (0.5, 0.5) centres the icon on the position rather than
                        // placing its bottom edge there.
                        mMap.addMarker(new MarkerOptions()
                                .position(markerSplitInfo.position)
                                .icon(markerIcon)
                                .title(markerSplitInfo.splitName)
                                .anchor((float) 0.5, (float) 0.5));
                    }
                }
            }
        }

        /**
         * The split name is upper-cased before display, and a null name is set as is.
         */
        private Bitmap getSplitMarkerBitmapFromView(String splitName, int color) {
            View customMarkerView = LayoutInflater.from(this).inflate(R.layout.vl_marker_split_map_layout, null);

            TextView txt = customMarkerView.findViewById(R.id.marker_split_name);
            if (splitName != null) splitName = splitName.toUpperCase();
            txt.setText(splitName);

            View viewBorder = customMarkerView.findViewById(R.id.viewBorder);

            // The tint colour applies only on API 21 and above; older devices get a fixed
            // drawable, so the colour argument has no effect there.
            if (Build.VERSION.SDK_INT >= 21) viewBorder.setBackgroundTintList(ColorStateList.valueOf(color));
            else viewBorder.setBackgroundResource(R.drawable.vl_background_rounded_blue);

            return getMarkerBitmapFromView(customMarkerView);
        }

        private Bitmap getExitMarkerBitmapFromView(float degrees, int color) {
            View customMarkerView = LayoutInflater.from(this).inflate(R.layout.vl_marker_exit_map_layout, null);
            View rotableImageView = customMarkerView.findViewById(R.id.marker_exit_image);
            // The arrow image is rotated by the split's degrees, so the start marker points along
            // the route.
            rotableImageView.setRotation(degrees);

            View viewBorder = customMarkerView.findViewById(R.id.viewBorder);
            if (Build.VERSION.SDK_INT >= 21) viewBorder.setBackgroundTintList(ColorStateList.valueOf(color));
            else viewBorder.setBackgroundResource(R.drawable.vl_background_rounded_blue);

            return getMarkerBitmapFromView(customMarkerView);
        }

        private Bitmap getGoalMarkerBitmapFromView(int color) {
            View customMarkerView = LayoutInflater.from(this).inflate(R.layout.vl_marker_goal_map_layout, null);

            View viewBorder = customMarkerView.findViewById(R.id.viewBorder);
            if (Build.VERSION.SDK_INT >= 21) viewBorder.setBackgroundTintList(ColorStateList.valueOf(color));
            else viewBorder.setBackgroundResource(R.drawable.vl_background_rounded_blue);

            return getMarkerBitmapFromView(customMarkerView);
        }

        /**
         * The inflated view is never attached to a window, so it must be measured and laid out by
         * hand before drawing. Without this its size stays 0, and Bitmap.createBitmap rejects a
         * zero width or height.
         */
        private Bitmap getMarkerBitmapFromView(View view) {
            // Measuring with UNSPECIFIED lets the layout take its natural wrapped size.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            view.draw(canvas);
            return returnedBitmap;
        }

        /**
         * Hides the given view on the UI thread, so it can be called from a service callback; a
         * null view is ignored.
         */
        protected void enableTwitter(boolean enabled, View twitter) {
            if (twitter != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        twitter.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void setAppUserService(AppUserService appUserService) {
            this.appUserService = appUserService;
        }

        /**
         * The null-safe way to close every open side panel, for example before navigating or when
         * the background is tapped.
         */
        protected void closeRightMenu() {
            if (photoPanel != null && photoPanel.isOpen()) {
                closePhotosList();
            }
            if (twitterPanel != null && twitterPanel.isOpen()) {
                closeTweetsList();
            }
            if (videoRepetitionsPanel != null && videoRepetitionsPanel.isOpen()) {
                closeVideoRepList();
            }
        }

        /**
         * When connected, it opens the panel first and then fetches the photos, and both outcomes
         * fill the grid on the UI thread. When offline, it only shows the notice, and only if it
         * is not already showing.
         */
        protected void photosClicked() {
            if (isConnectedToInternet) {
                openPhotosList();
                photoService.getPhotosOfRace(GlobalVariables.race, new DefaultCallback<PhotosResponse>() {

                    @Override
                    public void onFailure(String message, int code) {
                        runOnUiThread(() ->{
                            setPhotosAdapter(LiveParentActivity.this, recyclerPhotos, null);
                        });
                    }

                    @Override
                    public void onSuccess(PhotosResponse result) {
                        runOnUiThread(()->{
                            setPhotosAdapter(LiveParentActivity.this, recyclerPhotos, result);
                        });
                    }
                });
            } else if (!isShowingConnectionNotification) {
                showNoConnectionNotification();
            }
        }

        /**
         * When offline, the panel does not open; the connection notice shows if it is not already
         * visible.
         */
        protected void videoRepeatClicked() {
            if (isConnectedToInternet) {
                openVideoRepList();
            } else if (!isShowingConnectionNotification) {
                showNoConnectionNotification();
            }
        }

        /**
         * Opens the tweet panel only for a non-null hashtag; the field starts as an empty string,
         * so the search can run with an empty query before setHashtagOfRace succeeds.
         */
        protected void twitterClicked() {
            if (isConnectedToInternet) {
                if (hashtag != null) {
                    openTweetsList();
                    getTweetsFromSearch(hashtag, listTweets);
                }
            } else if (!isShowingConnectionNotification) {
                showNoConnectionNotification();
            }
        }

        /**
         * It assumes a connection and then registers the receiver, which corrects the flag once a
         * connectivity broadcast arrives.
         */
        @Override
        protected void onResume() {
            super.onResume();
            isConnectedToInternet = true;
            checkInternet();
        }

        /**
         * The registration in onResume is paired with this unregistration, so broadcasts are
         * handled only while resumed. Exceptions from unregisterReceiver are swallowed.
         */
        @Override
        protected void onPause() {
            super.onPause();
            try {
                if (receiver != null) unregisterReceiver(receiver);
            } catch (Exception ex) {
            }
        }

        /**
         * Creates a new receiver on every call and stores it in the field. Each broadcast re-reads
         * network availability, updates the notice, and logs an analytics event when offline.
         */
        private void checkInternet() {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context,
                                      final Intent intent) {
                    try  {
                        // The application context is used to read availability, independent of the
                        // broadcast's context.
                        isConnectedToInternet = ConnectionUtil.isNetworkAvailable(getApplicationContext());
                        checkNetworkAvailable();
                        if (!isConnectedToInternet) {
                            analyticsService.userDataNetworkError();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            registerReceiver(receiver, intentFilter);
        }

        /**
         * Subclass hooks. This class only reads isShowingConnectionNotification and never sets it,
         * so the implementations are where that flag has to change.
         */
        protected abstract void showNoConnectionNotification();
        protected abstract void hideNoConnectionNotification();

        protected boolean isShowingConnectionNotification = false;
        /**
         * Brings the notice in line with isConnectedToInternet, showing or hiding it only when the
         * flag says the state differs. It returns the current connectivity.
         */
        public boolean checkNetworkAvailable() {
            if (isConnectedToInternet){
                if (isShowingConnectionNotification) {
                    hideNoConnectionNotification();
                }
            } else if(!isShowingConnectionNotification) {
                showNoConnectionNotification();
            }
            return isConnectedToInternet;
        }

        /**
         * videoRepeat must be bound first; false hides it completely (GONE).
         */
        protected void setVideoRepeatVisibility(boolean visibility) {
            videoRepeat.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }
