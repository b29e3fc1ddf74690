package com.renbevia.velderioModule.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.renbevia.velderioModule.entities.constants.NetworkConstants;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads sport icons and region flags with Picasso from the images host of the network constants:
 * {images host}sports/{alias}.png and {images host}flags/{alias}.png, the alias URL-encoded.
 * Without a host or an alias the placeholder is shown and no request is made.
 */
public class ImageCacher {

    /**
     * Both paths are relative to the images host, which always ends in '/'.
     */
    private static final String SPORTS_PATH = "sports/";
    private static final String FLAGS_PATH = "flags/";
    private static final String IMAGE_EXTENSION = ".png";

    private ImageCacher() {
    }

    public static void loadImage(Context context, String alias, int placeholderResId, int errorResId,
                                 ImageView imageView, NetworkConstants constants) {
        loadImage(context, alias, placeholderResId, errorResId, imageView, constants, null);
    }

    /**
     * As loadImage; the request carries the tag, so it can be paused or cancelled with the others
     * of that tag.
     */
    public static void loadImage(Context context, String alias, int placeholderResId, int errorResId,
                                 ImageView imageView, NetworkConstants constants, String tag) {
        load(context, buildUrl(constants, SPORTS_PATH, alias), placeholderResId, errorResId, imageView, tag);
    }

    public static void loadFlagImage(Context context, String regionAlias, int placeholderResId, int errorResId,
                                     ImageView imageView, NetworkConstants constants) {
        load(context, buildUrl(constants, FLAGS_PATH, regionAlias), placeholderResId, errorResId, imageView, null);
    }

    private static String buildUrl(NetworkConstants constants, String path, String alias) {
        // A blank alias gives no URL, so load shows the placeholder and makes no request.
        if (constants == null || alias == null || alias.trim().length() == 0) {
            return null;
        }
        String host = constants.getImagesHost();
        if (host == null || host.trim().length() == 0) {
            return null;
        }
        // The host may be given with or without a trailing '/'. Both give the same URL.
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        // The alias is trimmed and encoded, e.g. " Ice Hockey " gives
        // {host}sports/Ice%20Hockey.png.
        return host + path + Uri.encode(alias.trim()) + IMAGE_EXTENSION;
    }

    private static void load(Context context, String url, int placeholderResId, int errorResId,
                             ImageView imageView, String tag) {
        if (context == null || imageView == null) {
            return;
        }
        Picasso picasso = Picasso.with(context);
        if (url == null) {
            // A recycled row may still wait for the image of its previous item.
            picasso.cancelRequest(imageView);
            imageView.setImageResource(placeholderResId);
            return;
        }
        RequestCreator request = picasso.load(url)
                .placeholder(placeholderResId)
                .error(errorResId);
        // Without a tag the request is untagged and cannot be paused with a group.
        if (tag != null) {
            request.tag(tag);
        }
        // into replaces any earlier request on the same view.
        request.into(imageView);
    }
}
