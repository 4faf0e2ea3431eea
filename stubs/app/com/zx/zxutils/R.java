/* Stand-in for ZXUtils (com.zx.zxutils), which no registry serves: only the members the app calls. */
package com.zx.zxutils;

/** The library's resources, declared in the app's res (values/zxutils.xml). */
public final class R {
    public static final class id extends com.wjdapp.waijudi.R.id { }

    public static final class color extends com.wjdapp.waijudi.R.color { }
}
