/*
 * Activity that shows a live camera preview, captures one photo at a time, writes it to an
 * internal file and opens the upload screen with that file's path and the race, hashtag, owner and
 * comment fields. init injects the analytics and assets services and then wires the camera
 * listener, watermark, banner and hashtag, so the view fields must already be bound when it runs.
 * The photoTaking flag is shared by the capture button, the decode callback and the upload result
 * handler to block overlapping captures. Camera start, stop and release follow the activity's
 * resume, pause and destroy callbacks.
 */
package com.allefen.view_commons.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.SizeSelectors;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.ImageUtil;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;

import java.io.File;

public class ActivityTakePhotoCamera extends AppCompatActivity
    implements InjectableAnalyticsService, InjectableAssetsService {

  /**
   * Request code for the upload screen, which is started with startForResult;
   * onActivityResultUpload handles the result that comes back.
   */
  protected static final int REQUESTCODE_UPLOAD = 1380;

  protected CameraView camera;
  protected View buttonCamera;
  protected RelativeLayout buttonTurnCamera;
  protected AppCompatTextView hashtagText;
  protected ImageView raceImage;
  protected BannerView bannerView;

  protected String owner;
  protected String event;
  protected String type;
  protected String hashtag;
  protected String comment;

  protected RelativeLayout photo_background;

  private ImageUtil imageUtil = new ImageUtil();
  private AnalyticsService analyticsService;
  private AssetsService assetsService;
  /**
   * Set when a capture starts and cleared only when decoding or file creation fails, or when the
   * upload screen returns.
   */
  private boolean photoTaking = false;
  /**
   * Kept here so onResume can apply the chosen side again after the camera restarts.
   */
  private Facing currentFacing;
  protected String race;

  void init() {
    // Injection must come first because initWaterMark, initBanner and the capture button use the
    // injected services.
    ViewCommonsApp.getInstance().getAppComponent().inject(this);
    camera.setPictureSize(SizeSelectors.maxWidth(800));
    camera.addCameraListener(
        new CameraListener() {
          @Override
          public void onPictureTaken(byte[] imageBytes) {
            // Decoding runs through a callback, and the bitmap it receives may be null.
            CameraUtils.decodeBitmap(
                imageBytes,
                (bitmap) -> {
                  File internalFile = imageUtil.createInternalFile(ActivityTakePhotoCamera.this);
                  // On success photoTaking stays true, so taps are ignored until the upload screen
                  // returns.
                  if (internalFile != null && bitmap != null) {
                    imageUtil.compressAndWriteBitmap(internalFile, bitmap);
                    String imagePath = internalFile.toString();
                    goToUploadPhotoActivity(hashtag, imagePath, type);
                  } else {
                    photoTaking = false;
                    Toast.makeText(
                            ActivityTakePhotoCamera.this,
                            R.string.error_occurred,
                            Toast.LENGTH_SHORT)
                        .show();
                  }
                });
          }
        });
    currentFacing = Facing.FRONT;
    initWaterMark();
    initBanner();
    setHashTag(hashtag);
  }

  private void initPhotoBackground(CVBrand cvBrand) {
    // The background changes only when the view exists and the brand gives a color string, which
    // Color.parseColor must accept.
    if (photo_background != null && cvBrand.getBg_color() != null) {
      photo_background.setBackgroundColor(Color.parseColor(cvBrand.getBg_color()));
    }
  }

  private void initWaterMark() {
    assetsService.getWatermark(
        this.race,
        "es",
        new UnifiedDefaultCallback<String>() {
          @Override
          public void onResult(boolean success, String urlImage, String resultMessage, int code) {
            // Only a non-empty URL is loaded, otherwise raceImage keeps its current drawable; the
            // Glide call is posted to the UI thread because it updates a view, and the footprint
            // drawable is shown if loading fails.
            if (success && urlImage != null && !StringUtils.isEmpty(urlImage)) {
              runOnUiThread(
                  () ->
                      Glide.with(ActivityTakePhotoCamera.this)
                          .load(urlImage)
                          .fitCenter()
                          .diskCacheStrategy(DiskCacheStrategy.ALL)
                          .error(R.drawable.vl_photo_footprint)
                          .into(raceImage));
            }
          }
        });
  }

  private void initBanner() {
    if (bannerView != null) {
      bannerView.setOnBannerEventListener(
          new BannerView.OnBannerEventListener() {
            @Override public void onInitFinished(boolean isWhiteLabel, CVBrand brand) {
              // When a brand is present, its background replaces the race watermark image.
              if (brand != null) {
                raceImage.setVisibility(View.GONE);
                initPhotoBackground(brand);
              }
              if (isWhiteLabel) {
                analyticsService.eventBrand("upload_photo",
                    brand.getType_data());
              }
            }

            @Override
            public boolean onBannerClick() {
              return false;
            }
          });
      // The banner placement uses the same "upload_photo" name as the brand analytics event.
      bannerView.init(this, assetsService, this.race, "upload_photo");
    }
  }

  // Colors each character along a rainbow gradient over a translucent background.
  private void pridetize(TextView textView, String name) {
    int[] pride = new int[] {0xFFE40303, 0xFFff8c00, 0xFFffed00, 0xFF008026, 0xFF004dff, 0xFF750787};

    SpannableString spannableString = new SpannableString(name);
    for (int i = 0; i < name.length(); i++) {

      // Maps the character index to one of the six colors by its share of the text: for a
      // 10-character name, i=3 gives 3/10*6=1.8, which rounds to color 2, and i=9 gives 5.4, which
      // rounds to color 5.
      int position = Math.round(((float) i) / name.length() * pride.length);
      position = Math.max(0, position);
      position = Math.min(pride.length, position);

      ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(pride[position]);

      spannableString.setSpan(foregroundColorSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // One translucent background span covers the whole text, under the per-character color spans.
    spannableString.setSpan(
        new BackgroundColorSpan(0x1FFFFFFF), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    textView.setText(spannableString);
  }

  private void setHashTag(String hashtag) {
    // The match ignores case, so "#PrideRace" and "#priderace" both get the rainbow style.
    if (hashtag != null && "#PRIDERACE".equals(hashtag.toUpperCase())) {
      pridetize(hashtagText, hashtag);
    } else {
      hashtagText.setText(this.hashtag);
    }
  }

  void buttonTurnCamera() {
    // Toggles between the two sides, and the new side is stored so onResume can apply it again.
    if (currentFacing.equals(Facing.FRONT)) {
      currentFacing = Facing.BACK;
    } else {
      currentFacing = Facing.FRONT;
    }
    camera.setFacing(currentFacing);
  }

  void buttonCameraClicked() {
    // Ignores taps while a capture or upload is still running, so the analytics event is logged
    // only for accepted captures.
    if (!photoTaking) {
      photoTaking = true;

      camera.capturePicture();
      analyticsService.eventPhotoTake();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Facing is set after start so the user's chosen side survives a pause and resume.
    camera.start();
    camera.setFacing(currentFacing);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Stops the preview while the activity is not in the foreground; onResume starts it again.
    camera.stop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    camera.destroy();
  }

  protected void goToUploadPhotoActivity(String hashtag, String imagePath, String type) {
    // Sends the hashtag and type parameters together with the race, owner and comment fields.
    ActivityUploadPhoto_.intent(this)
        .type(type)
        .race(race)
        .imagePath(imagePath)
        .hashtag(hashtag)
        .owner(owner)
        .comment(comment)
        .startForResult(REQUESTCODE_UPLOAD);
  }

  protected void onActivityResultUpload(int resultCode, Intent data) {
    // Cleared for any result code, so the user can take another photo after coming back from the
    // upload screen.
    photoTaking = false;

    // A successful upload is passed on to this activity's caller, and this screen closes.
    if (resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  public void setAnalyticsService(AnalyticsService analyticsService) {
    this.analyticsService = analyticsService;
  }

  @Override
  public void setAssetsService(AssetsService assetsService) {
    this.assetsService = assetsService;
  }
}
