package veldedor.widget;

/**
 *
 * All the resource IDs
 *
 */
public final class R {

    public static final class id {
        public static final int none                  = 0x7f0f01f3;
        public static final int array_list            = 0x7f0f0210;
        public static final int cursor                = 0x7f0f0211;
        public static final int linked_list           = 0x7f0f0212;
        public static final int CompoundButton        = 0x7f0f021a;
        public static final int RatingBar             = 0x7f0f021b;
        public static final int TextView              = 0x7f0f021c;
    }

    public static final class attr {
        public static final int adapterData               = 0x7f010109;
        public static final int adapterCursorQuery        = 0x7f01010a;
        public static final int adapterCursorAutoRequery  = 0x7f01010b;
        public static final int adapterLayoutId           = 0x7f01010c;
        public static final int adapterLayoutIdsArray     = 0x7f01010d;
        public static final int adapterBinderClass        = 0x7f01010e;
        public static final int adapterViewTypeResolverClass  = 0x7f01010f;
        public static final int viewId                    = 0x7f010135;
        public static final int viewType                  = 0x7f010136;
        public static final int extractorMethod           = 0x7f010137;
        public static final int extractorClass            = 0x7f010138;
        public static final int binderClass               = 0x7f010139;
    }

    public static final class styleable {

        public static final int[] ListViewExt = {
                0x7f010109, 0x7f01010a, 0x7f01010b, 0x7f01010c, 0x7f01010d, 0x7f01010e,
                0x7f01010f
        };
        public static final int ListViewExt_adapterData = 0;
        public static final int ListViewExt_adapterCursorQuery = 1;
        public static final int ListViewExt_adapterCursorAutoRequery = 2;
        public static final int ListViewExt_adapterLayoutId = 3;
        public static final int ListViewExt_adapterLayoutIdsArray = 4;
        public static final int ListViewExt_adapterBinderClass = 5;
        public static final int ListViewExt_adapterViewTypeResolverClass = 6;

        public static final int[] ProxyViewBinder = {
                0x7f010135, 0x7f010136, 0x7f010137, 0x7f010138, 0x7f010139
        };
        public static final int ProxyViewBinder_viewId = 0;
        public static final int ProxyViewBinder_viewType = 1;
        public static final int ProxyViewBinder_extractorMethod = 2;
        public static final int ProxyViewBinder_extractorClass = 3;
        public static final int ProxyViewBinder_binderClass = 4;
    }

}
