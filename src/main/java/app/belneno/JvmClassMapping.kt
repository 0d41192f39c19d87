/*
 * Extension properties that convert between Kotlin KClass and Java Class. toWrapperClass also maps
 * a primitive Java class to its boxed counterpart and returns any other class unchanged.
 */
package app.belneno

import kotlin.reflect.KClass

inline val <T : Any> KClass<T>.toJavaClass: Class<T>
    get() = this.java


val <T : Any> KClass<T>.toWrapperClass: Class<T>
    get() {
        val clazz = this.java
        if (!clazz.isPrimitive) return clazz
        // The primitive is matched by its Java name. For example, Int::class.java is the primitive
        // int, so the result is java.lang.Integer.
        return when (clazz.name) {
            "int" -> Integer::class.java
            "float" -> Float::class.javaObjectType
            "double" -> Double::class.javaObjectType
            "long" -> Long::class.javaObjectType
            "short" -> Short::class.javaObjectType
            "byte" -> Byte::class.javaObjectType
            "char" -> Character::class.java
            "boolean" -> Boolean::class.javaObjectType
            "void" -> Void::class.java
            else -> clazz
        } as Class<T>
    }

inline val <T : Any> Class<T>.toKotlinClass: KClass<T>
    get() = this.kotlin
