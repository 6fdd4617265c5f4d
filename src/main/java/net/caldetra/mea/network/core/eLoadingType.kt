package net.caldetra.mea.network.core

/**
 * VIEW shows MainActivity's loading indicator while a call runs; NONE shows nothing.
 */
enum class eLoadingType {
    VIEW, NONE
}
