/*
 * A function descriptor whose result is core Unit, with the type parameter V.
 */
package app.reflect

import core.Unit

interface UnitFunction<V> : FunctionDescriptor<Unit>
