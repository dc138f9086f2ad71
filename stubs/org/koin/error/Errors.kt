/*
 * Stand-in for Koin 0.9 (a dependency injection library not served here): its errors.
 */
package org.koin.error

class MissingPropertyException(msg: String) : Exception(msg)

class NoBeanDefFoundException(msg: String) : Exception(msg)

class DependencyResolutionException(msg: String) : Exception(msg)
