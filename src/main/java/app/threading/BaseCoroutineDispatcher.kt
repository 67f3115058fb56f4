/*
 * Sealed internal base type, used as the declared type of the main-thread dispatcher.
 */
package app.threading

import q2.m0_2
import q2.x1_2

internal sealed class BaseCoroutineDispatcher : x1_2(), m0_2
