/*
 * Runs the flow that lets a user add a photo to a race from a host Activity, or from a Fragment
 * inside it. cameraButtonClicked saves the race context and asks AppService whether an action
 * binding is needed for "upload_photo"; if one is, ActivityActionBinding_ opens first. Next the
 * logged user is checked, the login screen opens if there is none, and then a bottom sheet offers
 * gallery or camera, with runtime permissions requested where needed. The host must forward its
 * onActivityResult and onRequestPermissionsResult calls here, and each request code resumes the
 * matching step. Gallery picks go to ActivityUploadPhoto_, and both upload screens report back
 * through the overridable onUploadResult.
 */
package com.allefen.view_virtual.view.viewcontroller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.ImageUtil;
import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_commons.view.ActivityTakePhotoCamera_;
import com.allefen.view_commons.view.ActivityUploadPhoto_;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.utils.Constants;

import java.io.File;
import java.util.ArrayList;

public class ViewControllerSelfie implements InjectableAppService, InjectableAppUserService, InjectableAnalyticsService {
    /**
     * The camera and upload-photo screens both start with REQUEST_UPLOAD, so results from either
     * one end up in onUploadResult; the gallery picker uses the literal code 3 instead.
     */
    protected static final int REQUEST_UPLOAD                     = 698;
    protected static final int REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO = 938;
    protected static final int REQUEST_LOGIN                      = 2810;

    protected AppService     appService;
    protected AppUserService appUserService;
    private   AnalyticsService analyticsService;

    /**
     * Saved by cameraButtonClicked and read again after the binding, login, permission and gallery
     * round trips, because those later callbacks receive only request codes and intents, not the
     * race context.
     */
    private String raceSlug;
    private String raceId;
    private String hashTag;
    private String owner;
    private String comment;

    private Activity activity;
    /**
     * Optional; when it is non-null, screens start from the fragment so their results reach the
     * fragment's onActivityResult, which must then forward them here.
     */
    private Fragment fragment;

    /**
     * Lists the same three public entry points this class has, but ViewControllerSelfie itself
     * does not declare that it implements this interface.
     */
    public interface ViewControllerSelfieInterface {
        void cameraButtonClicked(String raceSlug, String raceId, String hashTag, String owner, String comment);
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public ViewControllerSelfie(Activity activity) {
        // Injection has to run before checkAutoLogin, because that method reads appUserService and
        // analyticsService, which are only assigned through the setters below.
        ViewCommonsApp.getInstance().getAppComponent().inject(ViewControllerSelfie.this);

        this.activity = activity;

        checkAutoLogin();
    }

    /**
     * Works only when Constants.USER.autoLogin is on. If loading the logged user fails or returns
     * null, it logs in with the configured user and password, the platform "android", the
     * analytics token, the device ANDROID_ID and the package name. The login result is ignored,
     * and the flag is read again when the callback runs.
     */
    private void checkAutoLogin() {
        if (Constants.USER.autoLogin) {
            appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                @Override
                public void onResult(boolean success, User response, String message, int statusCode) {
                    if ((!success || response == null) && Constants.USER.autoLogin) {
                        String android_id = Settings.Secure.getString(activity.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        appUserService.login(
                                new Credentials(
                                        Constants.USER.userLogin,
                                        Constants.USER.userPassword,
                                        "android",
                                        analyticsService.getToken(),
                                        android_id,
                                        activity.getApplication().getPackageName()
                                ),
                                new EmptyDefaultCallback<>());
                    }
                }
            });
        }
    }

    public ViewControllerSelfie(Activity activity, Fragment fragment) {
        ViewCommonsApp.getInstance().getAppComponent().inject(ViewControllerSelfie.this);

        this.activity = activity;
        this.fragment = fragment;

        checkAutoLogin();
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    /**
     * Entry point that saves the race context, then asks whether the "upload_photo" action needs a
     * binding in the display language before going further.
     */
    public void cameraButtonClicked(String raceSlug, String raceId, String hashTag, String owner, String comment) {

        this.raceSlug = raceSlug;
        this.raceId = raceId;
        this.hashTag = hashTag;
        this.owner = owner;
        this.comment = comment;

        appService.havePermission(raceId, activity.getString(R.string.display_language), "upload_photo",
                new UnifiedDefaultCallback<CVActionBinding>() {
                    @Override
                    public void onResult(boolean success, CVActionBinding response, String message, int statusCode) {
                        // A null response means no binding is needed, so the flow goes straight
                        // on; the success flag is not checked. A non-null binding opens
                        // ActivityActionBinding_, whose result comes back as
                        // REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO.
                        if (response == null) {
                            cameraButtonClickedAux();
                        } else {
                            if (fragment != null) {
                                ActivityActionBinding_
                                        .intent(fragment)
                                        .actionBinding(response)
                                        .raceSlug(raceSlug)
                                        .token(analyticsService.getToken())
                                        .actionTarget("upload_photo")
                                        .startForResult(REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO);
                            } else {
                                ActivityActionBinding_
                                        .intent(activity)
                                        .actionBinding(response)
                                        .raceSlug(raceSlug)
                                        .token(analyticsService.getToken())
                                        .actionTarget("upload_photo")
                                        .startForResult(REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO);
                            }
                        }
                    }
                });
    }

    /**
     * Sends each result to its step by request code; for the binding and login steps, a result
     * other than RESULT_OK ends the flow with no message.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO) {
            if(resultCode == Activity.RESULT_OK){
                cameraButtonClickedAux();
            }

        } else if (requestCode == REQUEST_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                // After a successful login the whole flow starts again from the binding check,
                // using the saved context.
                cameraButtonClicked(raceSlug, raceId, hashTag, owner, comment);
            }
        } else if (requestCode == REQUEST_UPLOAD) {
            onUploadResult(resultCode);
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            getPhotoFromGallery(data);
        }
    }

    /**
     * Checks that a user is logged in before asking for an image. A failed lookup is treated the
     * same as having no user, so both open the login screen, and the flow resumes through
     * REQUEST_LOGIN.
     */
    protected void cameraButtonClickedAux() {
        appUserService.loggedUser(new DefaultCallback<User>() {
            @Override
            public void onSuccess(User response) {
                if (response != null) {
                    askImageSource();
                } else {
                    if (fragment != null) {
                        ActivityLogin_.intent(fragment).race(raceSlug).token(analyticsService.getToken()).startForResult(REQUEST_LOGIN);
                    } else {
                        ActivityLogin_.intent(activity).race(raceSlug).token(analyticsService.getToken()).startForResult(REQUEST_LOGIN);
                    }
                }
            }

            @Override
            public void onFailure(String error, int code) {
                onSuccess(null);
            }
        });
    }

    /**
     * Builds the dialog on the UI thread. Position 0 is the gallery and position 1 the camera,
     * matching the order in which the two labels are added to origins.
     */
    private void askImageSource() {
        if (activity != null) {

            activity.runOnUiThread(() -> {
                BottomList list = new BottomList();
                BottomSheetDialog bottomSheetDialog =
                        new BottomSheetDialog(activity, R.style.BottomSheetDialog);
                ArrayList<String> origins = new ArrayList<>();
                origins.add(activity.getString(R.string.gallery));
                origins.add(activity.getString(R.string.camera));

                list.showBottomListview(bottomSheetDialog, activity, origins, (viewGroup, position) -> {
                    bottomSheetDialog.cancel();

                    if (position == 0)
                        openGallery();
                    else
                        openCamera();
                }, -1);
            });
        }
    }

    /**
     * If storage access still has to be granted, it is requested through the fragment, or through
     * the activity on API 23 and above. A grant comes back with code 6 and calls this method
     * again, and this time the check passes. Below API 23 the picker opens directly.
     */
    private void openGallery() {
        if (activity != null) {
            if (RequestPermissions.Storage.shouldRequestStorage(activity)) {
                if (fragment != null) {
                    RequestPermissions.Storage.requestStorage(fragment);

                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        RequestPermissions.Storage.requestStorage(activity);

                    } else {
                        openGalleryAux();
                    }
                }
            } else {
                openGalleryAux();
            }
        }
    }

    private void openGalleryAux() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        if (fragment != null) {
            fragment.startActivityForResult(photoPickerIntent, 3);

        } else {
            activity.startActivityForResult(photoPickerIntent, 3);
        }
    }

    /**
     * Needs both camera and storage access; if either one is missing, the camera permission
     * request is made and a grant with code 4 calls this method again.
     */
    private void openCamera() {
        if (activity != null) {
            if (RequestPermissions.Camera.shouldRequestCamera(activity) || RequestPermissions.Storage.shouldRequestStorage(activity)) {
                if (fragment != null) {
                    RequestPermissions.Camera.requestCamera(fragment, "race");

                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        RequestPermissions.Camera.requestCamera(activity, "race");

                    } else {
                        openGalleryAux();
                    }
                }
            } else {
                ViewCommonsApp.getInstance().getAppComponent().setAnalyticsService(analyticsService);
                openCameraAux();
            }
        }
    }

    /**
     * Passes the saved race id, hashtag, owner and comment to the camera screen, whose result
     * comes back as REQUEST_UPLOAD.
     */
    private void openCameraAux() {
        (fragment != null ? ActivityTakePhotoCamera_.intent(fragment) : ActivityTakePhotoCamera_.intent(activity))
                .race(raceId)
                .hashtag(hashTag)
                .owner(owner)
                .comment(comment)
                .startForResult(REQUEST_UPLOAD);
    }

    /**
     * Returns false for an empty result array, as when a request is cancelled, and false if any
     * entry is not granted; for example {GRANTED, DENIED} stops at index 1 and returns false.
     */
    private boolean allPermissionsGranted(String[] permissions, int[] grantResults) {
        boolean allPermissionsGranted = false;

        if (grantResults.length > 0) {
            allPermissionsGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }

        return allPermissionsGranted;
    }

    /**
     * After a full grant, calls the matching open method again so its permission check now passes.
     * A denial or any other request code does nothing.
     */
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Camera permission request
            case 4:
                if (allPermissionsGranted(permissions, grantResults)) {
                    openCamera();
                }
                break;
            // Storage permission request
            case 6:
                if (allPermissionsGranted(permissions, grantResults)) {
                    openGallery();
                }
                break;
        }
    }

    /**
     * Resolves the picked URI to a file path. It decodes only the image bounds, so it can check
     * that the file is a decodable image without loading its pixels. A width of 0 quietly drops
     * the pick, and an unresolved path shows an error toast.
     */
    protected void getPhotoFromGallery(Intent data) {
        if (activity == null || data == null || data.getData() == null) {
            return;
        }

        ImageUtil utility = new ImageUtil();
        String picturePath = utility.getPicturePath(data.getData(), activity);

        if (picturePath != null) {
            File imageFile = new File(picturePath);
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, bmOptions);

            int width = bmOptions.outWidth;

            if (width > 0) {
                String path = utility.getRealPathFromURI(activity, data.getData());

                goToUploadPhotoActivity(path, imageFile, null);
            }
        } else {
            if (activity != null) {
                Toast.makeText(activity, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The title is passed as the upload type, and the hashtag is set to an empty string, unlike
     * the camera path, which passes the saved hashTag.
     */
    protected void goToUploadPhotoActivity(String pictureUri, File imageFile, String title) {
        (fragment != null ? ActivityUploadPhoto_.intent(fragment) : ActivityUploadPhoto_.intent(activity))
                .type(title)
                .race(raceId)
                .imagePath(pictureUri)
                .hashtag("")
                .owner(owner)
                .comment(comment)
                .startForResult(REQUEST_UPLOAD);
    }

    /**
     * Empty hook for subclasses. It receives the result code of both the camera screen and the
     * upload-photo screen, since both use REQUEST_UPLOAD.
     */
    protected void onUploadResult(int resultCode) {
    }
}
