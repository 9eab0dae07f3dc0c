/*
 * Loads one athlete's photos for the current race and shows them in a three-column grid, together
 * with a gallery heading and an optional section linking to an external photo service. Control
 * runs from obtainAthleteAndPhotos to getUserPhotos, then through the asynchronous callback or
 * directly to postInit, which does all of the view setup. postInit is reached on success, on
 * failure and when the user id is empty, so the screen is always built from whatever photos holds
 * at that point. The athlete, the external service and the views must be set before
 * obtainAthleteAndPhotos runs, because postInit reads all of them.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.ExternalAthletePhotoService;
import com.allefen.core_copernico.model.Photo;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.PhotosAndVideosAthleteListAdapter;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ScaleSizeUtil;
import com.allefen.view_live.util.SpacesItemDecoration;
import com.allefen.view_live.view.ActivityAthleteDetail;
import com.allefen.view_live.view.ActivityViewImage_;

import java.util.ArrayList;

import javax.inject.Inject;

public class FragmentPhotosAndVideosAthletePassive extends Fragment {
    RecyclerView recyclerview;
    TextView textView;
    /**
     * Optional views for the external section and the headings; setExternalServices and
     * setAthleteName skip any of them that are null.
     */
    protected LinearLayout layoutExternal;
    protected ImageView imageViewExternal;
    protected TextView textViewExternal;
    protected TextView textViewGallery;

    /**
     * Must be set before obtainAthleteAndPhotos; its data supplies both the user id for the
     * request and the full name in the headings.
     */
    protected Athlete athlete;
    /**
     * When null, the external section is hidden; otherwise it supplies the logo URL and the action
     * URL opened by buttonExternalClicked.
     */
    protected ExternalAthletePhotoService externalAthletePhotoService;

    /**
     * Stays null unless a response arrives whose data and photo list are both non-null; postInit
     * then turns null into an empty list before the adapter gets it.
     */
    private ArrayList<Photo> photos;

    /**
     * Filled by the app component injection in obtainAthleteAndPhotos, so it is null until that
     * call.
     */
    @Inject
    protected PhotoService photoService;

    void obtainAthleteAndPhotos(){
        // Injection has to come first because getUserPhotos calls photoService right after.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        getUserPhotos(athlete.getData().getUser_id());
    }

    private void getUserPhotos(String id) {
        // A null or empty id skips the request and goes straight to postInit, which leaves the
        // grid empty.
        if(id!=null && id.length()>0){
            photoService.getPhotosOfUser(GlobalVariables.race, id, new DefaultCallback<PhotosResponse>() {
                @Override
                public void onSuccess(PhotosResponse photosResponse) {
                    // If any level of the response is missing, photos keeps its earlier value
                    // rather than being cleared.
                    if (photosResponse!=null && photosResponse.getData()!=null && photosResponse.getData().getPhotos()!=null)
                        photos = photosResponse.getData().getPhotos();
                    postInit();
                }

                @Override
                public void onFailure(String errorMessage, int code) {
                    // The error message and code are not used; the screen is still built from the
                    // current photos.
                    postInit();
                }
            });
        } else {
            postInit();
        }
    }

    /**
     * Example: a failed first request leaves photos null, it becomes an empty list, the grid shows
     * zero items and the gallery heading is hidden. The removing/detached check skips view work
     * when the callback returns after the fragment has started leaving.
     */
    protected void postInit() {
        if (photos == null) {
            photos = new ArrayList<>();
        }
        if(!isRemoving() && !isDetached()){
            setRecyclerView();
            setExternalServices();
            setAthleteName();
        }
    }

    /**
     * Both headings pass the athlete's composed full name as the format argument of their string
     * resource.
     */
    private void setAthleteName() {
        if (textViewExternal != null)
            textViewExternal.setText(getString(R.string.photos_of_x_in_the_race, athlete.getData().composeFullName()));
        if (textViewGallery != null)
            textViewGallery.setText(getString(R.string.gallery_of_x, athlete.getData().composeFullName()));

    }

    /**
     * The section is visible only when an external service is set; within it the logo is hidden
     * for an empty URL and otherwise loaded as a bitmap with Glide.
     */
    private void setExternalServices() {
        if (externalAthletePhotoService == null) {
            if (textViewExternal != null)
                textViewExternal.setVisibility(View.GONE);
            if (layoutExternal != null)
                layoutExternal.setVisibility(View.GONE);
        } else {
            if (textViewExternal != null)
                textViewExternal.setVisibility(View.VISIBLE);
            if (layoutExternal != null)
                layoutExternal.setVisibility(View.VISIBLE);
            if (imageViewExternal != null) {
                if (StringUtils.isEmpty(externalAthletePhotoService.getUrlLogo())) {
                    imageViewExternal.setVisibility(View.GONE);
                } else {
                    imageViewExternal.setVisibility(View.VISIBLE);
                    Glide.with(imageViewExternal)
                            .asBitmap()
                            .load(externalAthletePhotoService.getUrlLogo())
                            .into(imageViewExternal);
                }
            }
        }
    }

    private void setRecyclerView() {
        // Without a bound grid nothing else here runs, including the heading visibility below.
        if (recyclerview == null)
            return;

        recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Spacing of 8 is converted by ScaleSizeUtil with the current context before it is used as
        // the item gap.
        recyclerview.addItemDecoration(new SpacesItemDecoration(ScaleSizeUtil.convertIntToDp(8, getContext())));
        PhotosAndVideosAthleteListAdapter adapter = new PhotosAndVideosAthleteListAdapter(photos, getContext());
        adapter.setOnAdapterListener(new PhotosAndVideosAthleteListAdapter.OnAdapterListener() {
            @Override
            public void onItemClicked(Photo photo) {
                // A tapped photo opens the image viewer, passing the current race and the photo's
                // id under the keys "race" and "photo".
                Intent intent = new Intent(getActivity(), ActivityViewImage_.class);
                intent.putExtra("race", GlobalVariables.race);
                intent.putExtra("photo", photo.getId());
                startActivity(intent);
            }
        });
        recyclerview.setAdapter(adapter);
        // The gallery heading shows only with at least one photo; textView is hidden in both
        // cases.
        if (photos != null && photos.size() > 0) {
            textViewGallery.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else {
            textViewGallery.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        // Runs on the UI thread and only when the host activity is an ActivityAthleteDetail; under
        // any other host it does nothing.
        if (getActivity() != null && getActivity() instanceof ActivityAthleteDetail)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ActivityAthleteDetail) getActivity()).showLoading();
                }
            });
    }

    private void hideLoading() {
        if (getActivity() != null && getActivity() instanceof ActivityAthleteDetail)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ActivityAthleteDetail) getActivity()).hideLoading();
                }
            });
    }

    /**
     * The target URL is built from the service's action URL and the athlete's data and opened with
     * ACTION_VIEW; any exception thrown while formatting or starting it is caught, and the tap
     * then has no effect.
     */
    protected void buttonExternalClicked() {
        try {
            String url = ExternalAthletePhotoService.formatUrl(externalAthletePhotoService.getUrlAction(), athlete.getData());

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception ex) {
        }
    }

}
