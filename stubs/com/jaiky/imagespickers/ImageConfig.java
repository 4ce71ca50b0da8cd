// Stand-in for the jaiky image picker's ImageConfig: how many images ImageSelectorActivity lets the
// user choose. Its plain screen takes no colours and has no camera cell.
package com.jaiky.imagespickers;

public class ImageConfig {
    ImageLoader imageLoader;
    boolean singleSelect;
    int maxSize = 9;
    int requestCode;

    public static class Builder {
        private final ImageConfig mConfig = new ImageConfig();

        public Builder(ImageLoader imageLoader) {
            mConfig.imageLoader = imageLoader;
        }

        public Builder steepToolBarColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            return this;
        }

        public Builder showCamera() {
            return this;
        }

        public Builder singleSelect() {
            mConfig.singleSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            mConfig.maxSize = maxSize;
            return this;
        }

        public Builder requestCode(int requestCode) {
            mConfig.requestCode = requestCode;
            return this;
        }

        public ImageConfig build() {
            return mConfig;
        }
    }
}
