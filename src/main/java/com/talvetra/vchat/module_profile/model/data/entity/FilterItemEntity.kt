/*
 * Holds a named filter option with a mutable selection flag; two items are equal only when both
 * name and flag match, and hashing uses both.
 */
package com.talvetra.vchat.module_profile.model.data.entity

class FilterItemEntity(val name: String, var isSelect: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilterItemEntity) return false
        if (name != other.name) return false
        if (isSelect != other.isSelect) return false
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // Scales the name hash by 31, then adds 1 if selected or 0 if not.
        result = 31 * result + if (isSelect) 1 else 0
        return result
    }

    override fun toString(): String {
        return "FilterItemEntity(name=$name, isSelect=$isSelect)"
    }


}
