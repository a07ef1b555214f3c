package pe.com.sielibsdroid;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates GlideApp (GlideApp.with(context)...)
 * in this package from it.
 */
@GlideModule
public final class SDGlideModule extends AppGlideModule {
}
