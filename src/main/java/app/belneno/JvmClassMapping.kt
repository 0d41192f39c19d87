package app.belneno

import kotlin.reflect.KClass

/**
 * For Int::class this gives the primitive int class, not Integer.
 */
inline val <T : Any> KClass<T>.toJavaClass: Class<T>
    get() = this.java


/**
 * Maps a primitive class to its boxed class, for example Int::class to java.lang.Integer.
 * Non-primitive classes are returned unchanged.
 */
val <T : Any> KClass<T>.toWrapperClass: Class<T>
    get() {
        val clazz = this.java
        if (!clazz.isPrimitive) return clazz
        return when (clazz.name) {
            "int" -> java.lang.Integer::class.java
            "float" -> java.lang.Float::class.java
            "double" -> java.lang.Double::class.java
            "long" -> java.lang.Long::class.java
            "short" -> java.lang.Short::class.java
            "byte" -> java.lang.Byte::class.java
            "char" -> java.lang.Character::class.java
            "boolean" -> java.lang.Boolean::class.java
            "void" -> java.lang.Void::class.java
            else -> clazz
        } as Class<T>
    }

inline val <T : Any> Class<T>.toKotlinClass: KClass<T>
    get() = this.kotlin
