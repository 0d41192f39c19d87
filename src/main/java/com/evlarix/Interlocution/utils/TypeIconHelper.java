package com.evlarix.Interlocution.utils;

import android.content.Context;
import android.widget.ImageView;

import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.api.ImageConfig;

/**
 * Singleton built on first getInstance through the holder class.
 */
public class TypeIconHelper {
    private ImageConfig serviceConfig;
    private Context appContext;
    private boolean flagLoaded;
    private boolean flagShown;
    private boolean flagReady;
    private boolean flagCached;
    private boolean flagPending;

    public static final TypeIconHelper getInstance() {
        return TypeIconHelper.SingletonHolder.instance;
    }

    public String getTag() {
        if (this.serviceConfig != null) {
            throw null;
        }
        return "";
    }

    /**
     * Picks a drawable by type and showFlag. Unknown types, "activity", and "birth" with showFlag
     * false keep the default resource.
     */
    public void setTypeIcon(ImageView imageView, boolean showFlag, String type) {
        int resId = 2131231634;
        if ("home".equals(type)) {
            if (this.serviceConfig != null) {
                throw null;
            }
            resId = showFlag ? 2131231635 : 2131231636;
        } else if ("birth".equals(type)) {
            if (this.serviceConfig != null) {
                throw null;
            }
            if (showFlag) {
                resId = 2131231633;
            }
        } else if ("gift".equals(type)) {
            if (this.serviceConfig != null) {
                throw null;
            }
            resId = showFlag ? 2131231637 : 2131231638;
        } else if ("center".equals(type)) {
            if (this.serviceConfig != null) {
                throw null;
            }
            resId = showFlag ? 2131231629 : 2131231630;
        } else if ("divine".equals(type)) {
            if (this.serviceConfig != null) {
                throw null;
            }
            resId = showFlag ? 2131231631 : 2131231632;
        } else if ("activity".equals(type) && this.serviceConfig != null) {
            throw null;
        }
        imageView.setImageResource(resId);
    }

    /**
     * MyApplication must already have an instance when the helper is first used.
     */
    private TypeIconHelper() {
        this.flagLoaded = false;
        this.flagShown = false;
        this.flagReady = false;
        this.flagCached = false;
        this.flagPending = false;
        if (this.appContext == null) {
            this.appContext = MyApplication.getInstance().getApplicationContext();
        }
    }

    /**
     * JVM class initialization creates the instance once, on first getInstance, without explicit
     * locking.
     */
    private static class SingletonHolder {
        private static final TypeIconHelper instance = new TypeIconHelper();

        private SingletonHolder() {
        }
    }
}
