/*
 * Starts video composition for videoInfo as soon as init runs, using the mock composer and the
 * injected OkHttp client.
 */
package com.allefen.view_commons.view;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_sportmaniacs.model.video.VideoInfo;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.composer.video.AbstractVideoComposer;
import com.allefen.view_commons.composer.video.VideoComposerMock;
import com.allefen.view_commons.ioc.components.InjectableOkHttpClient;

import okhttp3.OkHttpClient;

/**
 * {@link AppCompatActivity} para realizar el proceso de edición de los videos.
 */
public class ActivityVideoComposer extends AppCompatActivity implements InjectableOkHttpClient {

	protected VideoInfo videoInfo;

	private AbstractVideoComposer videoComposer;
	private OkHttpClient okHttpclient;

	protected void init() {
      ViewCommonsApp.getInstance().getAppComponent().inject(this);

		// Injection must run first, so that okHttpclient is set before it is passed to the
		// composer. No listener is registered before start is called.
		videoComposer = new VideoComposerMock(this, videoInfo, okHttpclient);
		videoComposer.setVideoComposerListener(null);
		videoComposer.start();

	}

	@Override
	public void setOkHttpclient(final OkHttpClient okHttpClient) {
		this.okHttpclient = okHttpClient;
	}

}
