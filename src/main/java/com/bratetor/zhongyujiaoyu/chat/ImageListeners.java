/*
 * Builds Volley ImageLoader.ImageListener objects that differ only in what they do with a loaded
 * bitmap or a failure: set it on an ImageView, pass it to an ImageCallback, or both. Each static
 * factory captures its arguments in an anonymous listener, and Volley later calls onResponse or
 * onErrorResponse on that listener; the factories share no state. Volley can call onResponse with
 * a null bitmap before the real result arrives, so every onResponse here checks the bitmap first.
 * Three factories also compare a tag with the request URL through TagUtils.equalsSafe before they
 * use the result.
 */
package com.bratetor.zhongyujiaoyu.chat;

import android.util.Log;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.callback.ImageCallback;

/**
 * Factory methods for Volley image listeners.
 */
public class ImageListeners {

    private ImageCallback callback;


    /**
     * On success this listener only sets the bitmap. On failure the view is left as it was,
     * R.string.http_error goes to ToastUtil.showResource with AppConfig.appContext, and the error
     * is logged under ---error.
     */
    public static ImageListener createImageListener(final ImageView view) {
        return new ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showResource(AppConfig.appContext, R.string.http_error);
                Log.e("---error", String.valueOf(error));
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response,
                                   boolean isImmediate) {

                // For an uncached image, Volley first calls onResponse with isImmediate true and
                // no bitmap. Skipping that call keeps setImageBitmap(null) from clearing whatever
                // the view already shows.
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                }
            }
        };
    }

    public static ImageListener createPlaceholderListener(final ImageView view) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The avatar is set on any failure without a tag check, so it can land on a view
                // that is already tagged for another request.
                view.setImageResource(R.drawable.ease_default_avatar);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response,
                                   boolean isImmediate) {

                if (response.getBitmap() != null) {
                    // only apply the bitmap if the view still belongs to this request
                    if (TagUtils
                            .equalsSafe(view.getTag(), response.getRequestUrl())) {
                        view.setImageBitmap(response.getBitmap());
                    }
                }
            }
        };
    }

    /**
     * Adds a callback to the tag-checked path: after the bitmap is set on the view,
     * callback.onImageLoaded receives an empty key and that bitmap. callback must be non-null
     * whenever a matching bitmap arrives, because it is used without a check. Failures reach only
     * the view, not callback.
     */
    public static ImageListener createCallbackListener(final ImageView view,
                                                       final ImageCallback callback) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                view.setImageResource(R.drawable.ease_default_avatar);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response,
                                   boolean isImmediate) {

                if (response.getBitmap() != null) {
                    if (TagUtils
                            .equalsSafe(view.getTag(), response.getRequestUrl())) {
                        view.setImageBitmap(response.getBitmap());
                        callback.onImageLoaded("", response.getBitmap());
                    }
                }
            }
        };
    }

    /**
     * No view is touched here. A matching bitmap goes only to callback, with an empty key.
     * Failures are dropped, so callback hears nothing on error.
     */
    public static ImageListener createTagCallbackListener(final String tag,
                                                          final ImageCallback callback) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response,
                                   boolean isImmediate) {

                if (response.getBitmap() != null) {
                    if (TagUtils.equalsSafe(tag,
                            response.getRequestUrl())) {
                        callback.onImageLoaded("", response.getBitmap());
                    }
                }
            }
        };
    }

    public static ImageListener createResourceListener(final ImageView view,
                                                       final int defaultResId, final int errorResId) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Android resource IDs are never 0, so 0 means no image here. When errorResId is
                // 0, the view keeps what it showed.
                if (errorResId != 0)
                    view.setImageResource(errorResId);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response,
                                   boolean isImmediate) {

                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else {
                    // Runs whenever the bitmap is null, including Volley's immediate call for an
                    // uncached image, so defaultResId serves as the placeholder until the bitmap
                    // arrives.
                    if (defaultResId != 0)
                        view.setImageResource(defaultResId);
                }
            }
        };
    }

    /**
     * onComplete runs only on the error path, after logging. A successful load reports through
     * onImageLoaded with the given key and never calls onComplete.
     */
    public static ImageListener createLogCallbackListener(final String key,
                                                          final ImageCallback callback) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("image_error", String.valueOf(error));
                callback.onComplete();
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response,
                                   boolean isImmediate) {

                if (response.getBitmap() != null) {
                    Log.e("image", key);
                    callback.onImageLoaded(key, response.getBitmap());
                }
            }
        };
    }
}
