package com.galdevex.android.ajili.util;

import android.content.Context;

/**
 * The lookup as the screens get it, made for the screen's context.
 */
public final class ConsultaCnpj_ extends ConsultaCnpj {

    public ConsultaCnpj_(Context context) {
    }
}
