/*
 * Built once from constructor arguments and read through getters; it has no setters. Property
 * initializers run before the init block that follows them, so the init block's copies replace the
 * defaults declared above.
 */
package com.evlarix.Interlocution.api

import com.evlarix.Interlocution.entity.User
import java.io.Serializable

/**
 * Inside init, the bare parameter names shadow the fields, so "this.x = x" copies each argument
 * into its field. toString() on a non-null String gives back the same text.
 */
class MasterProfile(
    title: String,
    method: String,
    introduce: String,
    subtitle: String,
    icon: String,
    image: String,
    traditional_image: String,
    content: String,
    masters: ArrayList<User>,
    cards: ArrayList<LocationInfo>
) : ApiBean, Serializable {
    private var title: String = ""
    private var method: String = ""
    private var introduce: String = ""
    private var subtitle: String = ""
    private var icon: String = ""
    private var image: String = ""
    /**
     * Filled from traditional_image, but this class has no getter for it.
     */
    private var traditionalImage: String = ""
    private var content: String = ""
    /**
     * The lists are stored and returned as the same instances passed in, so changes made by the
     * caller or through getMasters or getCards are shared.
     */
    private var masters: ArrayList<User> = ArrayList()
    private var cards: ArrayList<LocationInfo> = ArrayList()

    fun getCards(): ArrayList<LocationInfo> {
        return cards
    }

    fun getImage(): String {
        return image
    }

    fun getMasters(): ArrayList<User> {
        return masters
    }

    fun getMethod(): String {
        return method
    }

    fun getSubtitle(): String {
        return subtitle
    }

    fun getTitle(): String {
        return title
    }

    fun getContent(): String {
        return content
    }

    fun getIcon(): String {
        return icon
    }

    fun getIntroduce(): String {
        return introduce
    }

    init {
        this.title = title.toString()
        this.method = method.toString()
        this.introduce = introduce.toString()
        this.subtitle = subtitle.toString()
        this.icon = icon.toString()
        this.image = image.toString()
        this.content = content.toString()
        this.masters = masters
        this.cards = cards
        this.traditionalImage = traditional_image
    }
}
