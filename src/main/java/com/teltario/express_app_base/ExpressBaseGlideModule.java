/*
 * Registers an empty app-wide Glide module, so Glide's annotation processor generates its API.
 */
package com.teltario.express_app_base;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class ExpressBaseGlideModule extends AppGlideModule {
}
