/*
 * An app-wide singleton that chooses a bottom-tab drawable from a tab type and a selected state
 * and sets it on an ImageView. The nested holder class builds the instance on the first
 * getInstance call, capturing the application context, so MyApplication must already be set up.
 * While serviceConfig is null, getTag returns "" and setTypeIcon uses only bundled drawables.
 */
package com.evlarix.Interlocution.utils;

import android.content.Context;
import android.widget.ImageView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.api.ImageConfig;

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
     * Home, gift, center and divine each map to a selected or normal drawable, so ("gift", false)
     * gives main_tab_gift_normal. "birth" uses its selected drawable only when showFlag is true
     * and otherwise keeps main_tab_default. "activity", null and any other type keep
     * main_tab_default.
     */
    public void setTypeIcon(ImageView imageView, boolean showFlag, String type) {
        int resId = R.drawable.main_tab_default;
        // Calling equals on the literal means a null type falls through to the default instead of
        // throwing.
        if ("home".equals(type)) {
            if (this.serviceConfig != null) {
                throw null;
            }
            resId = showFlag ? R.drawable.main_tab_home_selected : R.drawable.main_tab_home_normal;
        } else if ("birth".equals(type)) {
            if (this.serviceConfig != null) {
                throw null;
            }
            if (showFlag) {
                resId = R.drawable.main_tab_birth_selected;
            }
        } else if ("gift".equals(type)) {
            if (this.serviceConfig != null) {
                throw null;
            }
            resId = showFlag ? R.drawable.main_tab_gift_selected : R.drawable.main_tab_gift_normal;
        } else if ("center".equals(type)) {
            if (this.serviceConfig != null) {
                throw null;
            }
            resId = showFlag ? R.drawable.main_tab_center_selected : R.drawable.main_tab_center_normal;
        } else if ("divine".equals(type)) {
            if (this.serviceConfig != null) {
                throw null;
            }
            resId = showFlag ? R.drawable.main_tab_divine_selected : R.drawable.main_tab_divine_normal;
        } else if ("activity".equals(type) && this.serviceConfig != null) {
            throw null;
        }
        imageView.setImageResource(resId);
    }

    /**
     * Takes the application context rather than an activity, so the singleton keeps no activity
     * alive.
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
     * The JVM initializes this class once, under its class-init lock, on the first getInstance
     * call, so the instance is both lazy and created only once.
     */
    private static class SingletonHolder {
        private static final TypeIconHelper instance = new TypeIconHelper();

        private SingletonHolder() {
        }
    }
}
