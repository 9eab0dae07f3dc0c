/*
 * Shows a three-column grid of photos and videos for the athlete whose id is in the id field.
 * obtainAthleteAndPhotos injects the services and fetches the athlete for the current race. It
 * then passes the athlete's user id to getUserPhotos, which stores the photos and builds the grid
 * on the UI thread. Each failure or missing-user path also builds the grid, using whatever photos
 * already holds. The loading indicator belongs to the host activity and is driven only when that
 * host is an ActivityAthleteDetail.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.Photo;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.PhotosAndVideosAthleteListAdapter;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ScaleSizeUtil;
import com.allefen.view_live.util.SpacesItemDecoration;
import com.allefen.view_live.view.ActivityAthleteDetail;
import com.allefen.view_live.view.ActivityViewImage_;

import java.util.ArrayList;

import javax.inject.Inject;

public class FragmentPhotosAndVideosAthlete extends Fragment {

    RecyclerView recyclerview;
    TextView textView;

    @Inject
    PhotoService photoService;

    @Inject
    AthleteService athleteService;

    /**
     * Must be set before obtainAthleteAndPhotos; if it is null, nothing is loaded and the grid is
     * never built.
     */
    String id;

    /**
     * Stays null until the photo request succeeds, and in that case the adapter is built with
     * null.
     */
    private ArrayList<Photo> photos;

    /**
     * An empty user id skips the network call and builds the grid from the current photos.
     */
    void getUserPhotos(String userId) {
        if (!StringUtils.isEmpty(userId)) {
            photoService.getPhotosOfUser(GlobalVariables.race, userId, new DefaultCallback<PhotosResponse>() {
                @Override
                public void onSuccess(PhotosResponse data) {
                    try {
                        if (!isDetached()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // photos is replaced only when the response has data;
                                    // otherwise the grid is not rebuilt after a successful call.
                                    if (data.getData() != null && data.getData() != null) {
                                        photos = data.getData().getPhotos();
                                        setRecyclerView();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String message, int code) {
                    if (!isDetached() && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setRecyclerView();
                            }
                        });

                    }
                }
            });
        } else {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRecyclerView();
                    }
                });
            }
        }
    }

    void obtainAthleteAndPhotos() {
        // Injection happens here, so photoService and athleteService are usable only after this
        // method has been called.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        if (id != null) {
            showLoading();
            athleteService.getAthlete(GlobalVariables.race, id, new DefaultCallback<Athlete>() {
                @Override
                public void onSuccess(Athlete data) {
                    // The loader is hidden before the photo request starts, so it covers only the
                    // athlete lookup.
                    hideLoading();
                    getUserPhotos(data.getData().getUser_id());
                }

                @Override
                public void onFailure(String message, int code) {
                    hideLoading();
                    if (!isDetached() && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setRecyclerView();
                            }
                        });
                    }
                }
            });
        }
    }

    private void setRecyclerView() {

        // The grid has three columns, and items are spaced by 8 scaled through ScaleSizeUtil for
        // the current context.
        recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerview.addItemDecoration(new SpacesItemDecoration(ScaleSizeUtil.convertIntToDp(8, getContext())));

        PhotosAndVideosAthleteListAdapter adapter = new PhotosAndVideosAthleteListAdapter(photos,
                getContext());
        adapter.setOnAdapterListener(new PhotosAndVideosAthleteListAdapter.OnAdapterListener() {
            @Override
            public void onItemClicked(Photo photo) {
                // Opens the image viewer with the race slug under the key "race" and the photo id
                // under the key "photo".
                Intent i = new Intent(getActivity(), ActivityViewImage_.class);
                i.putExtra("race", GlobalVariables.race);
                i.putExtra("photo", photo.getId());
                startActivity(i);
            }
        });

        recyclerview.setAdapter(adapter);

        // textView is only ever hidden here. With no photos it keeps the visibility set by its
        // layout.
        if(photos!=null && photos.size() > 0) {
            textView.setVisibility(View.GONE);
        }
    }

    /*
        Communication
     */
    private void showLoading() {
        // The call is posted to the UI thread because it comes from network callbacks. Hosts other
        // than ActivityAthleteDetail get no indicator.
        if (getActivity() != null && (getActivity() instanceof ActivityAthleteDetail)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ActivityAthleteDetail) getActivity()).showLoading();
                }
            });
        }
    }

    private void hideLoading() {
        // Mirrors showLoading, and it is called on both the success and failure paths of the
        // athlete lookup.
        if (getActivity() != null && (getActivity() instanceof ActivityAthleteDetail)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ActivityAthleteDetail) getActivity()).hideLoading();
                }
            });
        }
    }
}
