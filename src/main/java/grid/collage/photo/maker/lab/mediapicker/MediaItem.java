/*
 * Holds a media type code and a content URI. Equality and hashing depend on the URI alone, and
 * both fields are written to a Parcel in the order the Parcel constructor reads them.
 */
package grid.collage.photo.maker.lab.mediapicker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked photo or video: its type (1 photo, 2 video) and its content URI. Two items are equal
 * when their URIs are.
 */
public class MediaItem implements Parcelable {
    public static final int PHOTO = 1;
    public static final int VIDEO = 2;

    private final int type;
    private final Uri uri;

    public MediaItem(int type, Uri uri) {
        this.type = type;
        this.uri = uri;
    }

    protected MediaItem(Parcel in) {
        type = in.readInt();
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public Uri getUri() {
        return uri;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        // The type is ignored, so two items with the same URI but different types are equal.
        if (!(o instanceof MediaItem)) {
            return false;
        }
        Uri other = ((MediaItem) o).uri;
        return uri == null ? other == null : uri.equals(other);
    }

    @Override
    public int hashCode() {
        // Uses only the URI, to match equals; a null URI hashes to 0.
        return uri == null ? 0 : uri.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: type first, then URI.
        dest.writeInt(type);
        dest.writeParcelable(uri, flags);
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
