/*
 * Holds a zero-filled flat float buffer sized to the product of the shape's dimensions.
 */
package app.data

class Tensor(shape:IntArray) {
    var shape : IntArray
    var size: Int
    var data: FloatArray
    init {
        this.shape = shape
        this.size = ShapeUtil.elementCount(shape)
        this.data = FloatArray(this.size)
    }

    object ShapeUtil {
        /**
         * Multiplies the dimensions left to right; [2,3,4] gives 24. A zero dimension gives 0, an
         * empty shape throws, and an overflow wraps silently.
         */
        fun elementCount(shape: IntArray): Int {
            if (shape.isEmpty()) {
                throw UnsupportedOperationException("Empty array can't be reduced.")
            }
            var accumulation = shape[0]
            for (i in 1 until shape.size) {
                accumulation *= shape[i]
            }
            return accumulation
        }
    }
}
