/*
 * Holds the gallery flags and the picked items, and is carried between screens as a Parcelable; it
 * can be made only through Builder. The builder starts at photos only, one at a time, with nothing
 * picked. Its setters chain, and build copies the flags and hands over the builder's item list.
 * The Parcel constructor reads the four flags and the list in the order writeToParcel writes them.
 */
package grid.collage.photo.maker.lab.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What a gallery page offers: photos, videos or both, whether several of each can be picked, and
 * the items already picked.
 */
public class MediaOptions implements Parcelable {
    private boolean photoEnabled;
    private boolean videoEnabled;
    private boolean multiplePhotos;
    private boolean multipleVideos;
    /**
     * getSelectedItems returns this list itself, so callers that change it change these options.
     */
    private ArrayList<MediaItem> selectedItems;

    private MediaOptions(Builder builder) {
        photoEnabled = builder.photoEnabled;
        videoEnabled = builder.videoEnabled;
        multiplePhotos = builder.multiplePhotos;
        multipleVideos = builder.multipleVideos;
        selectedItems = builder.selectedItems;
    }

    protected MediaOptions(Parcel in) {
        // Each boolean travels as one byte, and any nonzero byte means true.
        photoEnabled = in.readByte() != 0;
        videoEnabled = in.readByte() != 0;
        multiplePhotos = in.readByte() != 0;
        multipleVideos = in.readByte() != 0;
        selectedItems = in.createTypedArrayList(MediaItem.CREATOR);
    }

    /** Photos and videos both shown. */
    public boolean isMixed() {
        // False whenever only one kind is enabled, and also when both are off.
        return photoEnabled && videoEnabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public List<MediaItem> getSelectedItems() {
        return selectedItems;
    }

    /** Several photos can be picked. */
    public boolean isMultiplePhotos() {
        return multiplePhotos;
    }

    /** Several videos can be picked. */
    public boolean isMultipleVideos() {
        return multipleVideos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (photoEnabled ? 1 : 0));
        dest.writeByte((byte) (videoEnabled ? 1 : 0));
        dest.writeByte((byte) (multiplePhotos ? 1 : 0));
        dest.writeByte((byte) (multipleVideos ? 1 : 0));
        dest.writeTypedList(selectedItems);
    }

    public static final Creator<MediaOptions> CREATOR = new Creator<MediaOptions>() {
        @Override
        public MediaOptions createFromParcel(Parcel in) {
            return new MediaOptions(in);
        }

        @Override
        public MediaOptions[] newArray(int size) {
            return new MediaOptions[size];
        }
    };

    public static class Builder {
        private boolean photoEnabled = true;
        private boolean videoEnabled = false;
        private boolean multiplePhotos = false;
        private boolean multipleVideos = false;
        private ArrayList<MediaItem> selectedItems = new ArrayList<>();

        public Builder canSelectMultiple(boolean multiple) {
            // Sets the photo and video counts together.
            multiplePhotos = multiple;
            multipleVideos = multiple;
            return this;
        }

        public Builder showVideos(boolean show) {
            videoEnabled = show;
            return this;
        }

        /**
         * Turns videos off even after showVideos(true) or setVideoEnabled(true); the last call
         * made wins.
         */
        public Builder photosOnly() {
            photoEnabled = true;
            videoEnabled = false;
            return this;
        }

        public Builder setPhotoEnabled(boolean enabled) {
            photoEnabled = enabled;
            return this;
        }

        public Builder setVideoEnabled(boolean enabled) {
            videoEnabled = enabled;
            return this;
        }

        /** The gallery's usual picking: several photos and several videos. */
        public Builder applyDefaults() {
            return canSelectMultiple(true);
        }

        public Builder setSelectedItems(List<MediaItem> items) {
            // Copies the list, so later changes to the caller's list do not reach the options.
            selectedItems = new ArrayList<>(items);
            return this;
        }

        public MediaOptions build() {
            return new MediaOptions(this);
        }
    }
}
