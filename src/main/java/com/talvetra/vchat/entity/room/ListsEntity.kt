/*
 * Holds one tab entry as a Serializable data class whose JSON key mic_free_disable maps to
 * micFreeDisable via Gson. Its equals, hashCode and toString are written out by hand over the same
 * seven fields, in the same order.
 */
package com.talvetra.vchat.entity.room

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Describe: tab实体类
 */
data class ListsEntity(
        var mode: String? = "",
        var shadow: String? = "",
        var tagid: String? = "",
        var name: String? = "",
        @SerializedName("mic_free_disable")
        var micFreeDisable: Int = 0,
        var type: String? = "",
        var default: Int? = 0
) : Serializable{
        /**
         * Two entries are equal only when every field matches, with null matching null.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ListsEntity) return false

                if (mode != other.mode) return false
                if (shadow != other.shadow) return false
                if (tagid != other.tagid) return false
                if (name != other.name) return false
                if (micFreeDisable != other.micFreeDisable) return false
                if (type != other.type) return false
                if (default != other.default) return false

                return true
        }

        override fun hashCode(): Int {
                // Folds the fields in order with multiplier 31, counting a null field as 0; with
                // every nullable field null and micFreeDisable 1, the steps give 0, 0, 0, 0, 1,
                // then 31 for type, then 961 for default.
                var result = mode?.hashCode() ?: 0
                result = 31 * result + (shadow?.hashCode() ?: 0)
                result = 31 * result + (tagid?.hashCode() ?: 0)
                result = 31 * result + (name?.hashCode() ?: 0)
                // micFreeDisable is a non-null Int, so its value is added directly.
                result = 31 * result + micFreeDisable
                result = 31 * result + (type?.hashCode() ?: 0)
                result = 31 * result + (default?.hashCode() ?: 0)
                return result
        }

        override fun toString(): String {
                return "ListsEntity(mode=$mode, shadow=$shadow, tagid=$tagid, name=$name, micFreeDisable=$micFreeDisable, type=$type, default=$default)"
        }

}
