/*
 * Wraps a nullable list of items, each with an int type, a title and content text.
 */
package com.evlarix.Interlocution.api

class ItemListResponse : ApiBean {
    /**
     * Null until set, so callers must handle a missing list.
     */
    private var items: ArrayList<Item>? = null
    fun getItems(): ArrayList<Item>? {
        return items
    }

    fun setItems(items: ArrayList<Item>?) {
        this.items = items
    }

    class Item {
        private var type = 0
        /**
         * Can be set through setTitle, but this class has no getter for it.
         */
        private var title = ""
        private var content = ""
        fun getContent(): String {
            return content
        }

        fun getType(): Int {
            return type
        }

        fun setContent(content: String) {
            this.content = content
        }

        fun setType(type: Int) {
            this.type = type
        }

        fun setTitle(title: String) {
            this.title = title
        }
    }
}
