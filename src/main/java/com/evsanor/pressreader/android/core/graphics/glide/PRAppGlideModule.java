/*
 * Glide configuration module that registers loaders for page and resource models producing input
 * streams and sets default request options. It also holds static helpers that clear a Glide target
 * or view only while its context still looks alive, swallowing any error from the clear.
 */
package com.evsanor.pressreader.android.core.graphics.glide;

import navigation.ActivityHelper;
import app.main.android.base.core.graphics.glide.loaders.page.PageLoaderFactory;
import app.main.android.base.core.graphics.glide.loaders.page.PageModel;
import app.main.android.base.core.graphics.glide.loaders.resource.ResourceLoaderFactory;
import app.main.android.base.core.graphics.glide.loaders.resource.ResourceModel;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.InputStream;

public final class PRAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        PageLoaderFactory pageLoaderFactory = new PageLoaderFactory();
        registry.a_5.a(PageModel.class, InputStream.class, pageLoaderFactory);

        ResourceLoaderFactory loaderFactory = new ResourceLoaderFactory();
        registry.a_5.a(ResourceModel.class, InputStream.class, loaderFactory);
    }


    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.a(HttpGlideUrlLoader.b, 30000);
        builder.l = requestOptions;
    }

    /**
     * Returns false for a null context or object. When the context resolves to an activity and the
     * API level is at least 17, the answer is whether that activity is not destroyed; otherwise,
     * for a non-activity context or an older platform, it returns true.
     */
    public static boolean isContextAlive(Context context, Object object) {
        if (context != null && object != null) {
            Activity activity = ActivityHelper.getActivity(context);
            if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return !activity.isDestroyed();
            }

            return true;
        }

        return false;
    }

    @Deprecated
    public static void clearTarget(Context context, Target<?> target) {
        // Skipping the clear for a destroyed activity's context avoids calling into Glide with it;
        // with a live context, any throwable from the clear is dropped.
        if (isContextAlive(context, target)) {
            try {
                Glide.d(context).a(target);
            }
            catch (Throwable ex)
            {
            }
        }
    }

    @Deprecated
    public static void clearView(Context context, View view) {
        if (isContextAlive(context, view)) {
            try {
                Glide.d(context).a(view);
            }
            catch (Throwable ex)
            {
            }
        }
    }
}
