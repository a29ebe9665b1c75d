package cn.valnonia.animation;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int cache_percent = 2130968687;
        public static final int cache_size = 2130968688;
        public static final int src = 2130969243;
    }

    public static final class layout {
        private layout() {}

        public static final int sample_mfimag_view = 2131558566;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131886113;
    }

    public static final class styleable {

        private styleable() {}

        public static final int[] MockFrameImageView = {
                2130968687, 2130968688, 2130969243
        };
        public static final int MockFrameImageView_cache_percent = 0;
        public static final int MockFrameImageView_cache_size = 1;
        public static final int MockFrameImageView_src = 2;
    }
}
