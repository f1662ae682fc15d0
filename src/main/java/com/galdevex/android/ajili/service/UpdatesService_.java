package com.galdevex.android.ajili.service;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * The service as the manifest declares it, with its intent builder.
 */
public final class UpdatesService_ extends UpdatesService {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ServiceIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, UpdatesService_.class);
        }
    }
}
