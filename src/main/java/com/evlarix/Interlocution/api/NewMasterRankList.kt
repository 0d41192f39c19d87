/*
 * Holds the rank list that NewMasterRankListParser builds: a list of current tabs and a list of
 * last-week entries. Each tab holds ranked items, and each item can carry evaluations and left and
 * right action links. Each last-week entry holds a user. Fields start at null, zero or empty
 * defaults, so a bean the parser creates for a missing JSON object can still be read. Last-week
 * entries and their user can be written to a Parcel and rebuilt from it; the user is nested inside
 * the entry through writeParcelable and readParcelable.
 */
package com.evlarix.Interlocution.api

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

/**
 * Response tree for the rank list. The current beans and their nested beans are Serializable,
 * while last-week entries are both Serializable and Parcelable.
 */
class NewMasterRankList : BirthdayResp, Serializable{
    var current: List<CurrentBean> = ArrayList<CurrentBean>()
    /**
     * Declared as ArrayList, so the parser casts its list to ArrayList when it assigns this field.
     */
    var last_week: ArrayList<LastWeekBean> = ArrayList()

    class CurrentBean : BirthdayResp, Serializable {
        var tab_name: String? = null
        var is_default =0
        var items: List<ItemsBean>? = null

        class ItemsBean : BirthdayResp, Serializable{
            var avatar: String? = null
            var nickname: String? = null
            var expert_id =0
            var is_follow =0
            var good_evaluate_count =0
            var chat_time =0
            var rank =0
            /**
             * Stays null unless the JSON item has an evaluates array; left and right stay null
             * unless it has an actions object.
             */
            var evaluates: List<evaluatesBean>? = null
            var right: RightBean? = null
            var left: LeftBean? = null

            class evaluatesBean : BirthdayResp, Serializable {
                var avatar: String? = null
                var content: String? = null
                var uid = 0
            }

            class LeftBean : BirthdayResp, Serializable {
                var name: String? = null
                var uri: String? = null
            }

            class RightBean : BirthdayResp, Serializable {
                var name: String? = null
                var uri: String? = null
            }

        }
    }

    class LastWeekBean : BirthdayResp,Parcelable, Serializable {
        var tab_name: String? = null
        var is_follow = 0
        var user: UserBean? = null
        var uri: String? = null

        var is_living: Int = 0

        /**
         * The parser uses this no-arg constructor, and the Parcel constructor delegates to it
         * before it reads any field.
         */
        constructor()

        /**
         * Reads fields in the same order writeToParcel writes them: tab_name, is_follow,
         * is_living, uri, user. Changing the order on one side alone misaligns every later read.
         */
        constructor(parcel: Parcel) : this() {
            tab_name = parcel.readString()
            is_follow = parcel.readInt()
            is_living = parcel.readInt()
            uri = parcel.readString()
            user = parcel.readParcelable(UserBean::class.java.classLoader)
        }

        class UserBean : BirthdayResp,Parcelable, Serializable {
            var avatar: String? = null
            var nickname: String? = null
            var user_id=0

            constructor()

            /**
             * Reads user_id, avatar and nickname in the same order writeToParcel writes them; the
             * user is nested inside a LastWeekBean parcel, so a mismatch here also breaks that
             * outer read.
             */
            constructor(parcel: Parcel) : this() {
                user_id = parcel.readInt()
                avatar = parcel.readString()
                nickname = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(user_id)
                parcel.writeString(avatar)
                parcel.writeString(nickname)
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Because the companion is named CREATOR, Kotlin gives the class a static field of
             * that name. Parcelable lookup needs that field, and readParcelable in LastWeekBean
             * uses it to rebuild the user.
             */
            companion object CREATOR : Parcelable.Creator<UserBean> {
                override fun createFromParcel(parcel: Parcel): UserBean {
                    return UserBean(parcel)
                }

                override fun newArray(size: Int): Array<UserBean?> {
                    return arrayOfNulls(size)
                }
            }

        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(tab_name)
            parcel.writeInt(is_follow)
            parcel.writeInt(is_living)
            parcel.writeString(uri)
            // writeParcelable records the user's class name before its fields, or a null marker
            // when user is null, so the matching readParcelable in the Parcel constructor can
            // return null.
            parcel.writeParcelable(user, flags)
        }

        /**
         * Lets Android rebuild LastWeekBean from a Parcel, for example when a list of these
         * entries is passed in a Bundle.
         */
        companion object CREATOR : Parcelable.Creator<LastWeekBean> {
            override fun createFromParcel(parcel: Parcel): LastWeekBean {
                return LastWeekBean(parcel)
            }

            override fun newArray(size: Int): Array<LastWeekBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
