/*
 * Holds a list of tutorial video entries, each built from four strings with a bitmap attached
 * later.
 */
package com.utils.resp;

import android.graphics.Bitmap;

import java.util.List;

public class TutorialsRespPack {
    public List<ListVideoInfo> listVideoInfo;

    public static class ListVideoInfo {
        private String VideoTitle;
        private String VideoURL;
        private String VideoThumbnail;
        private String YoutubeVID;
        /**
         * Not set by the constructor, so it stays null until setBMP is called and getBMP can
         * return null.
         */
        private Bitmap BMP;

        /**
         * Stores the four strings as given, unchecked; only the bitmap is left unset.
         */
        public ListVideoInfo(String videoTitle, String videoURL,
                             String videoThumbnail, String youtubeVID) {
            this.VideoTitle = videoTitle;
            this.VideoURL = videoURL;
            this.VideoThumbnail = videoThumbnail;
            this.YoutubeVID = youtubeVID;
        }

        public String getTitle() {
            return VideoTitle;
        }

        public String getURL() {
            return VideoURL;
        }

        public String getThumbnail() {
            return VideoThumbnail;
        }

        public String getYoutubeVID() {
            return YoutubeVID;
        }

        public Bitmap getBMP() {
            return BMP;
        }

        /**
         * Replaces any earlier bitmap; passing null clears it.
         */
        public void setBMP(Bitmap tBMP) {
            BMP = tBMP;
        }
    }

}
