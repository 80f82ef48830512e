package app.shared.core.base.ui.userinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.evsanor.pressreader.android.core.Service;

import app.di2.AppContainer;
import app.shared.core.base.ui.userinfo.contract.UserInfoCallback;

/**
 * The avatar picker of the profile form: it opens the gallery or the camera through the form and
 * shows the photo the user chose in the form's avatar view.
 */
public class PhotoHelper {

    public static final int REQUEST_PICK_PHOTO = 3001;
    public static final int REQUEST_TAKE_PHOTO = 3002;

    public final UserInfoCallback callback;
    public final Service service;
    public final Context context;

    public PhotoHelper(UserInfoCallback callback, Service service, Context context) {
        this.callback = callback;
        this.service = service;
        this.context = context;
    }

    /** Whether the device has an app to pick a photo from; without one the avatar can't change. */
    public static boolean isAvatarEditingEnabled() {
        Context context = AppContainer.instance.getContext();
        return pickIntent().resolveActivity(context.getPackageManager()) != null;
    }

    private static Intent pickIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    public void pickPhoto() {
        callback.startActivityForResult(pickIntent(), REQUEST_PICK_PHOTO);
    }

    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            callback.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        }
    }

    /** A cancelled picker gives no data; other request codes belong to someone else. */
    public void handleResult(int requestCode, Intent data) {
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_PHOTO) {
            Uri uri = data.getData();
            if (uri != null) {
                Glide.with(context).load(uri).circleCrop().into(callback.getAvatarView());
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO && data.getExtras() != null) {
            // The camera returns a small bitmap in the "data" extra when no output file is given.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap != null) {
                Glide.with(context).load(bitmap).circleCrop().into(callback.getAvatarView());
            }
        }
    }
}
