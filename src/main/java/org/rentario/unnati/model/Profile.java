package org.rentario.unnati.model;

import android.graphics.Bitmap;

/**
 * A user with the picture as shown (not serialized) and as Base64 for upload.
 */
public class Profile extends RegistrationLogin {
    private transient Bitmap profileBitmap;
    private String profilePicBase64;

    public Bitmap getProfileBitmap() {
        return profileBitmap;
    }

    public void setProfileBitmap(Bitmap profileBitmap) {
        this.profileBitmap = profileBitmap;
    }

    public String getProfilePicBase64() {
        return profilePicBase64;
    }

    public void setProfilePicBase64(String profilePicBase64) {
        this.profilePicBase64 = profilePicBase64;
    }
}
