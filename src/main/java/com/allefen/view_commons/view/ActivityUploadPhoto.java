/*
 * Shows a photo read from imagePath so the user can rotate it, and frames it with the hashtag and
 * either a race watermark or a banner brand's logo and background. On upload it draws that framed
 * view into one bitmap, saves a local copy with EXIF data, and sends it as a base64 JPEG with GPS
 * position and JSON metadata for the logged-in user. After the server accepts the photo it fetches
 * the race to learn whether photos are validated, then shows a notice or finishes at once with
 * RESULT_OK. State is shared through fields: myBitmap holds the photo as currently rotated,
 * brandAux records whether a brand replaced the watermark, and the location fields are filled by
 * the GPS listener. init needs race, hashtag, imagePath and the views set before it runs.
 */
package com.allefen.view_commons.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_commons.base.utils.GalleryUtils;
import com.allefen.core_commons.base.utils.ImageUtil;
import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RacePhotoCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.dialog.ProgressDialogSimple;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.ioc.components.InjectableVirtualRaceService;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.ModalAsk;
import com.allefen.view_commons.view.widget.banners.BannerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;

import javax.inject.Inject;

public class ActivityUploadPhoto extends AppCompatActivity
      implements InjectableAppUserService, InjectableAnalyticsService, LocationListener, InjectableVirtualRaceService, InjectableAssetsService {

   /**
    * Used only by the upload path to create, compress and tag the saved file; setPhoto builds its
    * own ImageUtil for rotation.
    */
   private final ImageUtil imageutil = new ImageUtil();

   private AppUserService appUserService;
   private AnalyticsService analyticsService;
   private AssetsService assetsService;
   private Dialog dialogLoader;
   private LocationManager locationManager;
   /**
    * Boxed so they stay null until the first GPS fix arrives, and in that case null is what gets
    * sent with the photo.
    */
   private Float locationLatitude = null;
   private Float locationLongitude = null;
   private Bitmap myBitmap;
   private CVRaceService raceService;
   /**
    * Holds the rotation in degrees last applied by setPhoto; -1 is the value that makes setPhoto
    * read the angle from the file's EXIF orientation.
    */
   private int currentRotation = -1;
   /**
    * Set once the banner reports a brand; from then on the brand's logo and colour are drawn into
    * the upload instead of the race watermark.
    */
   private CVBrand brandAux = null;

   protected String hashtag;
   protected String race;
   protected String imagePath;
   protected String owner;
   protected String comment;
   protected String type;

   protected AppCompatTextView hashtagText;
   protected ImageView image;
   protected ImageView raceImage;
   protected RelativeLayout photo_background;
   protected BannerView bannerView;
   @Inject
   protected CopernicoPrefs_ myPrefs;

   /**
    * Injection runs first because the later steps call the injected services; setPhoto(-1) makes
    * the first display use the photo's EXIF orientation.
    */
   void init() {
      ViewCommonsApp.getInstance().getAppComponent().inject(this);
      setPhoto(-1);
      initWaterMark();
      initBanner();
      loadLocation();
      setHashTag(hashtag);
   }

   private void initWaterMark() {
      // Only a non-empty URL is loaded, and Glide is posted to the UI thread because the callback
      // may come from another thread; if the image fails to load the footprint drawable is shown
      // instead.
      assetsService.getWatermark(race, "es", new UnifiedDefaultCallback<String>() {
         @Override
         public void onResult(final boolean isSuccess, final String result, final String status, final int error) {
            if (isSuccess && result != null && !StringUtils.isEmpty(result)) {
               runOnUiThread(() -> Glide.with(ActivityUploadPhoto.this).load(result)
                    .fitCenter()
                   .error(R.drawable.vl_photo_footprint).into(raceImage));
            }
         }
      });
   }

   private void initBanner() {
      if (bannerView != null) {
         bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
            @Override
            public void onInitFinished(final boolean isSuccess, final CVBrand brand) {
               // A brand hides the race watermark and recolours the photo background, so brandAux
               // also decides what createImageWithWatermark draws.
               if(brand != null) {
                  brandAux = brand;
                  raceImage.setVisibility(View.GONE);
                  initPhotoBackground(brand);
               }
               if(isSuccess) {
                  analyticsService.eventBrand("upload_photo", brand.getType_data());
               }
            }

            @Override
            public boolean onBannerClick() {
               return false;
            }
         });

         bannerView.init(this, assetsService, race, "upload_photo");
      }
   }

   private void initPhotoBackground(final CVBrand brand) {
      // With no background layout or no brand colour, the layout keeps its own background.
      if(photo_background != null && brand.getBg_color() != null) {
         photo_background.setBackgroundColor(Color.parseColor(brand.getBg_color()));
      }
   }

   @Override
   public void setAssetsService(final AssetsService assetService) {
      this.assetsService = assetService;
   }

   protected void loadLocation() {
      // Updates are requested only when no permission request is needed, from the GPS provider at
      // most every 30000 ms and 10 m.
      if (!RequestPermissions.Location.shouldRequestLocation(this)) {
         locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
         if (locationManager != null) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 10, this);
         }
      }
   }

   @Override
   protected void onPause() {
      // Stops GPS updates while paused so the manager no longer calls back into this listener.
      if (locationManager != null) {
         locationManager.removeUpdates(this);
      }
      super.onPause();
   }

   private void pridetize(final TextView text, String hashtagAux) {
      // Each character gets a color from this palette according to its position in the text
      int[] colors = {0xffe40303, 0xffff8c00, 0xffffed00,0xff008026, 0xff004dff, 0xff750787};
      SpannableString spanText = new SpannableString(hashtagAux);

      for (int i = 0; i < hashtagAux.length(); i++) {
         // The index scales the position to the six-entry palette and rounds it; for the
         // ten-character "#PRIDERACE", i = 0 gives 0, i = 1 gives 0.6 → 1, and i = 9 gives 5.4 →
         // 5, the last colour.
         int colorPos = Math.max(0, Math.min(6, Math.round((float) i / hashtagAux.length() * 6)));
         spanText.setSpan(new ForegroundColorSpan(colors[colorPos]), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      // A faint translucent white background covers the whole text behind the coloured letters.
      spanText.setSpan(new BackgroundColorSpan(0x1FFFFFFF), 0, hashtagAux.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      text.setText(spanText);
   }

   private void setHashTag(String hashtagAux) {
      // The match ignores case, so "#priderace" also gets the palette; any other value, including
      // null, is shown as plain text from the hashtag field.
      if(hashtagAux != null && "#PRIDERACE".equals(hashtagAux.toUpperCase())) {
         pridetize(hashtagText, hashtagAux);
      } else {
         hashtagText.setText(hashtag);
      }
   }

   /**
    * Turns the EXIF orientation tag into a clockwise angle: 90, 180 or 270, with every other tag
    * value giving 0. Any error reading the file is logged and also gives 0.
    */
   private int getCameraPhotoOrientation(final String imagePath){
      int rotate = 0;
      try {
         File imageFile = new File(imagePath);

         ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
         int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL );

         switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_270:
               rotate = 270;
               break;
            case ExifInterface.ORIENTATION_ROTATE_180:
               rotate = 180;
               break;
            case ExifInterface.ORIENTATION_ROTATE_90:
               rotate = 90;
               break;
         }

         Log.i("RotateImage", "Exif orientation: " + orientation);
         Log.i("RotateImage", "Rotate value: " + rotate);

      } catch(Exception e) {
         e.printStackTrace();
      }

      return rotate;
   }

   protected void imageViewRotationClicked() {
      // Each click turns a further 90° the other way; from 0 the sequence is -90, -180, -270, then
      // -360 % 360 = 0, and Java's remainder keeps the values negative.
      final int rotationAux = currentRotation - 90;
      setPhoto(rotationAux);
   }

   private void setPhoto(int rotationAux) {

      if (imagePath != null) {
         if(myBitmap != null) {
            myBitmap.recycle();
         }
         // The photo is decoded again from the file each time, so the angle is applied to the
         // original and does not add up over clicks; the previous bitmap is recycled first to free
         // its memory.
         myBitmap = BitmapFactory.decodeFile(imagePath);
         rotationAux = (rotationAux == -1 ? getCameraPhotoOrientation(imagePath) : rotationAux) % 360;

         if (rotationAux != 0) {
            final ImageUtil imageUtil = new ImageUtil();
            final Bitmap bitmap = imageUtil.rotateImage(myBitmap, rotationAux);
            // The unrotated decode is recycled and replaced by the rotated result.
            myBitmap.recycle();
            myBitmap = bitmap;
         }
         // Stored so the next rotation click counts from the angle now shown.
         currentRotation = rotationAux;
         image.setImageBitmap(myBitmap);
      }

   }

   /**
    * Builds an off-screen copy of the framed layout and renders it at its natural size. The two
    * UNSPECIFIED measure specs let the layout choose its own width and height, and layout() must
    * run before draw() so the children have positions. The hashtag here is plain text without the
    * palette colours, and the logo is copied from the banner's image or the watermark view,
    * whichever is in use.
    */
   public Bitmap createImageWithWatermark() {
      final FrameLayout frameLayout = new FrameLayout(this);
      final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      inflater.inflate(R.layout.vc_layout_image_with_hashtag, frameLayout);

      ((AppCompatTextView) frameLayout.findViewById(R.id.hashtag_text)).setText(hashtag);
      ((ImageView) frameLayout.findViewById(R.id.image)).setImageBitmap(myBitmap);
      if(brandAux != null) {
         if (brandAux.getBg_color() != null) {
            ((RelativeLayout) frameLayout.findViewById(R.id.photo_background)).setBackgroundColor(Color.parseColor(brandAux.getBg_color()));
         }
         ((ImageView) frameLayout.findViewById(R.id.race_image)).setImageDrawable(bannerView.getBrandImageView().getDrawable());
      } else {
         ((ImageView) frameLayout.findViewById(R.id.race_image)).setImageDrawable(raceImage.getDrawable());
      }

      frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
      frameLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
            .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      frameLayout.layout(0, 0, frameLayout.getMeasuredWidth(), frameLayout.getMeasuredHeight());

      final Bitmap bitmap = Bitmap.createBitmap(frameLayout.getMeasuredWidth(), frameLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

      final Canvas canvas = new Canvas(bitmap);
      frameLayout.draw(canvas);

      return bitmap;
   }

   void uploadPhotoClicked() {
      // The loader cannot be cancelled; it is closed only by finishOk or by the failure paths.
      dialogLoader = CustomDialog.showDialogTransparent(new ProgressDialogSimple(this), this);
      dialogLoader.setCancelable(false);
      uploadPhotoClickedAux();
   }

   protected void uploadPhotoClickedAux() {

         appUserService.loggedUser(new DefaultCallback<User>() {
            @Override
            public void onSuccess(final User user) {
               // A null user also comes through onFailure, which calls onSuccess(null), so both
               // cases end in the error toast below.
               if (user != null && user.getId() != null) {
                  final Bitmap bitmap = createImageWithWatermark();
                  final GalleryUtils.Descriptor descriptor;
                  try {
                     // If the file cannot be created, the upload stops here and no request is
                     // sent.
                     descriptor = imageutil.createFile(ActivityUploadPhoto.this);
                  } catch (FileNotFoundException e) {
                     e.printStackTrace();
                     return;
                  }
                  // The local file is a saved copy tagged with owner and comment; the server
                  // receives the same bitmap encoded separately by convertImageAvatar.
                  imageutil.compressAndWriteBitmap(descriptor, bitmap);
                  imageutil.writeExifData(new File(descriptor.uri.getPath()), Calendar.getInstance(), owner, comment);

                  // The metadata sent as a JSON string takes its creation date from a new
                  // Calendar, not from the date written to EXIF.
                  final JsonObject metadata = new JsonObject();
                  metadata.addProperty("creationDate", DateUtil.calendarToString(Calendar.getInstance()));
                  metadata.addProperty("owner", owner);
                  metadata.addProperty("comment", comment);
                  final String metadataOne = metadata.toString();

                  // The request carries the type "race", the data-URI image, the race, an empty
                  // string, the latitude and longitude (null if no fix arrived), and the metadata;
                  // the user id is the last argument.
                  appUserService.saveRaceImage(
                        new RacePhotoCredentials("race", convertImageAvatar(bitmap), race, "", locationLatitude, locationLongitude,
                              metadataOne), new DefaultCallback<ResponseSavePhoto>() {

                           @Override
                           public void onSuccess(final ResponseSavePhoto result) {
                              // A missing response or any status other than "ok" goes through this
                              // callback's own onFailure, so the user gets the same toast,
                              // dismissal and analytics event.
                              if (result == null || !"ok".equals(result.getStatus())) {
                                 onFailure(null, 0);
                                 return;
                              }
                              // A failed or incomplete race lookup counts as no validation, so the
                              // activity still finishes after a successful upload.
                              raceService.getRace(race, getString(R.string.display_language), new UnifiedDefaultCallback<CVAppRaceResponse>(){
                                 @Override public void onResult(boolean isSuccess, CVAppRaceResponse result, String status, int error) {
                                    boolean validatePhotos = isSuccess && result != null && result.getData() != null && result.getData().getRace() != null && Boolean.TRUE.equals(result.getData().getRace().getValidatePhotos());
                                    finishOk(validatePhotos);
                                 }
                              });
                              // Logged once the upload succeeds, without waiting for the race
                              // lookup.
                              analyticsService.eventPhotoUploadOK();
                           }

                           @Override
                           public void onFailure(final String error, final int errorCode) {
                              // The toast and dialog work are posted to the UI thread; the
                              // dismissal is guarded and its exceptions ignored so a dialog that
                              // is no longer attached cannot break the failure path.
                              runOnUiThread(() -> {
                                 Toast.makeText(ActivityUploadPhoto.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();

                                 try {
                                    if (dialogLoader != null && dialogLoader.isShowing()) {
                                       dialogLoader.dismiss();
                                    }
                                 } catch (Exception ignored) {
                                 }
                              });
                              analyticsService.eventPhotoUploadKO();
                           }

                        }, user.getId());
               } else {
                  runOnUiThread(() -> {
                     Toast.makeText(ActivityUploadPhoto.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                     dialogLoader.dismiss();
                  });
               }
            }

            @Override
            public void onFailure(final String error, final int errorCode) {
               onSuccess(null);
            }
         });

         // Logged as soon as the upload starts, whatever its outcome.
         analyticsService.eventPhotoUse();

   }

   protected void finishOk(boolean validatePhotos) {
      // The race lookup can return after the activity has been closed, so a destroyed or finishing
      // activity does nothing.
      if (!isDestroyed() && !isFinishing()) {
         try {
            if (dialogLoader != null && dialogLoader.isShowing()) {
               dialogLoader.dismiss();
            }
         } catch (Exception ignored) {
         }
         if(validatePhotos) {
            // The notice is attached to the photo's parent view and has only an OK button, which
            // finishes the activity with RESULT_OK.
            new ModalAsk(this, (ViewGroup)image.getParent())
                  .setDismissOnClickButton(true)
                  .setMessage(getString(R.string.vc_photo_will_appear))
                  .setTitle(getString(R.string.upload_photo))
                  .setPositiveMessage(getString(android.R.string.ok))
                  .setOnPositiveClickedListener(this::finishOkAux)
                  .setPositiveVisible(true)
                  .setNegativeVisible(false)
                  .setNeutralVisible(false)
                  .show();
         } else {
            finishOkAux();
         }
      }
   }

   private void finishOkAux() {
      setResult(RESULT_OK);
      finish();
   }

   /**
    * Produces a data URI at JPEG quality 100; NO_WRAP keeps the base64 text on one line with no
    * line breaks.
    */
   public String convertImageAvatar(final Bitmap bmp) {
      final ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
      bmp.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);

      final byte[] b = byteArrayBitmapStream.toByteArray();

      return "data:image/jpeg;base64," + Base64.encodeToString(b, Base64.NO_WRAP);
   }

   /**
    * Records the cancellation and closes with RESULT_CANCELED, so the caller can tell it apart
    * from an upload.
    */
   void closeClicked() {
      analyticsService.eventPhotoCancel();
      setResult(RESULT_CANCELED);
      finish();
   }

   @Override
   public void setAppUserService(final AppUserService appUserService) {
      this.appUserService = appUserService;
   }

   @Override
   public void setAnalyticsService(final AnalyticsService analyticsService) {
      this.analyticsService = analyticsService;
   }

   @Override
   public void onLocationChanged(final Location location) {
      // The coordinates are narrowed to float, which keeps roughly seven significant digits; each
      // new fix overwrites the previous one.
      this.locationLatitude = (float) location.getLatitude();
      this.locationLongitude = (float) location.getLongitude();
   }

   /**
    * The status and provider callbacks are required by LocationListener and do nothing here.
    */
   @Override
   public void onStatusChanged(final String s, final int i, final Bundle bundle) {
   }

   @Override
   public void onProviderEnabled(final String s) {
   }

   @Override
   public void onProviderDisabled(final String s) {
   }

   @Override
   public void setVirtualRaceService(final CVRaceService service) {
      this.raceService = service;
   }

}
