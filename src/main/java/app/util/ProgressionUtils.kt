package app.util

fun progressionLastElement(start: Int, end: Int, step: Int): Int {
    return when { // If step > 0 or < 0, we are sure not to get into the else block.
        // For 1..9 step 3: 9 - differenceModulo(9, 1, 3) = 9 - 2 = 7, the last of 1, 4, 7.
        step > 0 -> if (start >= end) end else end - differenceModulo(end, start, step)
        step < 0 -> if (start <= end) end else end + differenceModulo(start, end, -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }
}

fun progressionLastElement(start: Long, end: Long, step: Long): Long {
    return when { // If step > 0 or < 0, we are sure not to get into the else block.
        step > 0 -> if (start >= end) end else end - differenceModuloLong(end, start, step)
        step < 0 -> if (start <= end) end else end + differenceModuloLong(start, end, -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }
}

//    Examples:
//    differenceModulo(5, 2, 10) = 3
//    differenceModulo(1, 3, 10) = 8

private fun differenceModulo(a: Int, b: Int, c: Int): Int {
    // Both residues lie in 0 until c, so their difference cannot overflow.
    return mod(mod(a, c) - mod(b, c), c)
}

private fun differenceModuloLong(a: Long, b: Long, c: Long): Long {
    return modLong(modLong(a, c) - modLong(b, c), c)
}

private fun mod(x: Int, y: Int): Int {
    // % keeps the dividend's sign. Adding y maps -1 % 3 to 2.
    val positiveModulo = x % y
    return if (positiveModulo < 0) positiveModulo + y else positiveModulo
}

private fun modLong(x: Long, y: Long): Long {
    val positiveModulo = x % y
    return if (positiveModulo < 0) positiveModulo + y else positiveModulo
}
