/*
 * Each static method only calls one constructor, passing its arguments straight through, and
 * returns the new serializer.
 */
package serialization

import jb.b_2
import kotlin.reflect.KClass
import nb.e_2
import nb.j0_2

object SerializerFactory {
    @JvmStatic
    fun <T : Any, E : T?> createReferenceArraySerializer(kClass: KClass<T>, elementSerializer: b_2<E>): j0_2<T, E> {
        return j0_2(kClass, elementSerializer)
    }

    @JvmStatic
    fun <E> createListSerializer(elementSerializer: b_2<E>): e_2<E> {
        return e_2(elementSerializer)
    }
}
