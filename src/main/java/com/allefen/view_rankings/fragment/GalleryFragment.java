/*
 * Shows a race's photos in a three-column grid where some cells span two by two, and drives an
 * upload flow from the camera button: an optional action-binding screen, then a login check, then
 * a choice of gallery or camera, then an upload screen. GalleryFragment_ binds the views and
 * arguments used here and calls init once the view exists. init injects the services, starts the
 * photo request and acts on notification data. Results from started screens return through the
 * on... handlers, and a successful upload or login clears the photo cache so getPhotos fetches
 * fresh data.
 */
package com.allefen.view_rankings.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.ImageUtil;
import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_commons.view.ActivityTakePhotoCamera_;
import com.allefen.view_commons.view.ActivityUploadPhoto_;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.PhotoGalleryAdapter;
import com.allefen.view_rankings.layout.SpannedGridLayoutManager;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.view.ImageViewerActivity_;
import com.allefen.view_rankings.view.SearchAndFollowActivity_;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

import javax.inject.Inject;

public class GalleryFragment extends Fragment implements InjectableAssetsService,
        InjectableAppService, InjectableAppUserService {

    /**
     * Request codes for startForResult; the subclass's onActivityResult switches on the same
     * literal values, 442, 64250 and 970, so a change here must be matched there.
     */
    protected static final int REQUEST_UPLOAD = 442;
    protected static final int REQUEST_LOGIN = 64250;
    protected static final int REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO = 970;

    /**
     * raceId drives the photo and race lookups and is passed as the race to the camera and upload
     * screens, while raceSlug is used for the permission check, login, search and the banner; both
     * come from fragment arguments.
     */
    protected String raceId;
    protected String raceSlug;
    /**
     * Empty means unknown: checkHashtag then loads the race and stores its name here, and the
     * value is later handed to the camera and upload screens.
     */
    protected String hashtag = "";
    /**
     * Read during init: type "upload_photo" starts the upload flow at once, and type "photo" opens
     * the matching photo once a list has loaded.
     */
    protected NotificationData notificationData;
    protected RecyclerView recyclerview;
    protected View list_empty;
    protected View progressBar;
    protected BannerView bannerView;
    @Inject
    protected CopernicoPrefs_ myPrefs;
    @Inject
    protected AnalyticsService analyticsService;
    @Inject
    protected PhotoService photoService;
    @Inject
    protected RaceService raceService;
    private PhotoGalleryAdapter photoGalleryAdapter;
    private AssetsService assetsService;
    private AppService appService;
    private AppUserService appUserService;
    /**
     * Built in initRecyclerView and shared with the adapter; onDestroy shuts it down.
     */
    private Picasso picasso;

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    /**
     * First step of the upload flow: asks appService whether an action binding must be shown for
     * "upload_photo" in the display language. A null binding goes straight to the login check;
     * otherwise the binding screen opens, and onRequestActionBindingVideoRep continues only if it
     * returns RESULT_OK. Only the binding is tested, not the success flag, so a null binding
     * proceeds whatever the outcome.
     */
    protected void cameraButtonClicked() {
        appService.havePermission(raceSlug, getString(R.string.display_language), "upload_photo", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding actionBinding, String msg, int code) {
                if (actionBinding == null) {
                    cameraButtonClickedAux();
                } else {
                    ActivityActionBinding_.intent(GalleryFragment.this)
                            .actionBinding(actionBinding)
                            .raceSlug(raceSlug)
                            .token(analyticsService.getToken())
                            .actionTarget("upload_photo")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO);
                }
            }
        });
    }

    /**
     * Any result other than RESULT_OK ends the flow here; the returned Intent is not read.
     */
    protected void onRequestActionBindingVideoRep(int RCout, Intent dataout) {
        if (RCout == Activity.RESULT_OK) {
            cameraButtonClickedAux();
        }
    }

    /**
     * Runs once no binding blocks the upload: a logged-in user gets the gallery or camera choice,
     * otherwise the login screen opens and onActivityResultLogin restarts from cameraButtonClicked
     * on success.
     */
    protected void cameraButtonClickedAux() {
        appUserService.loggedUser(new DefaultCallback<User>() {
            @Override
            public void onSuccess(User object) {
                if (object != null) {
                    askImageSource();
                } else {
                    ActivityLogin_.intent(GalleryFragment.this).race(raceSlug).token(analyticsService.getToken()).startForResult(REQUEST_LOGIN);
                }
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                // A failed user lookup is treated the same as no user, so it also leads to login.
                onSuccess(null);
            }
        });
    }

    /**
     * Runs on the UI thread because it is reached from service callbacks. The gallery string is
     * added first and the handler sends 0 to openGallery and anything else to openCamera, so
     * reordering the list needs the test changed too.
     */
    private void askImageSource() {
        // Nothing is shown if the fragment has lost its activity by the time the callback arrives.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BottomList botList = new BottomList();
                    final BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
                    ArrayList<String> list = new ArrayList<>();
                    list.add(getString(R.string.gallery));
                    list.add(getString(R.string.camera));
                    botList.showBottomListview(dialog, getActivity(), list, (s, i) -> {
                        dialog.cancel();
                        if (i == 0)  {
                            openGallery();
                        } else {
                            openCamera();
                        }
                    }, -1);
                }
            });
        }
    }


    /**
     * If storage permission is still needed the request goes out, and onRequestPermissionsResult
     * calls back here once every result is granted; otherwise the picker opens.
     */
    private void openGallery() {
        if (!isDetached() && getActivity() != null) {
            if (RequestPermissions.Storage.shouldRequestStorage(getContext())) {
                RequestPermissions.Storage.requestStorage(this);
            } else {
                openGalleryAux();
            }
        }
    }

    private void openGalleryAux() {
        // Open the Gallery
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 3 is routed by the subclass's onActivityResult to onRequestPhotoGallery.
        startActivityForResult(pickPhoto, 3);
    }

    /**
     * Same pattern as openGallery for the camera. With permission present, the shared analytics
     * service is handed to the common app component before the camera screen opens, and its result
     * comes back under REQUEST_UPLOAD, so a finished shot reloads the list like an upload.
     */
    private void openCamera() {
        if (!isDetached() && getActivity() != null) {
            if (RequestPermissions.Camera.shouldRequestCamera(getActivity())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    RequestPermissions.Camera.requestCamera(this, "race");
                }
            } else {
                ViewCommonsApp.getInstance().getAppComponent().setAnalyticsService(analyticsService);
                ActivityTakePhotoCamera_.intent(this).race(raceId).hashtag(hashtag).startForResult(REQUEST_UPLOAD);
            }
        }
    }

    /**
     * True only when at least one result exists and each is PERMISSION_GRANTED; the loop stops at
     * the first denial. An empty array, as Android delivers for an interrupted request, gives
     * false, and {GRANTED, DENIED} gives false too.
     */
    private boolean allPermissionsGranted(String[] permissions, int[] grantResults) {
        if (grantResults.length > 0) {
            boolean allOk = true;
            for (int i = 0; i < grantResults.length && allOk; i++) {
                allOk = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
            return allOk;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A granted request retries the same open method, which now finds the permission present
        // and proceeds; a denial ends the flow without a message.
        switch (requestCode) {
            // Storage permission request
            case 6:
                if (allPermissionsGranted(permissions, grantResults)) {
                    openGallery();
                }
                break;
            // Camera permission request
            case 4:
                if (allPermissionsGranted(permissions, grantResults)) {
                    openCamera();
                }
                break;
        }
    }

    /**
     * Opens search for the same race; the transition is set after start so it applies to that
     * launch.
     */
    protected void searchButtonClicked() {
        SearchAndFollowActivity_.intent(this).raceSlug(raceSlug).start();
        getActivity().overridePendingTransition(R.anim.vr_appear_from_bottom, R.anim.vr_disappear_to_top);
    }

    @Override
    public void onDestroy() {
        // Releases the Picasso instance built in initRecyclerView.
        picasso.shutdown();
        super.onDestroy();
    }

    /**
     * Called by the subclass after the views are bound. Injection must come first, since every
     * later step uses the injected services; the progress bar is shown before getPhotos so its
     * callbacks can hide it, and initRecyclerView must precede getPhotos so populate finds the
     * adapter.
     */
    protected void init() {
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        progressBar.setVisibility(View.VISIBLE);
        initRecyclerView();
        getPhotos();
        this.analyticsService.screenRankingGallery(getActivity());
        initBanner();
        checkNotification();
        checkHashtag();
    }

    /**
     * Only when no hashtag was passed: fetches the race in the vr_lang language and takes its name
     * as the hashtag. The field changes only on a successful response that carries data.
     */
    private void checkHashtag() {
        if (StringUtils.isEmpty(hashtag)) {
            raceService.getRace(raceId, getString(R.string.vr_lang), new UnifiedDefaultCallback<RaceResponse>() {
                @Override
                public void onResult(boolean success, RaceResponse object, String msg, int code) {
                    if (success && object != null && object.getData() != null) {
                        hashtag = object.getData().getName();
                    }
                }
            });
        }
    }


    /**
     * Handles notification types that need no photo list; the "photo" type waits for
     * checkNotificationPart2 after loading.
     */
    private void checkNotification() {
        if (notificationData != null && !StringUtils.isEmpty(notificationData.getType())) {
            if ("upload_photo".equals(notificationData.getType())) {
                cameraButtonClicked();
            }
        }
    }

    /**
     * Runs after each non-empty load. For a "photo" notification it opens the photo whose id
     * equals notificationData.getPhoto(); the first match wins, and nothing opens when no id
     * matches.
     */
    private void checkNotificationPart2(ArrayList<Photo> photos) {
        if (notificationData != null) {
            if ("photo".equals(notificationData.getType())) {
                if (photos != null) {
                    Photo photoSelected = null;
                    for (Photo photo : photos) {
                        if (StringUtils.isEqual(photo.getId(), notificationData.getPhoto())) {
                            photoSelected = photo;
                            break;
                        }
                    }
                    if (photoSelected != null) {
                        openPhoto(photoSelected);
                    }
                }
            }
        }
    }

    /**
     * Only when the layout has a banner view; the listener is in place before init, and a found
     * banner logs a brand event under "gallery".
     */
    private void initBanner() {
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean founded, CVBrand brand) {
                    if (founded) {
                        analyticsService.eventBrand("gallery", brand.getType_data());
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            bannerView.init(getActivity(), assetsService, raceSlug, "gallery");
        }
    }

    /**
     * Loads all photos for raceId. A null response, one that is not ok, or one without data is
     * routed to onFailure, so every path hides the progress bar and then either fills the grid or
     * shows the loading error.
     */
    private void getPhotos() {
        photoService.getAllPhotos(raceId, getString(R.string.vr_lang), new DefaultCallback<PhotosResponse>() {
            @Override
            public void onSuccess(PhotosResponse response) {
                if (response == null || !response.isOk() || response.getData() == null) {
                    onFailure(null, 0);
                } else {
                    hideProgressBar();
                    populate(response.getData().getPhotos());
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                hideProgressBar();
                showError(R.string.vr_error_loading);
            }
        });
    }

    /**
     * Returns early once the fragment has left its activity. A null or empty list shows the empty
     * view and gives the adapter an empty list; otherwise the empty view is hidden, the adapter
     * takes the list and a pending photo notification is checked against it.
     */
    protected void populate(ArrayList<Photo> list) {
        if (isDetached() || getActivity() == null) {
            return;
        }
        if (list == null || list.size() == 0) {
            if (list_empty != null) {
                list_empty.setVisibility(View.VISIBLE);
            }
            photoGalleryAdapter.setData(new LinkedList<>());
        } else {
            if (list_empty != null) {
                list_empty.setVisibility(View.GONE);
            }
            photoGalleryAdapter.setData(list);
            checkNotificationPart2(list);
        }
    }

    /**
     * The toast is skipped when the fragment is detached, being removed or has no activity, since
     * a response can arrive after the user leaves.
     */
    protected void showError(int idStringError) {
        if (getActivity() != null && !isDetached() && !isRemoving()) {
            Toast.makeText(this.getContext(), idStringError, Toast.LENGTH_SHORT).show();
        }
    }

    protected void hideProgressBar() {
        if (!isDetached()) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    // Items 0 and 7 of every block of 12 are shown large
    private boolean bigItem(int i){
        // For example position 19 gives 19 % 12 = 7 and is large, position 12 gives 0 and is
        // large, and position 13 gives 1 and is small.
        int num = i % 12;
        return num == 0 || num == 7;
    }

    private void initRecyclerView() {
        // Three columns; each position takes a 2 by 2 span if bigItem says so, else 1 by 1. In one
        // block of 12, two large items fill 8 cells and ten small ones fill 10, so 18 cells or six
        // full rows of three.
        SpannedGridLayoutManager gridLayoutManager = new SpannedGridLayoutManager(position -> {
            boolean bigItem = bigItem(position);
            if (bigItem) {
                return new SpannedGridLayoutManager.SpanInfo(2, 2);
            } else {
                return new SpannedGridLayoutManager.SpanInfo(1, 1);
            }
        }, 3, 1.0F);
        recyclerview.setLayoutManager(gridLayoutManager);
        // getContext must be non-null here, which holds because init runs from onViewCreated.
        picasso = new Picasso.Builder(Objects.requireNonNull(getContext()))
                .downloader(new OkHttp3Downloader(getContext(),
                        10485760L))
                .build();
        // The adapter animates exactly the large cells, and a tap opens the photo before the base
        // click behaviour runs.
        photoGalleryAdapter = new PhotoGalleryAdapter(getContext(), picasso) {
            @Override
            public boolean animateView(int position) {
                return bigItem(position);
            }

            @Override
            public void itemClicked(Photo photo, int position) {
                openPhoto(photo);
                super.itemClicked(photo, position);
            }
        };
        recyclerview.setAdapter(photoGalleryAdapter);
    }

    /**
     * Logs the photo screen and the open event, then shows the photo in the viewer.
     */
    private void openPhoto(Photo photo) {
        analyticsService.screenRankingPhoto(getActivity());
        analyticsService.galleryPhotoOpen();
        ImageViewerActivity_.intent(GalleryFragment.this).photo(photo).start();
    }

    /**
     * Shared result handler for the camera and upload screens. On RESULT_OK the cache is cleared
     * before reloading so the new photo is fetched rather than a cached list.
     */
    protected void onRequestUpload(int RCout) {
        if (RCout == Activity.RESULT_OK) {
            showProgressBar();
            photoService.invalidateCache();
            getPhotos();
        }
    }

    protected void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the picker result without checking the result code; a missing Intent or Uri, as on
     * cancel, ends here. The Uri is turned into a file path and decoded with inJustDecodeBounds,
     * which reads only the size without allocating pixels, so a width above 0 shows the file is a
     * decodable image before the upload screen opens. A path that cannot be resolved shows a
     * generic error.
     */
    @SuppressWarnings(value = {"unused"})
    protected void onRequestPhotoGallery(int RCout, Intent dataout) {
        if (isDetached() || getActivity() == null || dataout == null || dataout.getData() == null) {
            return;
        }
        photoService.invalidateCache();
        // Path of file selected from Gallery
        ImageUtil imgUtil = new ImageUtil();
        String picturePhath = imgUtil.getPicturePath(dataout.getData(), getActivity());
        if (picturePhath != null) {
            File imageFile = new File(picturePhath);
            // Check image dimensions
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            bmpFactoryOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePhath, bmpFactoryOptions);
            // A file BitmapFactory cannot decode leaves outWidth not above 0, so nothing opens and
            // no message is shown.
            if (bmpFactoryOptions.outWidth > 0) {
                String imagePath = imgUtil.getRealPathFromURI(getActivity(), dataout.getData());
                goToUploadPhotoActivity(hashtag, imagePath, imageFile, null);
            }
        } else if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.error_occurred, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands the shared analytics service to the common component, then opens the upload screen
     * with race, path and hashtag; videoThumb becomes the type extra, null on the gallery path.
     * The result returns under REQUEST_UPLOAD.
     */
    private void goToUploadPhotoActivity(String hashtag, String imagePath, File imageFile, String videoThumb) {
        ViewCommonsApp.getInstance().getAppComponent().setAnalyticsService(this.analyticsService);
        ActivityUploadPhoto_.intent(this)
                .type(videoThumb)
                .race(raceId)
                .imagePath(imagePath)
                .hashtag(hashtag)
                .startForResult(REQUEST_UPLOAD);
    }

    /**
     * After a successful login the cache is cleared and the flow restarts from
     * cameraButtonClicked, so the binding check runs again before the source choice.
     */
    @SuppressWarnings(value = {"unused"})
    protected void onActivityResultLogin(int RCout, Intent dataout) {
        if (RCout == Activity.RESULT_OK) {
            photoService.invalidateCache();
            cameraButtonClicked();
        }
    }
}
