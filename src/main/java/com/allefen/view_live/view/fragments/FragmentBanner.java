/*
 * Base fragment holding a BannerView for the live tab: init runs two app component injections,
 * disables the banner background and starts the banner with the activity, assetsService,
 * GlobalVariables.race and the "live_tab" string.
 */
package com.allefen.view_live.view.fragments;

import androidx.fragment.app.Fragment;

import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.util.GlobalVariables;

public class FragmentBanner extends Fragment implements InjectableAssetsService {
    protected BannerView bannerView;
    protected AssetsService assetsService;

    /**
     * bannerView is never assigned in this class, so it must be set before init runs or the
     * setBackgroundEnabled call fails.
     */
    protected void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        bannerView.setBackgroundEnabled(false);
        bannerView.init(getActivity(), assetsService, GlobalVariables.race, "live_tab");
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }
}
